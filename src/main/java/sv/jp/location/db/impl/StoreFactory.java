/*
 * Builds each location store on the first request for a type from 0 to 4 and caches it in the
 * providers array, so later calls return the same object.
 */
package sv.jp.location.db.impl;

import sv.jp.location.db.LocationStore;
import sv.jp.location.db.impl.abook.AddressBookStore;

public final class StoreFactory {

	private LocationStore[] providers = new LocationStore[5];

	
	public final LocationStore getStore(int type){
		
		if(providers[type] != null){
			return providers[type];
		}else{
			switch (type) {
			case 0:{
				providers[0] = new LocationHistory("sv.jp.favdest", 20,true, false, false);
				break;
			}
			case 1:{
				providers[1] = new LocationHistory("sv.jp.lastdest",20, false, true, true);
				break;
			}
			case 2:{
				providers[2] = new LocationHistory("sv.jp.prefered", 1, false, false,false);
				break;
			}
			case 3:{
				try {
					// Without the PIM API, null is returned and nothing is cached, so each later
					// call for type 3 checks again.
					Class.forName("javax.microedition.pim.PIM");
				} catch (Throwable e1) {
					return null;
				}
				
				providers[3] = new AddressBookStore();
				break;
			}
			case 4:{
				providers[4] = new LocationHistory("sv.jp.typeddest", 1, false, false,false);
				break;
			}
			}
			return providers[type];
		}
	}
	
}
