/*
 * Hands out one shared StoreFactory, creating it lazily on the first request under a class-wide
 * lock.
 */
package sv.jp.location.db;

import sv.jp.location.db.impl.StoreFactory;

public final class DbProvider {

	private static StoreFactory instance = null;
	
	public static final synchronized StoreFactory getInstance(){
		if(instance == null){
			instance = new StoreFactory();
		}
		return instance;
	}
}
