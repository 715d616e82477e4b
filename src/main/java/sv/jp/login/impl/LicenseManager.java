/*
 * Keeps the device identifier, the license key and the demo settings, persisted in the
 * "sv.jp.login" preference store. The license is five dash-separated five-digit parts, 29
 * characters in all. Part 0 holds the check digits: its first digit checks its other four, and its
 * digit i checks part i. The constructor takes the IMEI from hardware, stored preferences or a
 * generated value, then reads the demo config before the stored license so that the config's
 * default license serves as the fallback. Each save of the license or IMEI notifies the registered
 * LoginListeners.
 */
package sv.jp.login.impl;

import java.util.Calendar;
import java.util.Vector;

import sv.jp.login.LoginListener;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.hw.HardwareFactory;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;

public final class LicenseManager {
	
    private String license = null;
    private String suffix = "";
    private String imei = null;
    private String regionCode = null;
    /**
     * Copy of the bytes of part 0; entry i, from 1 to 4, is the digit that part i must produce.
     */
    private byte[] checkDigits = new byte[5];
    private boolean demoEnabled = false;
    private boolean demoMode = false;
    private String demoKey;
    private Vector listeners = new Vector(1);

    /**
     * Starting sum of each part's check digit, indexed by license part.
     */
    private final static int[] checkWeights = { 0, 7, 2, 7, 9 };

    public LicenseManager() {
    	imei = HardwareFactory.getInstance().getImei();
    	if ( imei == null )	loadImei();
    	if ( imei == null ) generateImei();

		loadDemoConfig();
    	loadLicense();
        
    }

    /**
     * The index runs from 0 to 4 at offset index*6, which skips the dashes. With no license the
     * method returns "00000".
     */
    public final String getLicensePart(final int index){
        String out = "00000";
        if(license != null) {
        	out = license.substring(index*6,(index*6+5));
        }
        return out;
    }

    /**
     * Part 0 must be set first: it is checked on its own and then becomes checkDigits, against
     * which parts 1 to 4 are checked. The value must be exactly five characters.
     */
    public final boolean setLicensePart(final String newPartValue,final int index){

        if(newPartValue.length() != 5) return false;

        if(index == 0) {
            if(!checkFirstPart(newPartValue,index)) return false;
            System.arraycopy(newPartValue.getBytes(),0,checkDigits,0, 5);
        } else {
            if(!checkPart(newPartValue,checkDigits[index],index)) return false;
        }
        
        rebuildLicense(newPartValue,index);

        return true;

    }

    /**
     * getLicensePart fills missing parts with "00000", so setting one part on an empty license
     * still yields a 29-character key.
     */
    private void rebuildLicense(final String newPartValue,final int index){
        String newLicense = "";
        for(int i = 0;i<5;i++) {
            if(i != 0){
                newLicense += "-";
            }
            if(i==index) {
                newLicense += newPartValue;
            } else {
                newLicense += getLicensePart(i);
            }
        }
        license = newLicense;
        saveLicense();
    }

    /**
     * The check digit is the weight plus the digit sum, mod 10: "12345" at index 1 gives 7+15 =
     * 22, so '2' is required.
     */
    private boolean checkPart(final String sequence,byte cs,final int index){

        int sum = checkWeights[index];
        byte[] data = sequence.getBytes();

        for(int i=0;i<5;i++) {
            sum += (data[i]-'0');
        }

        if(cs == ('0'+ (sum % 10))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The first digit must equal the weight, which is 0, plus the other four digits, mod 10:
     * "01234" passes because 1+2+3+4 = 10 ends in 0.
     */
    private boolean checkFirstPart(final String sequence,final int index){

        byte[] data = sequence.getBytes();
        int sum;

        sum = checkWeights[index];
        for(int i = 0; i<4; i++) {
            sum += (data[i+1]-'0');
        }

        if( data[0] == ( '0' + (sum % 10) ) ) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean hasLicense(){

        if(license != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * regionCode is taken from characters 6 to 10, which is part 1. A stored value of any length
     * other than 29 is dropped, and a preference error returns before checkDigits is refreshed.
     */
    private void loadLicense(){

    	try {
    		PrefStore ps = PrefFactory.getInstance().open("sv.jp.login", 0);
        	license   = ps.getString    ("license"   , license);
        	if((license != null) && (license.length() > 11)){
        		regionCode = license.substring(6,11);
        	}else{
        		regionCode = "00000";
        	}
        	loadSuffix();
        	if ( license != null && (license.length() != 29) ) {
        		license = null;
        	}
        	demoMode  = ps.getBoolean   ("demo"      , demoMode);
    	} catch (PrefException pe) {
    		pe.printStackTrace();
    		return;
    	}
    	System.arraycopy(getLicensePart(0).getBytes(), 0, checkDigits, 0, 5);
    	
    }
    
    /**
     * Must run before loadLicense, because the license it sets from DEMO/default becomes the
     * default for the stored value.
     */
    private void loadDemoConfig(){
    	AppConfig cfg = AppConfig.getInstance();
		ConfigNode node;
		if ((node = cfg.getSection("LOGIN")) != null) {
			demoEnabled = node.getBoolean("DEMO", "active", demoEnabled);
			demoKey     = node.getString ("DEMO", "key"   , demoKey);
			license     = node.getString ("DEMO", "default", null);
		}    	
    }

    /**
     * Requires a non-null license. The suffix is refreshed from the region before storing, and
     * listeners are notified even if storing failed.
     */
    private void saveLicense(){
    	
    	PrefFactory factory =  PrefFactory.getInstance();
    	
    	if(license.length() > 11) {
    		regionCode = license.substring(6,11);
    	} else {
    		regionCode = "00000";
    	}
    	setSuffix( LicenseKeys.lookupKey(regionCode) );
    	
    	try {
    		PrefStore ps = factory.open( "sv.jp.login", 0 );
    		ps.setString( "license" , license );
    		ps.save();
    	} catch (PrefException pe) {
    		pe.printStackTrace();
    	}

    	notifyListeners();

    }

    public final String getLicense(){
        return license;
    }

    public final String getImei(){
        if(imei == null) generateImei();
        return imei;
    }
    
    /**
     * Builds "G" followed by a two-digit year, month, day, hour, minute and second, then three
     * millisecond digits, 16 characters in all, and stores it.
     */
    private void generateImei(){
        StringBuffer x = new StringBuffer();
        x.append("G"); // it means generated
        Calendar ts = Calendar.getInstance();
        appendPadded(x, Integer.toString(ts.get(Calendar.YEAR) % 100), 2);
        appendPadded(x, Integer.toString(ts.get(Calendar.MONTH) + 1), 2);
        appendPadded(x, Integer.toString(ts.get(Calendar.DATE)), 2);
        appendPadded(x, Integer.toString(ts.get(Calendar.HOUR_OF_DAY)), 2);
        appendPadded(x, Integer.toString(ts.get(Calendar.MINUTE)), 2);
        appendPadded(x, Integer.toString(ts.get(Calendar.SECOND)), 2);
        appendPadded(x, Long.toString(System.currentTimeMillis() % 1000), 3);
        imei = x.toString();
        saveImei();
    }
    
    /**
     * Pads with leading zeros up to padding, so "7" with 2 gives "07"; longer values are appended
     * whole.
     */
    private void appendPadded(StringBuffer buff, final String number, final int padding){
    	for (int i = 0; i < padding-number.length(); i++) buff.append("0");
    	buff.append(number);
    }
    
    /**
     * null or empty clears the IMEI, and saveImei then removes the stored value.
     */
    public final void setImei(final String imei){
    	if (imei == null || imei.equals("")) {
    		this.imei = null;
    	} else {
    	   	this.imei = imei;
    	}
    	saveImei();
    }
    
    private void saveImei(){
    	PrefFactory factory =  PrefFactory.getInstance();
    	try {
    		PrefStore ps = factory.open( "sv.jp.login", 0 );
    		if (imei == null) {
    			ps.remove("imei");
    		} else {
    			ps.setString( "imei" , imei );
    		}
    		ps.save();
    	} catch (PrefException pe) {
    	}
    	notifyListeners();
    }

    private void loadImei(){
    	PrefFactory factory =  PrefFactory.getInstance();
    	try {
    		PrefStore ps = factory.open( "sv.jp.login", 0 );
    		imei = ps.getString("imei", null);
    	} catch (PrefException pe) {
    	}
    }

    public final boolean isDemo(){
        return demoEnabled;
    }
    
    public final void resetLicense(){
    	license = "00000-00000-00000-00000-00000";
    	saveLicense();
    }
    
    /**
     * Ignored unless the config enabled demo. Turning demo on replaces the license with one
     * generated from the IMEI.
     */
    public final void setDemo(final boolean demo){
    	if(demoEnabled){
    		demoMode = demo;
    		if (demoMode) {
    			license = generateLicense();
    			saveLicense();
    		}
    		// store new demo mode
    		PrefFactory factory =  PrefFactory.getInstance();
        	try {
        		PrefStore ps = factory.open( "sv.jp.login", 0 );
        		ps.setBoolean( "demo" , demoMode );
        		ps.save();
        	} catch (PrefException pe) {
        		pe.printStackTrace();
        	}
    	}
    }

    /**
     * Takes the digits of the IMEI, keeps the last 15 or pads right with zeros to 15, and splits
     * them into the last three license parts. Part 1 comes from characters 6 to 10 of demoKey,
     * which must therefore be at least 11 long. Also sets license and checkDigits.
     */
    private String generateLicense(){
    	String[] parts = new String[5];
    	
    	StringBuffer b = new StringBuffer();
    	if (imei == null) generateImei();
        for(int i=0; i < imei.length(); i++) {
        	if (imei.charAt(i)>='0' && imei.charAt(i)<='9') b.append(imei.charAt(i));
        }
        String d = b.toString();
        if (d.length() > 15) d = d.substring(d.length() - 15);
        while (d.length() < 15) {
        	d += "0";
        }
        parts[1] = d.substring(0, 5);
        parts[2] = d.substring(5, 10);
        parts[3] = d.substring(10);

    	parts[0] = demoKey.substring(6, 11);
    	String checksum = computeCheckDigits(parts);
    	
    	license = checksum + "-" + parts[0] + "-"
    			+ parts[1] + "-" + parts[2] + "-" + parts[3];
    	
    	System.arraycopy(checksum.getBytes(), 0, checkDigits, 0, 5);

    	return license;
    	
    }
    
    /**
     * parts[i] is license part i+1, so it uses weight i+1. The first check digit is then computed
     * from the other four, as checkFirstPart expects.
     */
    private String computeCheckDigits(String[] parts){
    	byte[] checkDigits = new byte[5];
        for (int i = 0; i < 4; i++) {
            byte[] data = parts[i].getBytes();
            int sum = checkWeights[1 + i];
            for (int k = 0; k < 5; k++) {
                sum += data[k] - '0';
            }
            checkDigits[1 + i] = (byte) ('0' + sum % 10);
        }
        
    	int sum = checkWeights[0];
    	for(int k=0; k<4; k++) {
    		sum += (checkDigits[k+1]-'0');
    	}
    	checkDigits[0] = (byte)( '0' + (sum % 10) );   	
    	return new String(checkDigits);
    }

    /**
     * Duplicate listeners are ignored; notifyListeners calls them in registration order on the
     * caller's thread.
     */
    public final void addListener(final LoginListener loginListener){
    	if(listeners.contains(loginListener) == false){
    		listeners.addElement(loginListener);
    	}
    }
    
    private void notifyListeners(){
    	for (int i=0;i<listeners.size();i++){
    		((LoginListener)listeners.elementAt(i)).onChanged(this);
    	}
    }
    
    public final String getRegion(){
    	return regionCode;
    }
    
    /**
     * Checks each part against checkDigits as held in memory, not against part 0 re-read from the
     * license string.
     */
    public final boolean isLicenseValid(){
    	if(!checkFirstPart(getLicensePart(0),0)) return false;
    	for (int i = 1; i < 5; i++) {
			if(!checkPart(getLicensePart(i),checkDigits[i],i)) return false;
		}
    	return true;
    }

    public final String getSuffix(){
        return suffix;
    }
    
    /**
     * Stored at once; loadSuffix restores it, defaulting to an empty string.
     */
    public final void setSuffix(final String suffix){
    	this.suffix = suffix;
    	saveSuffix();
    }
    
    private void saveSuffix(){
    	PrefFactory factory =  PrefFactory.getInstance();
    	try {
    		PrefStore ps = factory.open( "sv.jp.login", 0 );
    		ps.setString( "suffix" , suffix );
    		ps.save();
    	} catch (PrefException pe) {
    	}
    }
    
    private void loadSuffix(){
    	PrefFactory factory =  PrefFactory.getInstance();
    	try {
    		PrefStore ps = factory.open( "sv.jp.login", 0 );
    		suffix = ps.getString("suffix", "");
    	} catch (PrefException pe) {
    	}
    }
    
}
