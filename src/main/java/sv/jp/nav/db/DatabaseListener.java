package sv.jp.nav.db;

/**
 * Listener for events on the database
 * 
 */
public interface DatabaseListener {

	/**
	 * Called after a new database has been opened
	 */
	void onOpen();
	
	/**
	 * Called when the database is reset
	 */
	void onReset();

	/**
	 * Called after a database is closed
	 */
	void onClose();
	
	/**
	 * Called when the database is updated
	 */
	void onUpdate();

}
