package sv.jp.nav.mm;

import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * Implemented by PathOverlay, which renders on every location and route update. It reacts to
 * updateAt only for state 6, to onStateChanged only for states 1, 3, 4 and 5, and ignores
 * onModeChanged.
 */
public interface LocationListener2 {

    /**
     * Called with a new route position and its matched position.
     */
    public void updateRoute(final GeoPoint current, final GeoPoint position, final RoadLink data, final double distanceToLink, final boolean changed, final long timestamp, final float accuracy, final float direction, final boolean measure);

    /**
     * Called with a new location.
     */
    public void updateLocation(final GeoPoint current, final RoadLink data, final boolean changed, final long timestamp, final long accTime, final float accuracy, final float direction, final boolean measure);

    /**
     * Called by the generator with a generated position and a state code.
     */
    public void updateAt(final GeoPoint current, final float accuracy, final float direction, final int state);

    /**
     * Called when the state of the source changes.
     * @param mode The new state
     */
    public void onStateChanged(final int mode);

    /**
     * Called when the mode of the source changes.
     * @param mode The new mode
     */
    public void onModeChanged(final int mode);
}
