package sv.jp.location;

import sv.jp.location.impl.LocationProviderMgrImpl;

/**
 * A singleton to handle a single mgr for all components.
 */
public final class LocationProviderHolder {
    
    private static LocationProviderMgrImpl instance;
    
    /**
     * Synchronized so that concurrent first calls create exactly one manager, and every later call
     * returns that same instance.
     */
    public static final synchronized LocationProviderMgrImpl getInstance() {
        if (instance == null) {
            instance = new LocationProviderMgrImpl();
        }
        return instance;
    }
}
