/*
 * Keeps preferences as string key/value pairs in memory and persists them as one record in a
 * RecordStore named by the inherited storeName. Typed setters format values into strings through
 * putString, and typed getters parse them back, falling back when a key is missing or cannot be
 * parsed. load() must run first: it creates the store and its record 1, which save() later
 * overwrites only when the table is dirty or the save is forced. commit() wraps save(false), and
 * close() drops the table, so the next save deletes the whole store instead.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * {@link PreferenceBase} backed by a {@code RecordStore} record so values survive
 * application restarts.
 *
 * <p>Lazy-loaded: the table is empty until {@link #load()} is called.</p>
 */
public final class RecordPreferences extends PreferenceBase {

    /**
     * Holds key to value strings; it becomes null only after close().
     */
    private Hashtable entries = new Hashtable();

    public RecordPreferences(String name) {
        super(name);
        recordCount = 0;
    }

    // -- Typed getters -----------------------------------------------------

    public final synchronized String getString(String key) {
        // Returns null when the key is absent; every typed getter builds on this.
        String data = (String) entries.get(key);
        return data;
    }

    public final boolean getBoolean(String key, boolean fallback) {
        String str = getString(key);
        if (str != null) {
            // Only "true" or "1" read as true; any other stored text, such as "yes", reads as
            // false rather than the fallback.
            if (str.equals("true") || str.equals("1")) {
                return true;
            }
            return false;
        }
        return fallback;
    }

    public final int getInt(String key, int fallback) {
        String str = getString(key);
        if (str != null) {
            try {
                // Unparsable text such as "12a" falls through to the fallback.
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // fall through, return fallback
            }
        }
        return fallback;
    }

    public final String getString(String key, String fallback) {
        String str = getString(key);
        if (str != null) {
            return str.toString();
        }
        return fallback;
    }

    public final long getLong(String key, long fallback) {
        String str = getString(key);
        if (str != null) {
            try {
                return Long.parseLong(str);
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        return fallback;
    }

    public final double getDouble(String key, double fallback) {
        String str = getString(key);
        if (str != null) {
            try {
                return Double.parseDouble(str);
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        return fallback;
    }

    // -- Persistence (RecordStore as DB) -----------------------------------

    public final synchronized void load() throws IOException,
            RecordStoreException {
        RecordStore store = null;
        DataInputStream input = null;
        // After reloading, the table matches storage, so nothing is pending.
        dirty = false;
        entries.clear();
        try {
            // The true flag creates the store if it does not exist yet.
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() == 0) {
                // An empty record is added so that record id 1, the first id a RecordStore
                // assigns, exists for save()'s setRecord.
                store.addRecord(null, 0, 0);
            } else {
                byte[] bytes = store.getRecord(1);
                // getRecord returns null for a record with no data, as on the first run, which
                // leaves the table empty.
                if (bytes != null) {
                    ByteArrayInputStream backing = new ByteArrayInputStream(bytes);
                    input = new DataInputStream(backing);
                    // The layout is an int count followed by that many modified-UTF key/value
                    // pairs; a truncated record throws EOFException and leaves the table holding
                    // only the pairs read so far.
                    int count = input.readInt();
                    while (count-- > 0) {
                        String key = input.readUTF();
                        String value = input.readUTF();
                        entries.put(key, value);
                    }
                }
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public final synchronized void save(boolean all) throws IOException,
            RecordStoreException {
        // A forced save (all true) writes even when nothing changed.
        if (!dirty && !all) {
            return;
        }

        RecordStore store = null;
        ByteArrayOutputStream backing = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(backing);
        try {
            if (entries != null) {
                // Writes the same layout that load() reads: count, then key and value for each
                // entry.
                output.writeInt(entries.size());

                Enumeration keys = entries.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = entries.get(key).toString();
                    output.writeUTF(key);
                    output.writeUTF(value);
                }

                byte[] data = backing.toByteArray();
                // Opens without creating, so it throws RecordStoreNotFoundException if load()
                // never created the store.
                store = RecordStore.openRecordStore(storeName, false);
                store.setRecord(1, data, 0, data.length);
            } else if (storeName != null) {
                // After close() nulled the table, a save deletes the store itself and clears its
                // name, so later saves do neither branch.
                RecordStore.deleteRecordStore(storeName);
                storeName = null;
            }
        } finally {
            try {
                output.close();
            } catch (Exception ignored) {
            }
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // -- Typed setters -----------------------------------------------------

    public final void putBoolean(String key, boolean value) {
        // Written as "true" or "false", which getBoolean reads back.
        putString(key, value ? "true" : "false");
    }

    public final void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }

    public final void putLong(String key, long value) {
        putString(key, Long.toString(value));
    }

    public final void putDouble(String key, double value) {
        putString(key, Double.toString(value));
    }

    public synchronized final void putString(String key, String value) {
        // A null key or value is silently ignored and does not mark the table dirty.
        if (key != null && value != null) {
            entries.put(key, value);
            dirty = true;
        }
    }

    // -- Lifecycle ---------------------------------------------------------

    public final void clear() throws StorageException {
        // Marks the table dirty so the next commit writes a count of 0.
        entries.clear();
        dirty = true;
    }

    public final void commit() throws StorageException {
        try {
            save(false);
        } catch (IOException ioe) {
            // Both failure kinds are reported as StorageException carrying the cause's text.
            throw new StorageException(ioe.toString());
        } catch (RecordStoreException rse) {
            throw new StorageException(rse.toString());
        }
    }

    public final String[] keys() throws StorageException {
        // Order follows Hashtable enumeration, which is unspecified.
        String[] out = new String[entries.size()];
        int i = 0;
        Enumeration e = entries.keys();
        while (e.hasMoreElements()) {
            out[i] = (String) e.nextElement();
            i++;
        }
        return out;
    }

    public final void remove(String key) {
        entries.remove(key);
        // The table is marked dirty even when the key was absent.
        dirty = true;
    }

    public final void close() throws StorageException {
        entries.clear();
        entries = null;
        // With the table null and dirty set, the next save deletes the record store.
        dirty = true;
    }
}
