package sv.jp.sys.db;

import java.util.Vector;

import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;

/**
 * <b>RecordStore2</b> keeps <code>Storable</code> records in preference stores,
 * following the concept of a <b>Record</b> in <code>RecordStore</code>.<br>
 *
 * 
 */

public final class RecordStore2 {

	/**
	 * Created on the first getInstance call.
	 */
	private static RecordStore2 instance;
	
	/**
	 * Singleton
	 */
	
	public static final synchronized RecordStore2 getInstance() {
		if(instance == null){
			instance = new RecordStore2();
		}
		
		return instance;
	}
	
	private RecordStore2() {}
	
    /**
     * Loads all content stored under given storePath prefix 
     * 
     * @param storePath prefKey prefix eg /home/admin
     * @return Vector containing the loaded Storable objects
     * 
     */
    
    public final Vector loadAll(String storePath, Class storeClass) {
        
        PrefStore store;

        Vector ret = new Vector();
        
        PrefFactory pifa = PrefFactory.getInstance();
        
        try {
            
            store = pifa.open(storePath + ".index", 1);
            String[] keys = store.keys();
            
            for (int i = 0; i < keys.length; i++) {
                Storable rec        = null;
                PrefStore innerStore;
                
                innerStore = pifa.open(storePath + "." + keys[i], 0);
                
                try {
                    // storeClass needs an accessible no-arg constructor. Records whose class
                    // cannot be instantiated are skipped without notice.
                    rec = (Storable)storeClass.newInstance();
                    
                    rec.store(innerStore);
                    // The id is set after store, so it always matches the index key whatever store
                    // sets.
                    rec.setId(keys[i]);
                    
                    ret.addElement(rec);
                }
                catch (InstantiationException e) {
                }
                catch (IllegalAccessException e) {
                }
            }
        } catch (PrefException e) {
            e.printStackTrace();
        }
        
        return ret;
    }

    /**
     * Stores a Record given. An id is assigned automatically if the record has none.
     *
     * @param storePath prefKey prefix eg /home/admin
     * @param rec the object to store
     * @param rewrite wether to rewrite assigned content or not
     *
     */
    
    public final void save(String storePath, Storable rec, boolean rewrite) {
        
        PrefStore indexStore   = null;
        PrefStore store        = null;
        
        PrefFactory pifa = PrefFactory.getInstance();
        
        int accessMode = 1;
        
        // rewrite only changes the mode used to open the index store.
        if(rewrite){
            accessMode = 2;
        }
        
        try {
            // The id, and the counter behind it, is taken before any store is opened, so a save
            // that fails later still uses up an id.
            String id = assignId(storePath, rec);
            if(id == null) return;
            
            indexStore  = pifa.open(storePath + ".index", accessMode);
            store       = pifa.open(storePath + "." + id, 0);
            
            // Record data is saved before the index entry. If saving fails between the two, the
            // data exists but loadAll does not list it.
            rec.load(store);
            store.save();
            
            // Each id is stored under itself; only the keys are read back.
            indexStore.setString(id, id);
            indexStore.save();
        }
        catch(PrefException pe){
            // ignore
            return;   
        }
    }

    /**
     * Deletes a record from the captioned recordstore
     * 
     * @param storePath prefKey prefix eg /home/admin
     * @param rec the object to delete
     */
    
    public final void delete(String storePath, Storable rec){

        PrefStore indexStore   	= null;
        PrefStore store        	= null;
        
        PrefFactory pifa = PrefFactory.getInstance();
        
        try {
            
            indexStore = pifa.open(storePath + ".index", 1);
            
            // A record that was never saved has no id, so there is nothing to delete.
            if(rec.getId() == null) return;

            // The index entry is dropped first, so loadAll stops listing the record even if
            // releasing its store fails.
            indexStore.remove(rec.getId());
            indexStore.save();
            
            store = pifa.open(storePath + "." + rec.getId(), 0);
            store.release();
            
            store.save();
        }
        catch(PrefException pe){
            // ignore
            return;
        }
    }   
    
    /**
     * Deletes all content under the given prefKey prefix.
     * 
     * @param storePath prefKey prefix eg /home/admin
     */
    
    public final void deleteAll(String storePath){

        PrefStore indexStore 	= null;
        PrefStore recordStore	= null;
        
        PrefFactory pifa = PrefFactory.getInstance();
        
        try {
            indexStore = pifa.open(storePath + ".index", 1);
            
            String[] keys = indexStore.keys();
            
            for(int i = 0; i < keys.length; i++){
                // Every indexed record store is released before the index itself is cleared.
                recordStore = pifa.open(storePath + "." + keys[i], 0);
                
                if( recordStore != null ){
                	recordStore.release();
                    recordStore.save();
                }
            }

            indexStore.clear();
            indexStore.save();
        }
        catch(PrefException pe){
            // ignore
        }
    }
    
    // check record for id and assigns it if none
    
    private String assignId(String storePath, Storable storable) {
        
        String id = storable.getId();
        
        if( id == null ){
            
            id = nextId(storePath);
            storable.setId(id);   
        }
        
        return id; 
    }
    
    /**
     * The counter "id" lives in the store named by key and starts at 0. The current value is
     * returned and value+1 is stored, so the first call returns "0" and leaves 1.
     */
    private String nextId(String key) {
        PrefStore store;
        PrefFactory pifa = PrefFactory.getInstance();
        
        try {
            store	= pifa.open(key, 0);
            
            int resl = store.getInt("id", 0);
            
            store.setInt("id", resl + 1);
            store.save();
            
            return Integer.toString(resl);
        }
        catch (PrefException e) {
        	e.printStackTrace();
            return null;
        }
    }
}
