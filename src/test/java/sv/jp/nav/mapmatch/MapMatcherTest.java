package sv.jp.nav.mapmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.RouteFixture;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mapmatch.impl.MapMatcher;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

public class MapMatcherTest {

    @BeforeClass
    public static void runtime() {
        // the matcher registers with the location manager, which names its providers through I18N
        MidpRuntime.init();
        I18nFactory.setLocale(new Locale("en", "GB"));
    }

    /** Keeps the last matched link and position. */
    static final class Recorder implements LocationListener2 {
        int count;
        RoadLink link;
        GeoPoint position;
        boolean forward;

        public synchronized void updateLocation(GeoPoint p, RoadLink l, boolean fwd, long routeOff, long linkOff,
                float speed, float heading, boolean valid) {
            count++;
            link = l;
            forward = fwd;
            position = new GeoPoint(p.xMeters, p.yMeters, 0f);
            notifyAll();
        }

        public void updateRoute(GeoPoint c, GeoPoint p, RoadLink d, double l, boolean ch, long t, float a, float dir, boolean m) { }
        public void updateAt(GeoPoint c, float a, float d, int s) { }
        public void onStateChanged(int mode) { }
        public synchronized void onModeChanged(int mode) {
            // 100: the matcher has taken the new database
            dataReady |= mode == 100;
            notifyAll();
        }

        boolean dataReady;
    }

    /** A GPS fix at east/north metres from the route origin. */
    static Location2 fix(double east, double north, final float course) {
        double[] ll = RouteFixture.latLon(east, north);
        return new Location2(new Coordinates(ll[0], ll[1], 5f)) {
            {
                valid = true;
                hasFix = true;
                speed = 10f;
                this.course = course;
            }
        };
    }

    private static void waitFor(MapMatcher mm) throws InterruptedException {
        for (int i = 0; i < 100 && !mm.isReady(); i++) {
            Thread.sleep(20);
        }
        assertTrue("matcher ready", mm.isReady());
    }

    /** Map matching: fixes along the route, a few metres off the road, are matched to the right links. */
    @Test
    public void fixesAlongRouteMatchTheRightLinks() throws Exception {
        MapMatcher mm = MapMatcher.getInstance();
        Recorder rec = new Recorder();
        mm.addObserver(rec);
        try {
            waitFor(mm);
            RouteFixture route = RouteFixture.standard();
            NavData nav = route.load();
            synchronized (rec) {
                for (int w = 0; w < 100 && !rec.dataReady; w++) {
                    rec.wait(20);
                }
            }
            assertTrue("matcher saw the route", rec.dataReady);

            // {link, metres along it}; north on links 0-2 (course ~0), east on links 3-4 (course 90)
            int[][] drive = {{0, 40}, {0, 120}, {1, 40}, {1, 140}, {2, 60}, {2, 150}, {3, 50}, {3, 150}, {4, 60}, {4, 160}};
            for (int i = 0; i < drive.length; i++) {
                int li = drive[i][0];
                double[] p = route.along(li, drive[i][1]);
                boolean north = li < 3;
                // 6 m to the side of the road
                Location2 loc = north ? fix(p[0] + 6, p[1], 1f) : fix(p[0], p[1] - 6, 90f);
                waitFor(mm);
                int before;
                synchronized (rec) {
                    before = rec.count;
                    mm.onLocationChanged(null, loc);
                    for (int w = 0; w < 150 && rec.count == before; w++) {
                        rec.wait(20);
                    }
                }
                assertTrue("fix " + i + " matched", rec.count > before);
                assertSame("fix " + i, nav.getLink(li), rec.link);
                assertTrue(rec.forward);
                // snapped onto the road
                RoadLink link = nav.getLink(li);
                if (north) {
                    assertEquals(link.getStart().xMeters, rec.position.xMeters, 1);
                } else {
                    assertEquals(link.getStart().yMeters, rec.position.yMeters, 1);
                }
            }
            assertNotNull(rec.position);
        } finally {
            mm.removeObserver(rec);
        }
    }
}
