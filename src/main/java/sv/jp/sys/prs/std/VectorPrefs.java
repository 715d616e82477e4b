package sv.jp.sys.prs.std;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Preference store kept as two parallel Vectors: index i of keyList pairs with index i of
 * valueList, so every change must touch both lists.
 */
final
class VectorPrefs
        extends BasePrefs
        implements sv.jp.sys.prs.IndexedPrefs
{

    private Vector keyList = new Vector();
    private Vector valueList = new Vector();

   /**
    * Constructs a new Preferences object.
    *
    * @param recordStoreName The Name of the RMS where this preference object will
    * be stored.
    */
    VectorPrefs(String recordStoreName) {

	super(recordStoreName);
	// Appends new entries by default; the factory calls setType(2) to switch to front insertion.
	this.type = 1;
    }

    public final int size() {

        return keyList.size();
    }

    protected final synchronized String lookup(String key)
    {
	int ix;

	// indexOf returns the first match, so with duplicate keys only the entry nearest the front is
	// seen.
	if ((ix = keyList.indexOf(key)) != -1) {
	    return (String) valueList.elementAt(ix);
	}

	return null;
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
	    // Only "true" or "1" read as true; any other stored text, including "TRUE", gives false
	    // rather than def.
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
		// Text that does not parse, such as "1.5" written by setDouble, returns def.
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
     * Replaces the in-memory entries with record 1, creating the store when absent. Record layout:
     * an int count, then count pairs of UTF key and UTF value.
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

	keyList.removeAllElements();
	valueList.removeAllElements();

	try
	{
	    store = RecordStore.openRecordStore(storeName, true);
	    // A new store gets an empty record so that id 1 exists for writeRecords, which opens
	    // without create and calls setRecord(1).
	    if (store.getNumRecords() == 0)
	    {
		// special case; if there aren't any records then add
		// a blank record with id = 1
		store.addRecord(null, 0, 0);
	    }
	    else
	    {
		prefs = store.getRecord(1);
		// An empty record reads back as null, which leaves both lists empty.
		if (prefs != null)
		{
		    bais = new ByteArrayInputStream(prefs);
		    dis = new DataInputStream(bais);
		    // A count of zero or less reads nothing; a truncated record throws EOFException,
		    // keeping the pairs read so far.
		    for (num = dis.readInt(); num-- >0; ) {

			k = dis.readUTF( );
			v = dis.readUTF( );

			this.valueList.addElement( v );
			keyList.addElement( k );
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

	    // keyList is null only after release(). The whole record store is then deleted and
	    // storeName cleared, so a second call does nothing.
	    if (this.keyList != null){

	        String k,v;
		int num = this.keyList.size( );
	 
		/* serialize to byte array */
		dos.writeInt( num );
		for (int ix = 0; ix < num; ix++) {

			k = (String)this.keyList.elementAt(ix);
			v = (String)this.valueList.elementAt(ix);

			dos.writeUTF(k);
			dos.writeUTF(v);
	        }
		// One entry "a"="1" gives 10 bytes: 4 for the count, then 3 per string (a 2-byte length
		// plus 1 byte). writeUTF throws UTFDataFormatException above 65535 encoded bytes.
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
	// Null keys and values are dropped, so neither list ever holds null and writeUTF never
	// receives one.
	if (key == null) return;
	if (value == null) return;

	// Type 2 puts the newest entry first, where lookup finds it. Older entries with the same key
	// stay and are saved too.
	if (type == 2) {

	    // just insert at the start of the list (dupes not prevented)
	    keyList.insertElementAt(key, 0);
	    valueList.insertElementAt(value, 0);

	    this.dirty = true;
	}
	else {

	    keyList.addElement(key);
	    valueList.addElement(value);

	    this.dirty = true;
	}
    }

    public final void clear() throws sv.jp.sys.prs.PrefException {

	this.keyList.removeAllElements( );
	this.valueList.removeAllElements( );
	this.dirty = true;
    }

    public final void save() throws sv.jp.sys.prs.PrefException {
        // Write failures are reported to the caller as a PrefException.
        try { writeRecords(false); }
        catch (IOException e) { throw new sv.jp.sys.prs.PrefException(e.toString()); }
        catch (RecordStoreException e) { throw new sv.jp.sys.prs.PrefException(e.toString()); }
    }

    public final String[] keys() throws sv.jp.sys.prs.PrefException {

	// Keys come back in list order, duplicates included.
	String [] keys = new String[this.keyList.size()];

	int ix = 0;
	for (Enumeration numerate = this.keyList.elements(); numerate.hasMoreElements() ; ) {
	    keys[ix++] = (String)numerate.nextElement();
	}
	return keys;
    }

    public final void remove(String key) {

	int ix;
	while ((ix = keyList.indexOf(key)) != -1)
	{
	    keyList.removeElementAt(ix);
	    valueList.removeElementAt(ix);
	}
	// Marks the store dirty even when the key was absent.
	this.dirty = true;
    }

    public final void release() throws sv.jp.sys.prs.PrefException {

	// After release, save() deletes the record store instead of writing it.
	this.keyList.removeAllElements( );
	this.valueList.removeAllElements( );
	this.keyList = null; // make sure gc can catch these right away
	this.valueList = null;
	this.dirty = true;
    }

    public final void removeAt(int idx) throws sv.jp.sys.prs.PrefException {
	
	// Valid positions are 0 to size()-1.
	if (idx < 0 || idx >= keyList.size()) {
	    // out of range
	    throw new sv.jp.sys.prs.PrefException("Index out of bounds");
	}
	keyList.removeElementAt(idx);
	valueList.removeElementAt(idx);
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
