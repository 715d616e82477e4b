package sv.jp.nav.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sv.jp.nav.RouteFixture;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;

public class NavDataLoadTest {

    /** Loading: a small route in the MapLoader bit format loads into NavData with its links chained. */
    @Test
    public void routeLoadsWithLinksChained() throws Exception {
        RouteFixture route = RouteFixture.standard();
        NavData nav = route.load();

        assertEquals(route.size(), nav.getLinkCount());
        for (int i = 0; i < route.size(); i++) {
            RoadLink link = nav.getLink(i);
            assertSame(i + 1 < route.size() ? nav.getLink(i + 1) : null, link.getNext());
            assertSame(i > 0 ? nav.getLink(i - 1) : null, link.getPrev());
            // ends meet the next start, so no connecting link was inserted
            if (link.getNext() != null) {
                assertEquals(link.getEnd().xMeters, link.getNext().getStart().xMeters);
                assertEquals(link.getEnd().yMeters, link.getNext().getStart().yMeters);
            }
            assertEquals(route.length(i), link.getLength(), 1);
            assertEquals(route.remaining(i), link.getRemainingMetres());
        }
        assertEquals("High Street", nav.getLink(0).getName());
        assertEquals("Mill Lane", nav.getLink(4).getName());
        // manoeuvre cost on link 2: bit 0 set, value 8 with preset 2
        assertEquals(1 | 8 << 1 | 2 << 5, nav.getLink(2).getCost());
        assertEquals(0, nav.getLink(1).getCost());
        assertTrue(nav.getLink(4).isToll());
        // latitude first: link 0 starts at the block origin
        assertEquals(RouteFixture.LAT0, nav.getLink(0).getStart().getLatitude(), 1e-4);
        assertEquals(RouteFixture.LON0, nav.getLink(0).getStart().getLongitude(), 1e-4);
        // the quad tree finds the links around a point on the route
        double[] p = route.along(3, 100);
        double[] ll = RouteFixture.latLon(p[0], p[1]);
        NodeSet node = nav.findNode(new sv.jp.nav.fndt.geo.GeoPoint(ll[1], ll[0], 0f));
        assertTrue(node != null && node.getLinkCount() > 0);
    }

    /** A truncated chunk is dropped: the loader recovers and the next full load succeeds. */
    @Test
    public void truncatedChunkDoesNotBreakLoader() throws Exception {
        byte[] full = RouteFixture.standard().build();
        byte[] cut = new byte[full.length / 2];
        System.arraycopy(full, 0, cut, 0, cut.length);
        NavData nav = NavData.getInstance();
        final boolean[] reset = new boolean[1];
        DatabaseListener l = new DatabaseListener() {
            public void onOpen() { }
            public void onClose() { }
            public void onUpdate() { }
            public synchronized void onReset() {
                reset[0] = true;
                notifyAll();
            }
        };
        nav.addListener(l);
        nav.load(new java.io.DataInputStream[] {new java.io.DataInputStream(new java.io.ByteArrayInputStream(cut))}, "U");
        synchronized (l) {
            for (int i = 0; i < 50 && !reset[0]; i++) {
                l.wait(100);
            }
        }
        nav.removeListener(l);
        assertTrue("loader reset after the truncated chunk", reset[0]);
        assertEquals(0, nav.getLinkCount());
        RouteFixture route = new RouteFixture().leg(0, 30, "A").leg(30, 0, "B").destination();
        nav = route.load();
        assertEquals(2, nav.getLinkCount());
        assertEquals("B", nav.getLink(1).getName());
        assertNull(nav.getLink(1).getNext());
    }
}
