/*
 * Keeps each named collection as an index record under name + ".index", whose keys are the object
 * ids, plus one record per object under name + "." + id. A counter record stored under the bare
 * name supplies the next numeric id. Objects implement Titled, and their title doubles as the id,
 * so loading, saving and deleting all derive the same record names from it. Storage errors end the
 * current operation quietly.
 */
package unnamed;

import java.util.Vector;

/**
 * Stores objects in named records, with an index record listing their ids.
 */
public final class RecordStoreRepository {
    private static RecordStoreRepository instance;
    
    private RecordStoreRepository() {
    }

    /**
     * Returns the single instance to be used for this class, creating
     * it if required.
     *
     * @return The single instance for this class.
     */
    public static final synchronized RecordStoreRepository getInstance() {
        if (instance == null) {
            instance = new RecordStoreRepository();
        }

        return instance;
    }
    /**
     * Builds one new instance of cls per index entry through its no-argument constructor, gives it
     * the record through removeListener, then sets its title to the id. Classes that cannot be
     * instantiated are skipped while their record is still closed; a storage error returns the
     * objects gathered so far.
     */
    public final Vector loadAll(String name, Class cls) {
        Vector result = new Vector();
        Storage ps = Storage.getInstance();
        StorageRecord index;
        try {
            index = ps.open(name + ".index", 1);
            String values[] = index.listNames();
            for (int i = 0; i < values.length; i++) {
                StorageRecord record = ps.open(name + "." + values[i], 0);
                try {
                    Titled t = (Titled) cls.newInstance();
                    t.removeListener(record);
                    t.setTitle(values[i]);
                    result.addElement(t);
                } catch (InstantiationException ex) {
                } catch (IllegalAccessException ex) {
                }
                record.close();
            }
            index.close();
        } catch (StorageException e) {
            e.printStackTrace();        
        }
        return result;
    }
    public final void save(String name, Titled titled, boolean overwrite) {
        Storage ps = Storage.getInstance();
        try {
            // An object without a title gets a fresh id first; a null id means the counter could
            // not be read.
            String id = ensureId(name, titled);
            if (id == null) {
                return;
            }
            // The index is opened with mode 2 when overwriting, otherwise mode 1.
            int mode = 1;
            if (overwrite) {
                mode = 2;
            }
            StorageRecord index = ps.open(name + ".index", mode);
            // The object record is written before its id is added to the index; key and value are
            // both the id.
            StorageRecord record = ps.open(name + "." + id, 0);
            titled.addListener(record);
            record.close();
            index.putString(id, id);
            index.close();
        } catch (StorageException e) {
        }
    }
    public final void delete(String name, Titled titled) {
        Storage ps = Storage.getInstance();
        try {
            StorageRecord index = ps.open(name + ".index", 1);
            // The index is opened before the null-title check, and is closed on that early return.
            if (titled.getTitle() == null) {
                index.close();
                return;
            }
            // The index entry goes before the record itself.
            index.removeName(titled.getTitle());
            index.close();    
            StorageRecord record = ps.open(name + "." + titled.getTitle(), 0);
            record.delete();
            record.close();
        } catch (StorageException e) {
        }
    }
    public final void deleteAll(String name) {
        Storage ps = Storage.getInstance();
        try {
            StorageRecord index = ps.open(name + ".index", 1);
            String values[] = index.listNames();
            for (int i = 0; i < values.length; i++) {
                StorageRecord record = ps.open(name + "." + values[i], 0);
                if (record != null) {
                    record.delete();
                    record.close();
                }
            }
            // The counter record is left untouched, so ids issued later keep counting up.
            index.clear();
            index.close();
        } catch (StorageException e) {
        }
    }
    private String ensureId(String name, Titled titled) {
        String id = titled.getTitle();
        if (id == null) {
            id = nextId(name);
            titled.setTitle(id);
        }
        return id;
    }
    private String nextId(String name) {
        String id = null;
        Storage ps = Storage.getInstance();
        try {
            // Reads the counter, default 0, and stores the next value: the first call returns "0"
            // and writes 1, the next returns "1".
            StorageRecord counter = ps.open(name, 0);
            int next = counter.getInt("id", 0);
            counter.putInt("id", next+1);
            counter.close();
            // If storage fails, null is returned and save stores nothing.
            id = Integer.toString(next);
        } catch (StorageException e) {
            e.printStackTrace();
        }
        return id;
    }
}
