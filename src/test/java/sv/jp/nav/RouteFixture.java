package sv.jp.nav;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.impl.NavData;

/**
 * Test helper: builds a one-chunk route in the bit format MapLoader reads (nav.md section 3),
 * coordinate format 0 (offsets in units of 10 m from the block origin), and loads it into NavData.
 * Links are chained in the order added: link i has next = i + 1 and prev = i - 1.
 * Every link is a route link (type bit 0); remainingMetres and remainingMinutes are
 * computed from the lengths of the links that follow.
 */
public final class RouteFixture {
    /** Block origin: B0 is the latitude, A0 the longitude (degrees). */
    public static final double LAT0 = 51.5;
    public static final double LON0 = 0.01;
    private static final double K = 8.983152841195214e-06;

    /** Per link: startA, startB, dA, dB (10 m units), flags, name (1-based), costV, costX, costBits, level. */
    private final List<int[]> links = new ArrayList<int[]>();
    private final List<String> names = new ArrayList<String>();
    private int a, b;

    /**
     * The standard route: 3 links of 200 m north on "High Street" (manoeuvre cost on the third),
     * then 2 links of 200 m east on "Mill Lane", the last one the destination (flags bit 0).
     * Total 1000 m. Links 0-2 run from (0,0) to (0,600) m, links 3-4 from (0,600) to (400,600) m.
     */
    public static RouteFixture standard() {
        return new RouteFixture()
            .leg(0, 20, "High Street").leg(0, 20, "High Street").leg(0, 20, "High Street").cost(8, 2, 0)
            .leg(20, 0, "Mill Lane").leg(20, 0, "Mill Lane").destination();
    }

    /** Adds a link from the current point by (dEast, dNorth) in units of 10 m (each -256..255). */
    public RouteFixture leg(int dEast, int dNorth, String name) {
        int idx = names.indexOf(name);
        if (idx < 0) {
            names.add(name);
            idx = names.size() - 1;
        }
        links.add(new int[] {a, b, dEast, dNorth, 0, idx + 1, -1, 0, 0, 2});
        a += dEast;
        b += dNorth;
        return this;
    }

    /**
     * Sets the cost field of the last link: value v (4 bits) with x as the 16-bit code and bits as
     * the 4-bit count for v 1-4, or x as the 3-bit preset for v >= 8. MapLoader packs it as
     * 1 | v << 1 | x << 5 | bits << 21, so cost >> 1 is CodecSetting's format.
     */
    public RouteFixture cost(int v, int x, int bits) {
        int[] l = last();
        l[6] = v;
        l[7] = x;
        l[8] = bits;
        return this;
    }

    /** Marks the last link as the destination (flags bit 0). */
    public RouteFixture destination() {
        last()[4] |= 1;
        return this;
    }

    /** Road level (0-7) of the last link. */
    public RouteFixture level(int level) {
        last()[9] = level;
        return this;
    }

    public int size() {
        return links.size();
    }

    /** Length of link i in metres (straight links). */
    public int length(int i) {
        int[] l = links.get(i);
        return (int) Math.round(Math.sqrt(l[2] * l[2] + l[3] * l[3]) * 10);
    }

    /** Remaining route metres from the start of link i, as stored in remainingMetres. */
    public int remaining(int i) {
        int r = 0;
        for (int j = i; j < links.size(); j++) {
            r += length(j);
        }
        return r;
    }

    /** Latitude/longitude of the point east/north metres from the origin, as MapLoader computes it. */
    public static double[] latLon(double east, double north) {
        double lat = LAT0 + north * K;
        return new double[] {lat, LON0 + east * K / Math.cos(Math.toRadians(lat))};
    }

    /** Point at metres m along link i: {east, north} in metres from the origin. */
    public double[] along(int i, double m) {
        int[] l = links.get(i);
        double f = m / length(i);
        return new double[] {(l[0] + l[2] * f) * 10, (l[1] + l[3] * f) * 10};
    }

    /** The chunk bytes. */
    public byte[] build() {
        int linkW = 8, nameW = 5, refW = 5, poiW = 5;
        Bits w = new Bits();
        w.u(linkW, 5).u(nameW, 5).u(refW, 5).u(poiW, 5).u(0, 8).u(0, 2).u(1, 8);
        // block
        w.s((int) Math.round(LON0 * 100000), 26).s((int) Math.round(LAT0 * 100000), 26);
        w.u(0, 13).u(0, 13).u(1, 10).u(links.size(), 10);
        for (int i = 0; i < links.size(); i++) {
            int[] l = links.get(i);
            w.u(l[0], 11).u(l[1], 11);
            w.u(1, 1).s(l[2], 9).s(l[3], 9);
            w.u(0, 1); // no shape
            w.u(l[9], 3).u(0, 2).u(0, 3).u(1, 8); // level, skip, layer, type: route link
            if (l[4] != 0) {
                w.u(1, 1).u(l[4], 8);
            } else {
                w.u(0, 1);
            }
            int rem = remaining(i);
            w.u(Math.min(127, rem / 100), 7).u(0, 6).u(rem / 100, 8);
            w.u(l[5], nameW).u(0, 1).u(0, 1);
            w.u(i + 1 < links.size() ? i + 2 : 0, linkW).u(0, 1);
            cost(w, l);
            // extra: not a loop, prev link (1-based), restriction 1 (start meets prev end), weight 0
            w.u(1, 1).u(0, 1).u(i > 0 ? i : 0, linkW).u(i > 0 ? 1 : 0, 1).u(0, 1).u(0, 2);
        }
        w.u(0, 8);
        // names, no tags, no pois
        w.u(1, 1).u(names.size(), nameW);
        for (String n : names) {
            w.u(n.length(), 8);
            for (int i = 0; i < n.length(); i++) {
                w.u(n.charAt(i), 8);
            }
        }
        w.u(0, nameW).u(0, 1).u(0, 1);
        return w.bytes();
    }

    private static void cost(Bits w, int[] l) {
        if (l[6] < 0) {
            w.u(0, 1).u(0, 2);
            return;
        }
        w.u(1, 1).u(l[6], 4);
        if (l[6] >= 1 && l[6] <= 4) {
            w.u(l[7], 16).u(l[8], 4);
        } else if (l[6] >= 8) {
            w.u(l[7], 3);
        }
    }

    /** Loads this route into NavData and waits until the loader has published it. */
    public NavData load() throws InterruptedException {
        return load(build());
    }

    public static NavData load(byte[] chunk) throws InterruptedException {
        final Object done = new Object();
        final boolean[] updated = new boolean[1];
        DatabaseListener l = new DatabaseListener() {
            public void onOpen() { }
            public void onReset() { }
            public void onClose() { }
            public void onUpdate() {
                synchronized (done) {
                    updated[0] = true;
                    done.notifyAll();
                }
            }
        };
        NavData nav = NavData.getInstance();
        nav.addListener(l);
        try {
            nav.load(new DataInputStream[] {new DataInputStream(new ByteArrayInputStream(chunk))}, "U");
            long end = System.currentTimeMillis() + 5000;
            synchronized (done) {
                while (!updated[0] && System.currentTimeMillis() < end) {
                    done.wait(100);
                }
            }
            if (!updated[0]) {
                throw new IllegalStateException("route not loaded");
            }
        } finally {
            nav.removeListener(l);
        }
        return nav;
    }

    private int[] last() {
        return links.get(links.size() - 1);
    }

    /** MSB-first bit writer, the mirror of BitInputStream. */
    static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int v, int width) {
            for (int i = width - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits s(int v, int width) {
            return u(v & ((1 << width) - 1), width);
        }

        byte[] bytes() {
            if (n > 0) {
                out.write(cur << (8 - n));
                cur = 0;
                n = 0;
            }
            return out.toByteArray();
        }
    }
}
