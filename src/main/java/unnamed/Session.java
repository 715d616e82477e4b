/*
 * Keeps a 29-character key made of five dash-separated parts of five characters each, plus a
 * device identifier, a suffix and demo state, all stored in the "sv.jp.login" record. The
 * constructor takes the identifier from the hardware, then from storage, and otherwise generates
 * one, and then loads the demo config and the stored key. setPart checks a part against the check
 * digits and rebuilds the whole key. Part 0 checks itself and supplies, through checkDigits, the
 * check digit for each later part. Every save of the key or the identifier notifies the registered
 * listeners.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public final class Session 
{
  
  public String license = null;
  public String suffix = "";
  private String imei = null;
  public String shortCode = null;
  /**
   * Bytes of part 0: byte n is the expected check digit of part n, and byte 0 checks characters 1
   * to 4 of part 0.
   */
  private byte[] checkDigits = new byte[5];
  public boolean demoActive = false;
  private boolean demoEnabled = false;
  private String demoKey;
  private Vector listeners = new Vector(1);

  public Session() 
  {
    imei = HardwareAccess.getHardware().getImei();
    if (imei == null) {
      loadImei();
    }
    if(imei == null) {
      generateImei();
    }
    // loadDemo may set a default key from config, and loadLicense then reads the stored key with
    // that default as fallback, so a stored key wins.
    loadDemo();
    loadLicense();
  }
  
  public final String getPart(int n) 
  {
    if (license != null) 
    {
      // Part n covers characters n*6 to n*6+4; for example, n = 2 gives characters 12 to 16.
      return license.substring(n * 6, n * 6 + 5);
    } 
    else 
    {
      return "00000";
    }
  }
  
  /*
   * @return false:verify error or length of part is not equal to 5
   */
  public final boolean setPart(String part, int n) 
  {
    if (part.length() != 5) 
    {
      return false;
    }
    
    if (n == 0) 
    {
      // Part 0 is checked against its own first digit and then becomes the source of check digits,
      // so it is copied before the key is rebuilt.
      if (verifyFirstPart(part, n)) 
      {
        System.arraycopy(part.getBytes(), 0, checkDigits, 0, 5);
        rebuildLicense(part, n);
        return true;
      }
    } 
    else 
    {
      if (verifyPart(part, checkDigits[n], n)) 
      {
        rebuildLicense(part, n);
        return true;
      }
    }
    
    return false;
  }
  
  private void rebuildLicense(String part, int n) 
  {
    String part2;
    // modify n-th part
    String newKey = "";
    for (int i = 0; i < 5; i++) 
    {
      if (i != 0) {
        newKey = new StringBuffer(String.valueOf(newKey)).append("-").toString();
      }
      // Puts the new part at n and keeps the others, which read as "00000" when no key exists yet.
      if (i == n) 
      {
        part2 = part;
      } 
      else 
      {
        part2 = getPart(i);
      }
      
      // append part to new key
      newKey = new StringBuffer(String.valueOf(newKey)).append(part2).toString();
    }
    license = newKey;
      saveLicense();
  }
  
  private boolean verifyPart(String part, byte check, int n) 
  {
    // Example: n = 2 and part "12345" give 2 + 15 = 17, so the check byte must be '7' (48 + 7).
    int sum = weights[n];
    byte[] converted = part.getBytes();
    for (int i = 0; i < 5; i++) 
    {
      sum += converted[i] - 48;
    }
    if (check == sum % 10 + 48) 
    {
      return true;
    } 
    else 
    {
      return false;
    }
  }
  
  /*
   * only suitable for 0 part,because that part contain check digit
   */
  private boolean verifyFirstPart(String part, int n)
  {
    byte[] converted = part.getBytes();
    // weights[0] is never set, so it stays 0; for example, "01234" sums to 10, which needs '0' as
    // the first character.
    int sum = weights[n];
    for (int i = 0; i < 4; i++) {
      sum += converted[i + 1] - 48;
    }
    if (converted[0] == sum % 10 + 48) {
      return true;
    }
    return false;
  }

  public final boolean isValid()
  {
    // Checks only that a key is present, not its digits; verifyAll does that.
    if(license != null) {
      return true;
    } else {
      return false;
    }
  }

  private void loadLicense() {
    Storage storage = Storage.getInstance();
    try{
      StorageRecord record = storage.openConnection("sv.jp.login", 0);
      license = record.getString("license", license);
      // shortCode is characters 6 to 10, which is part 1.
      if (license  == null || license.length() <= 11) {
        shortCode = "00000";
      } else {
        shortCode = license.substring(6,11);
      }
      loadSuffix();
      // A key that is not exactly 29 characters is dropped only after shortCode has been taken
      // from it.
      if (license != null && license.length() != 29) {
        license = null;
      }
      demoEnabled = record.getBoolean("demo", demoEnabled);
      // Reloads the check digits from part 0, which reads as "00000" when no key is held.
      System.arraycopy(getPart(0).getBytes(), 0, checkDigits, 0, 5);
    }catch(StorageException e){
      e.printStackTrace();
    }
  }

  private void loadDemo() {
    ConfigLoader config;
    ConfigNodeWrapper wrapper;
    if((wrapper = (config = ConfigLoader.getInstance()).getNode("LOGIN")) != null) {
      demoActive = wrapper.getBoolean("DEMO", "active", demoActive);
      demoKey = wrapper.getString("DEMO", "key", demoKey);
      // Replaces the key with the config default, or with null when the config has none.
      license = wrapper.getString("DEMO", "default", null);
    }
  }

  private void saveLicense() {
    Storage storage = Storage.getInstance();
    // Expects a non-null key; the suffix is derived from shortCode through CodeTable and saved
    // separately, and listeners are notified even when storage fails.
    if (license.length() > 11) {
      shortCode = license.substring(6,11);
    } else {
      shortCode = "00000";
    }
    setSuffix(CodeTable.lookup(shortCode));
    try{
      StorageRecord record = storage.openConnection("sv.jp.login", 0);
      record.putString("license", license);
      record.save();
    }catch(StorageException e){
      e.printStackTrace();
    }
    notifyListeners();
  }
  
  public final String getImei()
  {
    if(imei == null) {
      generateImei();
    }
    return imei;
  }
  
  private void generateImei()
  {
    StringBuffer builder = new StringBuffer();
    builder.append("G");
    Calendar now = Calendar.getInstance();
    // Calendar fields YEAR, MONTH (0-based, hence +1), DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
    // SECOND, then milliseconds, give "G" followed by 15 digits.
    appendPadded(builder, Integer.toString(now.get(1) % 100), 2);
    appendPadded(builder, Integer.toString(now.get(2) + 1), 2);
    appendPadded(builder, Integer.toString(now.get(5)), 2);
    appendPadded(builder, Integer.toString(now.get(11)), 2);
    appendPadded(builder, Integer.toString(now.get(12)), 2);
    appendPadded(builder, Integer.toString(now.get(13)), 2);
    appendPadded(builder, Long.toString(System.currentTimeMillis() % 1000L), 3);
    imei = builder.toString();
    saveImei();
  }

  private void appendPadded(StringBuffer buf, String value, int width) {
    // Pads with leading zeros; a value longer than width is appended as it is.
    for (int n = 0; n < width - value.length(); n++) {
      buf.append("0");
    }
    buf.append(value);
  }
  
  public final void setImei(String newImei) {
    // null or empty removes the stored entry, and getImei then generates a new identifier.
    if (newImei == null || newImei.equals("")) {
      imei = null;
    } else {
      imei = newImei;
    }
    saveImei();
  }
  
  private void saveImei() {
    Storage storage = Storage.getInstance();
    try{
      StorageRecord record = storage.openConnection("sv.jp.login", 0);
      if (imei == null) {
        record.remove("imei");
      } else {
        record.putString("imei", imei);
      }
      record.save();
    } catch(StorageException e){}
    notifyListeners();
  }
  
  private void loadImei() {
    Storage storage = Storage.getInstance();
    try{
      StorageRecord record = storage.openConnection("sv.jp.login", 0);
      imei = record.getString("imei", null);
    }catch(StorageException e){}
  }

  public final void resetLicense()
  {
    // Unlike setPart, this skips checking and leaves checkDigits as they were.
    license = "00000-00000-00000-00000-00000";
    saveLicense();
  }

  public final void setDemo(boolean state)
  {
    // Does nothing unless the config enabled the demo; otherwise the state is stored whether it is
    // turned on or off.
    if (demoActive) 
    {
      demoEnabled = state;
      
      if (demoEnabled) 
      {
        license = generateLicense();
        saveLicense();
      }
      Storage storage = Storage.getInstance();
      try 
      {
        StorageRecord record = storage.openConnection("sv.jp.login", 0);
        record.putBoolean("demo", demoEnabled);
        record.save();
      } 
      catch (StorageException e) 
      {
        e.printStackTrace();
      }
    }
  }

  private String generateLicense()
  {
    String[] cells = new String[5];
    StringBuffer numbers = new StringBuffer();

    // get imei
    if(imei == null) {
      generateImei();
    }
    // strip numbers
    for(int n = 0; n < imei.length(); n++) {
      // A generated identifier yields exactly 15 digits here.
      if(imei.charAt(n) >= '0' && imei.charAt(n) <= '9') numbers.append(imei.charAt(n));
    }
    String key = numbers.toString();
    // truncate
    if(key.length() > 15) {
      // Keeps the last 15 digits, and shorter runs are padded on the right with zeros.
      key = key.substring(key.length() - 15);
    }
    // pad
    while(key.length() < 15) key = new StringBuffer(String.valueOf(key)).append("0").toString();
    // pick out cell fields
    cells[1] = key.substring(0, 5);
    cells[2] = key.substring(5, 10);
    cells[3] = key.substring(10);
    // get cell 0 from demo key.
    cells[0] = demoKey.substring(6, 11);
    // check sum
    String check = computeCheck(cells);
    // compose license
    license = new StringBuffer(String.valueOf(check)).append("-").append(cells[0]).append("-").append(cells[1]).append("-").append(cells[2]).append("-").append(cells[3]).toString();
    System.arraycopy(check.getBytes(), 0, checkDigits, 0, 5);
    return license;
  }
  
  private String computeCheck(String[] parts) 
  {
    byte[] fields = new byte[5];
    
    for (int i = 0; i < 4; i++) 
    {
      byte[] converted = parts[i].getBytes();
      int sum = weights[i + 1];
      for (int ii = 0; ii < 5; ii++) 
      {
        sum += converted[ii] - 48;
      }
      // Byte i+1 is the check digit of parts[i], using the same rule as verifyPart for part i+1.
      fields[i + 1] = (byte)(sum % 10 + 48);
    }
    int check = weights[0];
    for (int i = 0; i < 4; i++) 
    {
      check += fields[i + 1] - 48;
    }
    // Byte 0 sums bytes 1 to 4 with weights[0], as verifyFirstPart expects.
    fields[0] = (byte)(check % 10 + 48);
    return new String(fields);
  }

  public final void addListener(EventListener listener) 
  {
    // Duplicates are ignored; notifyListeners calls listeners in the order they were added.
    if (!listeners.contains(listener)) 
    {
      listeners.addElement(listener);
    }
  }
  
  private void notifyListeners() 
  {
    for (int i = 0; i < listeners.size(); i++) 
    {
      EventListener listner = (EventListener)listeners.elementAt(i);
      listner.onEvent(this);
    }
  }

  public final boolean verifyAll() 
  {
    if (!verifyFirstPart(getPart(0), 0)) {
      return false;
    }
    for (int n = 1; n < 5; n++) {
      String number = getPart(n);
      if (!verifyPart(number, checkDigits[n], n)) {
        return false;
      }
    }
    return true;
  }

  public final void setSuffix(String newSuffix)
  {
    suffix = newSuffix;
    saveSuffix();
  }

  private void saveSuffix()
  {
    Storage storage = Storage.getInstance();
    try
    {
      StorageRecord record = storage.openConnection("sv.jp.login", 0);
      record.putString("suffix", suffix);
      record.save();
    }
    catch (StorageException e) {}
  }
  
  private void loadSuffix()
  {
    Storage storage = Storage.getInstance();
    try
    {
      StorageRecord record = storage.openConnection("sv.jp.login", 0);
      suffix = record.getString("suffix", "");
    }
    catch (StorageException e) {}
  }

  /**
   * Added to each part's digit sum; index 0 is never set, so it stays 0.
   */
  private static int[] weights;
  static 
  {
    int[] weights = new int[5];
    weights[1] = 7;
    weights[2] = 2;
    weights[3] = 7;
    weights[4] = 9;
    Session.weights = weights;
  }
}
