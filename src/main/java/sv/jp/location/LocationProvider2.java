package sv.jp.location;

/**
 * A minimal location provider interface.
 */
public interface LocationProvider2 {

    /** getMode() values: the fix state of a provider. */
    public static final int VALIDITY_CURRENT = 0;
    public static final int LOCATION_AVAILABLE = 1;
    public static final int LOCATION_WAITING = 2;
    public static final int STOPPED = 3;
    public static final int WAITING = 4;
    public static final int STUCK = 5;
    
    /**
     * Adds a location listener.
     */
    public void addListener(LocationListener2 listener);
    
    /**
     * Removes a location listener.
     * @param listener
     */
    public void removeListener(LocationListener2 listener);
    
    /**
     * Gets id of provider.
     */
    public ProviderId getProviderId();
    
    /**
     * Retrieves the type of the provider (config MODULE type).
     */
    public int getType();
    
    /**
     * Retrieves the current location from the provider.
     */
    public Location2 getLocation();    
    
    /**
     * Tells the status of the provider.
     */
    public boolean isRunning();
    
    /**
     * Stops the provider.
     */
    public void stop();
    
    /**
     * Retrieves the mode of the provider.
     */
    public int getMode();
    
    /**
     * Get informations about the provider as string.
     */
    public String getInfo();
    
    /**
     * getName, setKey and getTimestamp have no contract here, so their meaning depends on each
     * implementation.
     */
    public String getName();

    public void setKey(String key);

    public long getTimestamp();

}
