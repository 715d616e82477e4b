/*
 * Checks that a new MapViewport maps its anchor's centre to the middle of the size it is given.
 */
package sv.jp.nav.map.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.plugin.impl.MapRotationPlugin;

public class MapViewportTest {

    @Test
    public void firstViewportPutsTheAnchorCenterInTheMiddleOfTheNewSize() {
        MapRotationPlugin anchor = new MapRotationPlugin();
        anchor.setCenter(new GeoPoint(5000L, 7000L, 0f));
        MapViewport viewport = new MapViewport();
        viewport.applyViewport(anchor, 0.5, 240, 320, 0);

        MapPoint center = new MapPoint();
        center.setLonLat(5000L, 7000L);
        viewport.toScreen(center);
        // Half of 240 is 120 and half of 320 is 160, the middle of the size passed above.
        assertEquals(120, center.x);
        assertEquals(160, center.y);
    }
}
