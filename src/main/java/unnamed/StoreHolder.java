/*
 * Lazily creates one shared IconCache; synchronization makes concurrent first calls get the same
 * instance.
 */
package unnamed;

/**
 * Holds the shared IconCache instance.
 */
public final class StoreHolder {

    private static IconCache instance;
    
    public static final synchronized IconCache getInstance() {
	if (instance == null) {
	    instance = new IconCache();
	}
	return instance;
    }
}
