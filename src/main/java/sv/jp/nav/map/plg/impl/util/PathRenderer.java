package sv.jp.nav.map.plg.impl.util;

import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * Called on every refresh of a PathOverlay. The masks from all renderers are OR-ed before they
 * reach the map service.
 */
public interface PathRenderer {

    /**
     * Called with the current position data of the overlay.
     * @return A bit-mask passed to the map service if not 0
     */
    public int render(GeoPoint point, GeoPoint mmPoint, RoadLink data, boolean changed, long position, float accuracy, float direction, int state);
}
