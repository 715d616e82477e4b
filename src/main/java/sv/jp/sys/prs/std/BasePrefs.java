/*
 * Holds state shared by the concrete preference stores: the record store name, a
 * changed-since-load flag and the store kind.
 */
package sv.jp.sys.prs.std;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

abstract class BasePrefs implements sv.jp.sys.prs.PrefStore {

    protected boolean dirty;
    protected String storeName;
    /**
     * 0 hash-backed, 1 list-backed, 2 list-backed inserting new entries at the front.
     */
    protected int type;

    BasePrefs(String recordStoreName) {
	this.storeName = recordStoreName;
    }

    /**
     * Subclasses clear their entries, then read them from record 1.
     */
    protected abstract void load() throws IOException, RecordStoreException;

    public final void setType(int type) {
	this.type = type;
    }
}
