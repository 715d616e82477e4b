/*
 * Lazily creates and hands out one shared DestinationStoreFactory; getInstance is synchronized, so
 * concurrent first calls create only one.
 */
package unnamed;

public final class SessionManager2 {

	private static DestinationStoreFactory instance = null;

	public static final synchronized DestinationStoreFactory getInstance() {
		if (instance == null) {
			instance = new DestinationStoreFactory();
		}
		return instance;
	}
}
