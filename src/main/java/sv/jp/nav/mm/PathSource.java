package sv.jp.nav.mm;

import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * Source of location and route updates.
 */
public interface PathSource {

    /**
     * Returns the current position.
     * @return current position
     */
    public GeoPoint getBounds();

    /**
     * Add the passed listener which gets notifications about updates of the location
     * @param listener
     */
    public void addObserver(final LocationListener2 listener);

    /**
     * Remove the referred listener
     * @param listener
     */
    public void removeObserver(final LocationListener2 listener);
    
    /**
	 * Returns the current mode of this source
	 * @return The current mode
	 */
	public int getMode();
}
