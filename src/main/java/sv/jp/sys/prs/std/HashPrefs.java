package sv.jp.sys.prs.std;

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
 * Preference store backed by a single Hashtable; setString replaces any earlier value for the same
 * key.
 */
final
class HashPrefs
        extends BasePrefs
{

    private Hashtable table = new Hashtable();

   /**
    * Constructs a new Preferences object.
    *
    * @param recordStoreName The Name of the RMS where this preference object will
    * be stored.
    */
    HashPrefs(String recordStoreName) {

	super(recordStoreName);
	this.type = 0;
    }

    public final int size() {

        return table.size();
    }

    protected final synchronized String lookup(String key) {

	// A null key makes Hashtable.get throw NullPointerException.
	return (String) this.table.get(key);
    }

    /**
     * Gets a boolean value associated with the specified key.
     *
     * @param key key in the persistent store.
     * @param def value to return if no value exists in the persistent store it
     * @return the value or default.
     */
    public final boolean getBoolean(String key, boolean def) {

	String s = lookup(key);

	if (s != null) {
	    // Only "true" or "1" read as true; any other stored text gives false rather than def.
	    return ((s.equals("true")) || (s.equals("1")));
	}

	return def;
    }

    /**
     * Gets an int value associated with the specified key.
     *
     * @param key key in the persistent store.
     * @param def value to return if no value exists in the persistent store.
     * @return the value recorded in the persistent store or <em>def</em> if no
     * value exists in the persistent store or if the store could not be opened.
     */
    public final int getInt(String key, int def) {

	String s = lookup(key);

	if (s != null) {
	    try {
		// Text that does not parse, such as "1.5" from setDouble, returns def.
		return Integer.parseInt(s);
	     } catch (NumberFormatException nfe) {
	    }
	}

	return def;
    }

    /**
     * Gets a string value associated with the specified key.
     *
     * @param key key in the persistent store
     * @param def value to return if no value exists in the persistent store
     *
     * @return the value recorded in the persistent store or <em>def</em> if no
     * value exists in the persistent store or if the store could not be opened.
     */
    public final String getString(String key, String def)
    {
        String s;

        if ((s = lookup(key)) != null)
            return s.toString();

        return def;
    }

    /**
     * Gets a long value associated with the specified key.
     *
     * @param key key in the persistent store
     * @param def value to return if no value exists in the persistent store
     * @return the value recorded in the persistent store or <em>def</em> if no
     * value exists in the persistent store or if the store could not be opened.
     */
    public final long getLong(String key, long def) {

	String s = lookup(key);

	if (s != null) {
	    try {
	        return Long.parseLong(s);
	    } catch (NumberFormatException nfe) {
	    }
	}

	return def;
    }

    /**
     * Reads the same layout as VectorPrefs: an int count, then UTF key/value pairs. If the record
     * repeats a key, the later value wins.
     */
    protected final synchronized void load() throws IOException, RecordStoreException
    {
	RecordStore store = null;
	ByteArrayInputStream bais = null;
	DataInputStream dis = null;
	byte[] prefs = null;
	int num;
	String k,v;
	this.dirty = false;

	table.clear();

	try
	{
	    store = RecordStore.openRecordStore(storeName, true);
	    // A new store gets an empty record so that id 1 exists for writeRecords, which calls
	    // setRecord(1) on a store opened without create.
	    if (store.getNumRecords() == 0)
	    {
		// special case; if there aren't any records then add
		// a blank record with id = 1
		store.addRecord(null, 0, 0);
	    }
	    else
	    {
		prefs = store.getRecord(1);
		// An empty record reads back as null, which leaves the table empty.
		if (prefs != null)
		{
		    bais = new ByteArrayInputStream(prefs);
		    dis = new DataInputStream(bais);
		    // A count of zero or less reads nothing; a truncated record throws EOFException after
		    // the earlier pairs were kept.
		    for (num = dis.readInt(); num-- >0; ) {

			k = dis.readUTF( );
			v = dis.readUTF( );

			this.table.put(k, v);
		    }
		}
	    }
	}
	finally
	{
	    if (dis != null)
		try { dis.close(); } catch (Exception e) {}
	    if (store != null)
		try { store.closeRecordStore( ); } catch (Exception e) {}
	}
    }

    /** Writes the entries to record 1 if they changed or if forced;
     * deletes the record store once the entries have been released.
     */
    public final synchronized void writeRecords(boolean force) throws IOException, RecordStoreException {

        // Nothing is written unless an entry changed or force is set.
        if (! this.dirty && ! force) {
	    return;
	}

	RecordStore store = null;
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);

	try {

	    // table is null only after release(); the record store is then deleted and storeName
	    // cleared.
	    if (this.table != null){

      	        String k,v;
	        int    num = this.table.size( );
	        // Hashtable enumeration order is unspecified, so saved pair order can vary; load does
	        // not depend on it.
	        Enumeration keys = this.table.keys();

		dos.writeInt( num );
		while (keys.hasMoreElements( )) {

			k = (String)keys.nextElement();
			// One entry "a"="1" gives 10 bytes: 4 for the count plus 3 per string.
			v = this.table.get(k).toString();

			dos.writeUTF(k);
			dos.writeUTF(v);
	        }

		byte [] data = baos.toByteArray();

		/* serialized to byte stream */
		store = RecordStore.openRecordStore(storeName, false);
		store.setRecord(1, data, 0, data.length);

	    }
	    else if (storeName != null) {
		RecordStore.deleteRecordStore(storeName);
		storeName = null;
	    }
	}
	finally {
	   try { dos.close(); } catch (Exception e) { }
	   if (store != null) try { store.closeRecordStore( ); } catch (Exception e) { }
	}
    }

    /**
     * Places a boolean value in the persistent store under the given key.
     *
     * @param key key in the persistent store.
     * @param flag value to store in the persistent store.
     */
    public final void setBoolean(String key, boolean flag) {

	setString(key, (flag) ? "true" : "false");
    }

    /**
     * Places an int value in the persistent store under the given key.
     *
     * @param key key in the persistent store.
     * @param value value to store in the persistent store.
     */
    public final void setInt(String key, int value) {

	setString(key, Integer.toString(value));
    }

    /**
     * Places a long value in the persistent store under the given key.
     *
     * @param key key in the persistent store.
     * @param value value to store in the persistent store.
     */
    public final void setLong(String key, long value) {

	setString(key, Long.toString(value));
    }

    /**
     * Places a string value in the persistent store under the given key.
     *
     * @param key key in the persistent store
     * @param value value to store in the persistent store
     */

    public final synchronized void setString(String key, String value)
    {
	// Hashtable.put throws on null, so null keys and values are dropped instead.
	if (key == null) return;
	if (value == null) return;

	table.put(key, value);

	this.dirty = true;
    }

    public final void clear() throws sv.jp.sys.prs.PrefException {

	this.table.clear( );
	this.dirty = true;
    }

    public final void save() throws sv.jp.sys.prs.PrefException {
        // Write failures are reported to the caller as a PrefException.
        try { writeRecords(false); }
        catch (IOException e) { throw new sv.jp.sys.prs.PrefException(e.toString()); }
        catch (RecordStoreException e) { throw new sv.jp.sys.prs.PrefException(e.toString()); }
    }

    public final String[] keys() throws sv.jp.sys.prs.PrefException {

	String [] keys = new String[this.table.size()];

	int ix = 0;
	// Keys come back in unspecified hash order.
	for (Enumeration numerate = this.table.keys(); numerate.hasMoreElements() ; ) {
	    keys[ix++] = (String)numerate.nextElement();
	}
	return keys;
    }

    public final void remove(String key) {

	table.remove(key);

	this.dirty = true;
    }

    public final void release() throws sv.jp.sys.prs.PrefException {

	this.table.clear( );
        // After release, save() deletes the record store rather than writing it.
        this.table = null; 

	this.dirty = true;
    }

    public final void setDouble(String key, double value) {
        setString(key, Double.toString(value));
    }

    public final double getDouble(String key, double def) {

        String s = lookup(key);

        if (s != null) {
            try {
                return Double.parseDouble(s);
             } catch (NumberFormatException nfe) {
            }
        }

        return def;
    }
}
