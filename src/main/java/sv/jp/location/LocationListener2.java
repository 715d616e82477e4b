package sv.jp.location;

/**
 * LocationListener2 for location providers.
 * Listener to act on state changes and location updates.
 */
public interface LocationListener2 {
    /**
     * Call when location changes.
     */
    public void onLocationChanged(LocationProvider2 provider, Location2 location);
    
    /**
     * Call when state changes.
     */
    public void onStateChanged(LocationProvider2 provider, int state);
    
}
