package sv.jp.sys.trc;

import sv.jp.sys.prs.IndexedPrefs;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;

/**
 * Keeps at most maxEntries (5) errors in the "system-error" store and drops the oldest first.
 */
public final class SystemErrorLog {
	private int maxEntries = 5;
	private String category = "system-error";
	private int entryCount = 0;

	/** persistent store holding the logged error entries */
	private IndexedPrefs store;

	private static SystemErrorLog instance = null;
	
	public static final synchronized SystemErrorLog getInstance() {
		if (instance == null) {
			instance = new SystemErrorLog();
		}
		return instance;
	}

	private SystemErrorLog() {
		// get the data store manager
		PrefFactory factory = PrefFactory.getInstance();

		// check, if there is the data store manager
		if (factory != null) {
			// open the error store
			try {
				// If opening fails, store stays null and every later log call does nothing.
				store = (IndexedPrefs) factory.open(category, 1);
			} catch (PrefException exc) {
			}

			// check, if the store open was OK
			if (store != null) {
				// set the actual entry count
				entryCount = store.size();
			}
		}
	}

	/**
	 * Logs a tag normally the class and function name and a Throwable.
	 */
	public final void log(String tag, Throwable t) {
		// check, if there is a data store
		if (store != null) {
			// check, if there is enough space
			if (entryCount >= maxEntries) {
				// remove the oldest entry
				try {
					// New entries go to the end, so index 0 is the oldest. With 5 stored, the
					// sixth log removes the first.
					store.removeAt(0);
				} catch (PrefException exc) { /* there is no error to handle */}
				--entryCount;
			}

			// write the new entry at the end of the store
			store.setString(tag, t.toString());
			++entryCount;

			// try to save the data store
			try {
				// A failed save is ignored, and the caller is never told.
				store.save();
			} catch (PrefException exc) {
			}
		}
	}
}
