/*
 * Checks the reference counting of pooled overlays: obtaining one registers a listener on its
 * source, and releasing it removes that listener again. The test counts entries in the source's
 * private listeners Vector by reflection, first for OverlayManager on NavData with a stub
 * RouteStage, then for PathOverlay on MapMatcher with a stub PathRenderer.
 */
package sv.jp.nav.map.plg.impl.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.mapmatch.impl.MapMatcher;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/** The pooled overlays leave their source when the last user is released. */
public class OverlayPoolTest {

    @BeforeClass
    public static void runtime() {
        MidpRuntime.init();
        I18nFactory.setLocale(new Locale("en", "GB"));
    }

    /**
     * Reads the private listeners field of the source's own class by reflection and returns the
     * Vector's size; getDeclaredField finds it only if that class declares the field itself.
     */
    private static int listeners(Object source) throws Exception {
        Field f = source.getClass().getDeclaredField("listeners");
        f.setAccessible(true);
        return ((Vector) f.get(source)).size();
    }

    @Test
    public void lastReleaseUnregistersFromTheSource() throws Exception {
        NavData db = NavData.getInstance();
        // The stub answers zero everywhere; only the object passed to obtain and release matters
        // here.
        RouteStage stage = new RouteStage() {
            public short applyFlag(boolean flag) {
                return 0;
            }

            public int apply(GeodeticArea area, byte layers, RecordBuffer buffer, int conflicts) {
                return 0;
            }
        };
        // Counts are compared with this baseline, not with zero, because getInstance hands back a
        // shared object whose listener list may already hold entries.
        int before = listeners(db);
        OverlayManager.obtain(db, null, stage);
        assertEquals(before + 1, listeners(db));
        OverlayManager.release(db, null, stage);
        assertEquals(before, listeners(db));

        MapMatcher matcher = MapMatcher.getInstance();
        PathRenderer renderer = new PathRenderer() {
            public int render(GeoPoint point, GeoPoint mmPoint, RoadLink data, boolean changed, long position,
                    float accuracy, float direction, int state) {
                return 0;
            }
        };
        before = listeners(matcher);
        PathOverlay.obtain(matcher, null, renderer);
        assertEquals(before + 1, listeners(matcher));
        PathOverlay.release(matcher, null, renderer);
        assertEquals(before, listeners(matcher));
    }
}
