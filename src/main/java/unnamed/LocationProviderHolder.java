/*
 * Creates one shared LocationProviderMgrImpl on first request, under synchronization, and returns
 * it afterwards.
 */
package unnamed;

import sv.jp.location.impl.LocationProviderMgrImpl;

public final class LocationProviderHolder {
    private static LocationProviderMgrImpl provider = null;

    public static final synchronized LocationProviderMgrImpl getProvider() {
        if (provider == null) {
            provider = new LocationProviderMgrImpl();
        }
        return provider;
    }
}
