package unnamed;

/**
 * GPS transport. Interface to be implemented by different GPS transport
 * protocols (UART, BT, ...).
 */
public interface Transport {

    /** 
     * Gets the size of the GPS buffer 
     * @return the size of the GPS buffer 
     */
    public int getSize();

    /** 
     * Gets the name of the GPS transport
     */
    public String getName();

    /** 
     * Gets the name and or the port of the GPS transport
     * @return the additional name of the GPS transport
     */
    public String getLabel();

    /**
     * Gets the number of valid NMEA sentences stored in the GPS buffer
     * @return the number of valid NMEA sentences stored in the GPS buffer
     */
    public int getCount();

    /**
     * Gets the valid NMEA sentences stored in the GPS buffer
     * @return the valid NMEA sentences stored in the GPS buffer
     */
    public GpsFix getStore();

    /** 
     * Get entries from the NMEA sentences stored in the GPS buffer
     * @return the list of ValueKey representing the indexed NMEA 
     * sentences in the buffer
     */
    public ValueKey getEntries();

    /**
     * Get the timestamp of the last update of the buffer
     */
    public long getTimestamp();

    /**  
     * Adds a listener in order to be notified if the transport state changes.
     * @param l listener to add
     */
    public void addListener(StateListener l);

    /** 
     * Removes a listener. 
     * @param  l listener that should be removed.
     */
    public void removeListener(StateListener l);

    /** 
     * Shuts down the GPS connection and flushes the buffer.
     */
    public void flush();

    /**
     * Returns true if the GPS is ready to be used.
     * @return true if the GPS is ready to be used.
     */
    public boolean isReady();

    /**
     * Set the title name to the GPS transport
     */
    public void setTitle(String title);	
}
