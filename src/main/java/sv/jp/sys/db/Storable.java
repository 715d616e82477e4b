package sv.jp.sys.db;

import sv.jp.sys.prs.PrefStore;

/**
 * Store interface records managed by RecordStore2 should implement 
 * 
 * 
 */

public interface Storable {
	
	/**
	 * Null until RecordStore2 assigns one on the first save.
	 */
	public String getId();
	
	public void setId(String id);
	
    public void load(PrefStore store);

    public void store(PrefStore store);

}
