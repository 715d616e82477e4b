package unnamed;

/**
 * StorageRecord
 */
public interface StorageRecord {

  /**
   * putString
   * 
   * @param key
   *          String
   * @param value
   *          String
   * @return void
   */
  void putString(String key, String value);

  /**
   * getString
   * 
   * @param key
   *          String
   * @param def
   *          String
   * @return String
   */
  String getString(String key, String def);

  /**
   * remove
   * 
   * @param key
   *          String
   * @return void
   */
  void remove(String key);

  /**
   * putBoolean
   * 
   * @param key
   *          String
   * @param value
   *          boolean
   * @return void
   */
  void putBoolean(String key, boolean value);

  /**
   * getBoolean
   * 
   * @param key
   *          String
   * @param def
   *          boolean
   * @return boolean
   */
  boolean getBoolean(String key, boolean def);

  /**
   * putInt
   * 
   * @param key
   *          String
   * @param value
   *          int
   * @return void
   */
  void putInt(String key, int value);

  /**
   * getInt
   * 
   * @param key
   *          String
   * @param def
   *          int
   * @return int
   */
  int getInt(String key, int def);

  /**
   * putDouble
   * 
   * @param key
   *          String
   * @param value
   *          double
   * @return void
   */
  void putDouble(String key, double value);

  /**
   * getDouble
   * 
   * @param key
   *          String
   * @param def
   *          double
   * @return double
   */
  double getDouble(String key, double def);

  /**
   * putLong
   * 
   * @param key
   *          String
   * @param value
   *          long
   * @return void
   */
  void putLong(String key, long value);

  /**
   * getLong
   * 
   * @param key
   *          String
   * @param def
   *          long
   * @return long
   */
  long getLong(String key, long def);

  /**
   * keys
   * 
   * @return String[]
   * @throws StorageException
   */
  String[] keys() throws StorageException;

  /**
   * flush
   * 
   * @throws StorageException
   * @return void
   */
  void flush() throws StorageException;

  /**
   * save
   * 
   * @throws StorageException
   * @return void
   */
  void save() throws StorageException;

  /**
   * clear
   * 
   * @throws StorageException
   * @return void
   */
  void clear() throws StorageException;
}
