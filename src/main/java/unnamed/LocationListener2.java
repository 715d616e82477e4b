/*
 * Callback interface for position updates and provider state changes.
 */
package unnamed;

public interface LocationListener2 {
    void onLocationChanged(Transport provider, GpsFix location);

    void onProviderStateChanged(Transport provider, int state);
}
