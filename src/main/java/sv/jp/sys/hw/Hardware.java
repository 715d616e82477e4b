package sv.jp.sys.hw;

/**
 * <b>Hardware</b> interface for hardware wrappers.
 * <br><br>
 * <b>See also:</b>
 * <ul>
 * <li>HardwareFactory</li>
 * </ul>
 *
 *
 */

public interface Hardware {
	
	/**
	 * HWWrapper forwards this to the selected hardware and does nothing when none was found.
	 */
	public void setEnabled(boolean enable);
	
	/**
	 * Returns hardware wrapper name
	 * 
	 * @return hardware name
	 */
	
	public String getName();

    /**
     * Return wether this hardware wrapper is usable or not.
     * 
     * @return boolean
     */
    
    public boolean isAvailable();

    /**
     * Returns the device IMEI, or null when the hardware does not tell it.
     */
    public String getImei();
}
