/*
 * Opens a record store by type (1 file, 0 preferences, other file in mode 2) and loads it;
 * openSystem prefixes the name.
 */
package unnamed;

public final class ResourceFactory extends Storage {
	public final StorageRecord openSystem(String name, int type) throws StorageException {
		return this.open((new StringBuffer("system_")).append(name).toString(), type);
	}
	
	public final RecordStore open(String name, int type) throws StorageException {
		RecordStore store = null;

		try {
			if(type == 1) {
				store = new FileRecordStore(name);
			} else if(type == 0) {
				store = new RecordPreferences(name);
			} else {
				(store = new FileRecordStore(name)).mode = 2;
			}
			store.load();
		} catch (Exception e) {
			;
		}

		return store;
	}
}
