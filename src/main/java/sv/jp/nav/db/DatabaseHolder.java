package sv.jp.nav.db;

import sv.jp.nav.db.impl.NavData;

/**
 * Factory for database instances
 * 
 */
public final class DatabaseHolder {

	private static NavData instance = null;

	/**
	 * Gets the singleton instance.
	 */
	public final static synchronized NavData getInstance() {
		// Creates the NavData singleton on first call. The method is synchronized so that
		// concurrent first calls store the same instance.
		if (instance == null) {
			instance = NavData.getInstance();
		}
		return instance;
	}

	/**
	 * Gets the instance if it exists.
	 * 
	 * @return null if instance has not been created via getInstance()
	 */
	public final static NavData peekInstance() {
		return instance;
	}

}
