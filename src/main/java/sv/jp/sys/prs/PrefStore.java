/*
 * Defines a string-keyed preference store with typed getters that take a fallback default, plus
 * removal, key listing, and save and release operations.
 */
package sv.jp.sys.prs;

public interface PrefStore {

    public void setString(String key, String value);
    public String getString(String key, String def);

    public void remove(String key);
    public void clear() throws PrefException;
    public String[] keys() throws PrefException;

    public void setInt(String key, int value);
    /**
     * In both stores shown, def is returned when the key is absent or its stored text does not
     * parse.
     */
    public int getInt(String key, int def);

    public void setDouble(String key, double value);
    public double getDouble(String key, double def);

    public void setLong(String key, long value);
    public long getLong(String key, long def);

    public void setBoolean(String key, boolean value);
    public boolean getBoolean(String key, boolean def);

    public void release() throws PrefException;
    /**
     * Both stores shown write only when an entry changed since load.
     */
    public void save() throws PrefException;
    public int size();
}
