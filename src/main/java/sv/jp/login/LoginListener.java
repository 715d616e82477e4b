/*
 * Callback that LicenseManager invokes whenever it saves the license or the IMEI.
 */
package sv.jp.login;

import sv.jp.login.impl.LicenseManager;

public interface LoginListener {

	public void onChanged(final LicenseManager manager);
	
}
