/*
 * Hands out one shared LicenseManager, created on first request; the method is synchronized so
 * that concurrent first calls build only one.
 */
package sv.jp.login;

import sv.jp.login.impl.LicenseManager;

public final class LicenseHolder {

	private static LicenseManager instance;

	private LicenseHolder(){		
	}
	
	public final static synchronized LicenseManager getInstance(){

		if(null == instance){
			instance = new LicenseManager();
		}
		return instance;
	}

}
