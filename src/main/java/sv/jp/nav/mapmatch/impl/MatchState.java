package sv.jp.nav.mapmatch.impl;

import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * The class for providing the state information of the map matching
 * process.
 *
 */ 
public final class MatchState {
    /**
     * The matched position.
     */
    protected GeoPoint position = new GeoPoint(0, 0, 0);

    /**
     * The map item that the matched position is on.
     */
    protected RoadLink currentItem = null;

    /**
     * Index belonging to currentItem; -1 while no item is matched.
     */
    protected int itemIndex = -1;

    /**
     * The number of matched positions.
     */
    protected int pointCount = 0;

    /**
     * The position-to-position distance.
     */
    protected double distance = 0;

    /**
     * The speed at the matched position.
     */
    protected float speed = 0;

    /**
     * The heading at the matched position.
     */
    protected float heading = Float.NaN;

    /**
     * The bearing of the matched segment, in radians.
     */
    protected double bearing = 0;

    /**
     * The timestamp.
     */
    protected double timestamp = Double.NaN;

    /**
     * The valid flag.
     */
    protected boolean valid = true;

    /**
     * Copies the coordinates of the given point into the matched position.
     */
    final void updatePosition(final GeoPoint pos) {
        // Only the x and y meter values are passed on.
        position.setRaw(pos.xMeters, pos.yMeters);
    }

    /**
     * Resets the state.
     */
    final void reset() {
        // Only the item, its index and the valid flag go back to their initial values; the
        // position, counts, speed, heading and timestamp are kept.
        currentItem = null;
        itemIndex = -1;
        valid = true;
    }
}
