/*
 * Stores string key/value preferences in memory as two parallel Vectors and mirrors them to the
 * first record of a named RMS record store. persist loads the pairs, creating the store and an
 * empty first record if they are absent. The typed getters and putters convert values through
 * strings. save writes every pair back as a count followed by UTF key/value pairs. The closed flag
 * marks unsaved changes: mutators set it, persist clears it, and save writes only when it is set
 * or when the call is forced.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RmsPreferences extends PersistentRecord implements TrackingListener {

	/**
	 * Index i in keys pairs with index i in values, so every insert or removal must touch both
	 * lists.
	 */
	private Vector keys = new Vector();
	private Vector values = new Vector();

	public RmsPreferences(String pName) {
		super(pName);
		// With count 1, put appends new pairs; only a count of 2 makes them go to the front.
		count = 1;
	}

    public final int size() {
		return keys.size();
    }

	/**
	 * Returns the value for the first matching key. put never replaces an entry, so after
	 * put("a","1") and then put("a","2") this still returns "1" while count stays 1.
	 */
	public final synchronized String findValue(String key) {
		int index = keys.indexOf(key);
		String value = null;
		if (index != -1) {
			value = (String)values.elementAt(index);
		}
		return value;
	}

    public final boolean getBoolean(String key, boolean defValue) {
		boolean value = defValue;
		String str = findValue(key);
		if (str != null) {
			// Only "true" or "1" read as true. Any other stored text, such as "yes", reads as
			// false rather than falling back to defValue.
			if (str.equals("true") || str.equals("1")) {
				value = true;
			} else {
				value = false;
			}
		}
		return value;
    }

    public final int getInt(String key, int defValue) {
		int value = defValue;
		String str = findValue(key);
		if (str != null) {
			// Text that does not parse, such as "12a", leaves defValue in place.
			try {
				value = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {}
		}
		return value;
    }

    public final String getString(String key, String defValue) {
		String value = defValue;
		String str = findValue(key);
		if (str != null) {
			value = str.toString();
		}
		return value;
    }

    public final long getLong(String key, long defValue) {
		long value = defValue;
		String str = findValue(key);
		if (str != null) {
			try {
				value = Long.parseLong(str);
			} catch (NumberFormatException nfe) {}
		}
		return value;
    }

	/* Reloads all pairs from the first record, creating the store if needed. */
    public final synchronized void persist() throws IOException, RecordStoreException {
		RecordStore recordStore = null;
		DataInputStream stream = null;
		this.closed = false;
		keys.removeAllElements();
		values.removeAllElements();
		try {
			// Opened with create set to true so that a first run gets a store. The empty record
			// added below ensures that record 1 exists for save.
			recordStore = RecordStore.openRecordStore(this.name, true);
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(null, 0, 0);
			} else {
				byte[] data = null;

				// A zero-length record reads back as null, so a freshly created store leaves both
				// lists empty.
				if ( (data = recordStore.getRecord(1)) != null) {
					ByteArrayInputStream byteStream = new ByteArrayInputStream(data);

					stream = new DataInputStream(byteStream);
					// Record layout: an int count, then that many pairs, each written as a UTF key
					// followed by a UTF value.
					for (int i = stream.readInt(); i > 0; i--) {
						String key = stream.readUTF();
						String value = stream.readUTF();
						this.values.addElement(value);
						this.keys.addElement(key);
					}
				}
			}
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignore) {}
			}
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ignore) {}
			}
		}
	}

    public final synchronized void save(boolean force) throws IOException, RecordStoreException {
		if (this.closed || force) {
			RecordStore recordStore = null;
			ByteArrayOutputStream byteStream =
				new ByteArrayOutputStream();
			DataOutputStream stream =
				new DataOutputStream(byteStream);
			try {
				// After close() keys is null, and a save then deletes the whole store and clears
				// its name instead of writing.
				if (keys != null) {
					int size = keys.size();
					stream.writeInt(size);
					for (int i = 0; i < size; i++) {
						String key = (String)keys.elementAt(i);
						String value = (String)values.elementAt(i);
						stream.writeUTF(key);
						stream.writeUTF(value);
					}
					byte[] data = byteStream.toByteArray();
					// Opened without create, so persist must have run once to create the store and
					// record 1. Otherwise this throws RecordStoreException.
					recordStore = RecordStore.openRecordStore(this.name, false);
					recordStore.setRecord(1, data, 0, data.length);
				} else if (name != null){
					RecordStore.deleteRecordStore(this.name);
					this.name = null;
				}
				
			} finally {
				try {
					stream.close();
				} catch (Exception ignore) {}
				if (recordStore != null) {
					try {
						recordStore.closeRecordStore();
					} catch (Exception ignore) {}
				}
			}
		}
	}

    public final void putBoolean(String key, boolean value) {
		put(key, value ? "true" : "false");
    }

    public final void putInt(String key, int value) {
		put(key, Integer.toString(value));
    } 

    public final void putLong(String key, long value) {
		put(key, Long.toString(value));
    }

    public final synchronized void put(String key, String value) {
		// A null key or null value is dropped without any change.
		if (key == null || value == null)
			return;
		if (this.count == 2) {
			this.keys.insertElementAt(key, 0);
			this.values.insertElementAt(value, 0);
		} else {
			this.keys.addElement(key);
			this.values.addElement(value);
		}
		this.closed = true;
    }

    public final void clear() throws StorageException {
		this.keys.removeAllElements();
		this.values.removeAllElements();
		this.closed = true;
    }

    /**
     * Writes only when there are unsaved changes. IOException and RecordStoreException are
     * swallowed.
     */
    public final void saveQuietly() throws StorageException {
		try {
			this.save(false);
		} catch (IOException ignore) {
		} catch (RecordStoreException ignore) {}
    }

    public final String[] keys() throws StorageException {
		String[] akeys = new String[keys.size()];
		int i = 0;
		for (Enumeration e = keys.elements(); e.hasMoreElements();) {
			akeys[i++] = (String)e.nextElement();
		}
		return akeys;
    }

    public final void remove(String key) {
		int index = keys.indexOf(key);
		if (index != -1) {
			keys.removeElementAt(index);
			values.removeElementAt(index);
		}
		this.closed = true;
    }

    public final void close() throws StorageException {
		keys.removeAllElements();
		values.removeAllElements();
		// Setting both lists to null sends a later save into its delete branch.
		keys = null;
		values = null;
		this.closed = true;
    }

    public final void removeAt(int index) throws StorageException {
		if (index < 0 || index >= keys.size()) {
			throw new StorageException("Index out of bounds");
		}
		keys.removeElementAt(index);
		values.removeElementAt(index);
		this.closed = true;
    }

    public final void putDouble(String key, double value) {
		put(key, Double.toString(value));
    }

    public final double getDouble(String key, double defValue) {
		double value = defValue;
		String str = findValue(key);
		if (str != null) {
			try {
				value = Double.parseDouble(str);
			} catch (NumberFormatException nfe) {}
		}
		return value;
    }
}
