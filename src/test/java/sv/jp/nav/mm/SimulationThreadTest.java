package sv.jp.nav.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sv.jp.nav.RouteFixture;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.mm.simu.SimulationThread;

public class SimulationThreadTest {

    /** Records updateLocation calls until the destination link has been driven to its end. */
    static final class Recorder implements LocationListener2 {
        final List<Object[]> calls = new ArrayList<Object[]>();
        boolean done;

        public synchronized void updateLocation(GeoPoint p, RoadLink link, boolean fwd, long routeOff, long linkOff,
                float speed, float heading, boolean valid) {
            if (done) {
                return;
            }
            calls.add(new Object[] {new GeoPoint(p.xMeters, p.yMeters, 0f), link, fwd, linkOff, speed, heading});
            if (link.isToll() && linkOff >= link.getLength()) {
                done = true;
                notifyAll();
            }
        }

        public void updateRoute(GeoPoint c, GeoPoint p, RoadLink d, double l, boolean ch, long t, float a, float dir, boolean m) { }
        public void updateAt(GeoPoint c, float a, float d, int s) { }
        public void onStateChanged(int mode) { }
        public void onModeChanged(int mode) { }
    }

    /** Simulation: the thread drives a position along the route, link by link, to the destination. */
    @Test
    public void drivesPositionAlongRoute() throws Exception {
        RouteFixture route = RouteFixture.standard();
        NavData nav = route.load();
        Recorder rec = new Recorder();
        SimulationThread sim = new SimulationThread(0, 50);
        sim.addObserver(rec);
        sim.start();
        try {
            synchronized (rec) {
                for (int i = 0; i < 50 && !rec.done; i++) {
                    rec.wait(100);
                }
            }
        } finally {
            sim.stop();
        }
        assertTrue("reached the destination", rec.done);

        // starts on the route link with the most remaining distance (link 0), visits links in chain order
        int expected = 0;
        long lastY = Long.MIN_VALUE, lastX = Long.MIN_VALUE;
        for (Object[] c : rec.calls) {
            RoadLink link = (RoadLink) c[1];
            if (link != nav.getLink(expected)) {
                assertEquals(nav.getLink(expected + 1), link);
                expected++;
            }
            GeoPoint p = (GeoPoint) c[0];
            assertTrue((Boolean) c[2]);
            if (expected < 3) {
                // north on High Street: heading 0, y grows, x stays on the link
                assertEquals(0f, (Float) c[5], 0f);
                assertTrue(p.yMeters > lastY);
                assertEquals(link.getStart().xMeters, p.xMeters, 1);
            } else {
                // east on Mill Lane: heading 90
                assertEquals(90f, (Float) c[5], 0f);
                assertTrue(p.xMeters > lastX);
                assertEquals(link.getStart().yMeters, p.yMeters, 1);
            }
            lastX = p.xMeters;
            lastY = p.yMeters;
            // level 2 links step 25 m; the manoeuvre link (cost bit 0) is driven slower, 20 m
            assertEquals(link == nav.getLink(2) ? 20f : 25f, (Float) c[4], 1f);
        }
        assertEquals(4, expected);
        GeoPoint last = (GeoPoint) rec.calls.get(rec.calls.size() - 1)[0];
        GeoPoint end = nav.getLink(4).getEnd();
        assertEquals(end.xMeters, last.xMeters, 1);
        assertEquals(end.yMeters, last.yMeters, 1);
    }

    /** Stopped while no links are loaded: the waiting thread ends. */
    @Test
    public void stopsWithNoLinksLoaded() throws Exception {
        short links = NavData.linkCount;
        NavData.linkCount = 0;
        try {
            SimulationThread sim = new SimulationThread(0, 50);
            Field f = SimulationThread.class.getDeclaredField("thread");
            f.setAccessible(true);
            Thread worker = (Thread) f.get(sim);
            worker.setDaemon(true);
            sim.start();
            for (int i = 0; i < 100 && worker.getState() != Thread.State.WAITING
                    && worker.getState() != Thread.State.TIMED_WAITING; i++) {
                Thread.sleep(20);
            }
            sim.stop();
            worker.join(10000);
            assertFalse("the simulation thread did not end", worker.isAlive());
        } finally {
            NavData.linkCount = links;
        }
    }
}
