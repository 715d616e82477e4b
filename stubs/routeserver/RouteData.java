/*
 * Stand-in for the route-data encoder of the remote route server (part of the route-server
 * stand-in, see RouteServer). Turns a computed route into the bit stream that the client's
 * sv.jp.nav.db.impl.MapLoader decodes, split into the three sections the client loads in turn.
 * Desktop Java, not part of the MIDlet.
 *
 * Sections (each one a complete MapLoader chunk; the client loads them as chunk ids 0, 1, 2):
 *   0  the route: one link per stretch between junctions, chained with next/prev, type bit 0 set,
 *      a manoeuvre as a link cost with bit 0 set on the link that ends at the junction, remaining
 *      minutes (baseA) and metres (baseB, 100 m steps), flags bit 0 on the destination link;
 *   1  the roads around it (the rest of the town), type 0, not chained;
 *   2  the start link: MapLoader makes the first link of chunk id 2 NavData's start link, so this
 *      section holds a copy of the first route link, chained to the second.
 * Chunks 0 and 1 go into the client's geometry tree (map matching); chunk 2 does not.
 */
package routeserver;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

/** A route encoded for the client: the raw sections and the route geometry. */
final class RouteData {

    /** Degrees of latitude per metre, the constant MapLoader decodes offsets with. */
    static final double DEG_PER_M = 8.983152841195214e-06;

    /** A failure the client knows by code (ConnectionController.getErrorMessage). */
    static final class RouteException extends Exception {
        final int code;

        RouteException(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** One encoded link, the fields in MapLoader.readLink's order. */
    static final class Link {
        List<double[]> points = new ArrayList<double[]>(); // start, shape..., end (lat, lon)
        boolean endExplicit = true;
        int level, layer, type, flags;
        int baseA, baseB;          // minutes, metres (a multiple of 100)
        int name;                  // 1-based index into the names of all sections, 0 none
        int next, prev;            // 1-based link slot, 0 none
        int oneWay;
        int cost;                  // packed as MapLoader.readFlags returns it
        boolean hasExtra;
        int restriction;

        Link copy() {
            Link l = new Link();
            l.points = new ArrayList<double[]>(points);
            l.endExplicit = endExplicit;
            l.level = level;
            l.layer = layer;
            l.type = type;
            l.flags = flags;
            l.baseA = baseA;
            l.baseB = baseB;
            l.name = name;
            l.next = next;
            l.prev = prev;
            l.oneWay = oneWay;
            l.cost = cost;
            l.hasExtra = hasExtra;
            l.restriction = restriction;
            return l;
        }
    }

    /** The raw (inflated) sections, in load order. */
    final List<byte[]> sections = new ArrayList<byte[]>();
    /** The route as driven: lat, lon, speed in m/s of the stretch that starts there. */
    final List<double[]> track = new ArrayList<double[]>();
    double length;
    double seconds;
    int routeLinks;
    int manoeuvres;
    Network.Snap from, to;

    /**
     * Computes the route between the two positions and encodes it.
     *
     * @param shortest true for the shortest route, false for the fastest
     */
    static RouteData build(Network net, double fromLat, double fromLon, double toLat, double toLon,
                           boolean shortest) throws RouteException {
        Network.Snap from = net.snap(fromLat, fromLon);
        Network.Snap to = net.snap(toLat, toLon);
        if (from.offset > 1500) {
            throw new RouteException(410, "start " + Math.round(from.offset) + " m off the network");
        }
        if (to.offset > 1500) {
            throw new RouteException(320, "destination " + Math.round(to.offset) + " m off the network");
        }
        if (Network.distance(from.lat, from.lon, to.lat, to.lon) < 10) {
            throw new RouteException(630, "start and destination are the same place");
        }
        Network.Route route = net.route(from, to, shortest);
        if (route == null) {
            throw new RouteException(610, "no way to the destination");
        }
        RouteData data = new RouteData();
        data.from = from;
        data.to = to;
        data.encode(net, route);
        return data;
    }

    // ---------------------------------------------------------------- route to links

    /** A point of the route: where a piece starts (the last one is the destination). */
    private static final class Vertex {
        double lat, lon;
        Network.Node node;         // null for a point inside an edge
        double remaining, remainingSeconds;
    }

    private void encode(Network net, Network.Route route) {
        List<Network.Piece> pieces = route.pieces;
        List<Vertex> vs = new ArrayList<Vertex>();
        for (int i = 0; i <= pieces.size(); i++) {
            Network.Piece p = pieces.get(Math.min(i, pieces.size() - 1));
            double t = i < pieces.size() ? p.t0 : p.t1;
            Vertex v = new Vertex();
            double[] ll = p.edge.pointAt(t);
            v.lat = ll[0];
            v.lon = ll[1];
            v.node = t == 0 ? p.edge.a : t == 1 ? p.edge.b : null;
            vs.add(v);
        }
        double rem = 0, remSec = 0;
        vs.get(pieces.size()).remaining = 0;
        for (int i = pieces.size() - 1; i >= 0; i--) {
            Network.Piece p = pieces.get(i);
            rem += p.length();
            remSec += p.length() / (p.edge.street.speedKmh / 3.6);
            vs.get(i).remaining = rem;
            vs.get(i).remainingSeconds = remSec;
        }
        length = rem;
        seconds = remSec;
        for (int i = 0; i < pieces.size(); i++) {
            track.add(new double[] {vs.get(i).lat, vs.get(i).lon, pieces.get(i).edge.street.speedKmh / 3.6});
        }
        track.add(new double[] {vs.get(pieces.size()).lat, vs.get(pieces.size()).lon, 0});

        Names names = new Names();

        // Section 0: the route, cut at junctions, street changes and the limits of one link.
        List<Link> s0 = new ArrayList<Link>();
        List<int[]> spans = new ArrayList<int[]>(); // first and last piece of each link
        int first = 0;
        for (int i = 1; i <= pieces.size(); i++) {
            boolean cut = i == pieces.size();
            if (!cut) {
                Vertex v = vs.get(i);
                Network.Piece prev = pieces.get(i - 1), cur = pieces.get(i);
                cut = v.node == null || v.node.degree() != 2 || prev.edge.street != cur.edge.street
                        || i - first > 30
                        || Network.distance(vs.get(first).lat, vs.get(first).lon, v.lat, v.lon) > 2000;
            }
            if (cut) {
                spans.add(new int[] {first, i - 1});
                first = i;
            }
        }
        for (int k = 0; k < spans.size(); k++) {
            int a = spans.get(k)[0], b = spans.get(k)[1];
            Network.Street street = pieces.get(a).edge.street;
            Link l = new Link();
            for (int i = a; i <= b + 1; i++) {
                l.points.add(new double[] {vs.get(i).lat, vs.get(i).lon});
            }
            if (k == spans.size() - 1) {
                // The client finds the destination by projecting it onto this link
                // (NavData.computeDistance) and gets nothing when it lies past the end: the end
                // goes 8 m further, more than the 10 m grid can pull it back.
                double[] e = l.points.get(l.points.size() - 1), p = l.points.get(l.points.size() - 2);
                double d = Network.distance(p[0], p[1], e[0], e[1]);
                if (d > 0) {
                    l.points.set(l.points.size() - 1, new double[] {e[0] + (e[0] - p[0]) * 8 / d,
                        e[1] + (e[1] - p[1]) * 8 / d});
                }
            }
            l.level = street.level;
            l.layer = layerOf(street.level);
            l.type = 1;
            l.baseB = (int) Math.floor(vs.get(a).remaining / 100) * 100;
            l.baseA = (int) Math.ceil(vs.get(a).remainingSeconds / 60);
            l.name = names.index(street.name);
            int slot = k;
            boolean last = k == spans.size() - 1;
            l.endExplicit = last;
            l.next = last ? 0 : slot + 2;
            l.flags = last ? 1 : 0;
            if (k > 0) {
                l.hasExtra = true;
                l.prev = slot;
                l.restriction = 1;
            }
            if (!last) {
                int next0 = spans.get(k + 1)[0];
                l.cost = manoeuvre(vs.get(b), vs.get(b + 1), vs.get(next0 + 1), street,
                        pieces.get(next0).edge.street);
                if (l.cost != 0) {
                    manoeuvres++;
                }
            }
            s0.add(l);
        }
        routeLinks = s0.size();

        // Section 1: every stretch of road the route does not drive.
        List<double[]> covered = new ArrayList<double[]>(); // edge index, from t, to t
        for (Network.Piece p : pieces) {
            covered.add(new double[] {p.edge.index, Math.min(p.t0, p.t1), Math.max(p.t0, p.t1)});
        }
        List<Link> s1 = new ArrayList<Link>();
        for (Network.Edge e : net.edges) {
            List<double[]> free = new ArrayList<double[]>();
            free.add(new double[] {0, 1});
            for (double[] c : covered) {
                if ((int) c[0] != e.index) {
                    continue;
                }
                List<double[]> rest = new ArrayList<double[]>();
                for (double[] f : free) {
                    if (c[2] <= f[0] || c[1] >= f[1]) {
                        rest.add(f);
                        continue;
                    }
                    if (c[1] > f[0]) {
                        rest.add(new double[] {f[0], c[1]});
                    }
                    if (c[2] < f[1]) {
                        rest.add(new double[] {c[2], f[1]});
                    }
                }
                free = rest;
            }
            for (double[] f : free) {
                if ((f[1] - f[0]) * e.length < 2) {
                    continue;
                }
                Link l = new Link();
                double[] p0 = e.pointAt(f[0]), p1 = e.pointAt(f[1]);
                l.points.add(p0);
                l.points.add(p1);
                l.level = e.street.level;
                l.layer = layerOf(e.street.level);
                l.type = 0;
                // Remaining values of the nearest route point.
                Vertex near = vs.get(0);
                for (Vertex v : vs) {
                    if (Network.distance(v.lat, v.lon, p0[0], p0[1])
                            < Network.distance(near.lat, near.lon, p0[0], p0[1])) {
                        near = v;
                    }
                }
                l.baseB = (int) Math.floor(near.remaining / 100) * 100;
                l.baseA = (int) Math.ceil(near.remainingSeconds / 60);
                l.name = names.index(e.street.name);
                s1.add(l);
            }
        }

        // Section 2: the start link.
        Link start = s0.get(0).copy();

        int total = s0.size() + s1.size() + 1;
        int linkW = bitsFor(total);
        int nameW = bitsFor(names.all.size());
        List<String> n0 = names.upTo(s0.size() == 0 ? 0 : maxName(s0));
        sections.add(encodeSection(s0, 0, n0, linkW, nameW, 0));
        List<String> n1 = names.after(n0.size());
        sections.add(encodeSection(s1, 1, n1, linkW, nameW, 100));
        List<Link> s2 = new ArrayList<Link>();
        s2.add(start);
        sections.add(encodeSection(s2, 2, new ArrayList<String>(), linkW, nameW, 200));
    }

    private static int maxName(List<Link> links) {
        int m = 0;
        for (Link l : links) {
            m = Math.max(m, l.name);
        }
        return m;
    }

    /** Road level to drawing layer: main roads are drawn at every zoom level. */
    private static int layerOf(int level) {
        return level <= 4 ? 0 : level <= 6 ? 1 : 2;
    }

    /**
     * The manoeuvre at the junction between two links, as a cost value: bit 0 set, then
     * CodecSetting's code (mode 1: kind 2, a junction of up to 16 directions). Directions count
     * in steps of 22.5 degrees clockwise from the road arrived on (0), so 8 is straight on,
     * 4 a left and 12 a right turn. The 16-bit code has a bit for every road at the junction;
     * the bit count field holds the direction taken. 0 when nothing is to be announced.
     */
    private static int manoeuvre(Vertex before, Vertex at, Vertex after, Network.Street in, Network.Street out) {
        Network.Node node = at.node;
        if (node == null || node.degree() < 3) {
            return 0;
        }
        double heading = Network.bearing(before.lat, before.lon, at.lat, at.lon);
        int exit = sector(heading, Network.bearing(at.lat, at.lon, after.lat, after.lon));
        if (exit == 8 && in.name.equals(out.name)) {
            return 0;
        }
        int mask = 1 << exit;
        for (Network.Edge e : node.edges) {
            Network.Node o = e.other(node);
            mask |= 1 << sector(heading, Network.bearing(node.lat, node.lon, o.lat, o.lon));
        }
        int code = 1 | (mask << 4) | (exit << 20);
        return 1 | (code << 1);
    }

    private static int sector(double heading, double bearing) {
        double rel = bearing - heading - 180;
        rel = ((rel % 360) + 360) % 360;
        return ((int) Math.round(rel / 22.5)) % 16;
    }

    static int bitsFor(int value) {
        return Math.max(1, 32 - Integer.numberOfLeadingZeros(value));
    }

    /** Street names in order of first use; indexes are 1-based as the client's links hold them. */
    private static final class Names {
        final List<String> all = new ArrayList<String>();

        int index(String name) {
            int i = all.indexOf(name);
            if (i < 0) {
                all.add(name);
                i = all.size() - 1;
            }
            return i + 1;
        }

        List<String> upTo(int count) {
            return new ArrayList<String>(all.subList(0, count));
        }

        List<String> after(int count) {
            return new ArrayList<String>(all.subList(count, all.size()));
        }
    }

    // ---------------------------------------------------------------- bit stream

    /** Writes bit fields most significant bit first, as BitInputStream reads them. */
    static final class BitWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void bits(long value, int width) {
            if (width < 0 || width > 31 || value < 0 || value >= (1L << width)) {
                throw new IllegalArgumentException(value + " does not fit " + width + " bits");
            }
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        /** Two's complement over width bits, the sign bit first (BitInputStream.readSigned). */
        void signed(int value, int width) {
            int half = 1 << (width - 1);
            if (value < -half || value >= half) {
                throw new IllegalArgumentException(value + " does not fit " + width + " signed bits");
            }
            bits(value & ((1 << width) - 1), width);
        }

        /** The cost/weight field as MapLoader.readFlags reads it back into the same int. */
        void cost(int packed) {
            int c = packed & 1;
            bits(c, 1);
            if (c == 1) {
                int v = (packed >> 1) & 15;
                bits(v, 4);
                if (v >= 1 && v <= 4) {
                    bits((packed >> 5) & 0xFFFF, 16);
                    bits((packed >> 21) & 15, 4);
                } else if (v >= 8) {
                    bits((packed >> 5) & 7, 3);
                }
            } else {
                bits((packed >> 1) & 3, 2);
            }
        }

        byte[] toByteArray() {
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            byte[] done = out.toByteArray();
            copy.write(done, 0, done.length);
            if (count > 0) {
                copy.write(current << (8 - count));
            }
            return copy.toByteArray();
        }
    }

    /** A block of links sharing one origin and the bases of their route values. */
    private static final class Block {
        final List<Link> links = new ArrayList<Link>();
        int originLon, originLat;  // 1/100000 degree
        int baseA, baseB;          // minutes, thousands of metres
    }

    private static int gridLat(double lat, int originLat) {
        return (int) Math.round((lat - originLat / 100000.0) / (10 * DEG_PER_M));
    }

    private static int gridLon(double lon, double lat, int originLat, int originLon) {
        double decodedLat = originLat / 100000.0 + gridLat(lat, originLat) * 10 * DEG_PER_M;
        return (int) Math.round((lon - originLon / 100000.0) * Math.cos(Math.toRadians(decodedLat))
                / (10 * DEG_PER_M));
    }

    /** Sets the block's origin and bases for its links; false when a link does not fit them. */
    private static boolean fit(Block b) {
        double minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE;
        int minA = Integer.MAX_VALUE, minB = Integer.MAX_VALUE;
        for (Link l : b.links) {
            for (double[] p : l.points) {
                minLat = Math.min(minLat, p[0]);
                minLon = Math.min(minLon, p[1]);
            }
            minA = Math.min(minA, l.baseA);
            minB = Math.min(minB, l.baseB);
        }
        b.originLat = (int) Math.floor(minLat * 100000) - 1;
        b.originLon = (int) Math.floor(minLon * 100000) - 1;
        b.baseA = minA;
        b.baseB = minB / 1000;
        if (b.links.size() > 1023 || b.baseA > 8191 || b.baseB > 8191) {
            return false;
        }
        for (Link l : b.links) {
            if (l.baseA - b.baseA > 127 || (l.baseB - b.baseB * 1000) / 100 > 255 || l.points.size() > 33) {
                return false;
            }
            double[] s = l.points.get(0);
            int a1 = gridLon(s[1], s[0], b.originLat, b.originLon), b1 = gridLat(s[0], b.originLat);
            if (a1 < 0 || a1 > 2047 || b1 < 0 || b1 > 2047) {
                return false;
            }
            for (int i = 1; i < l.points.size(); i++) {
                double[] p = l.points.get(i);
                int da = gridLon(p[1], p[0], b.originLat, b.originLon) - a1;
                int db = gridLat(p[0], b.originLat) - b1;
                if (da < -256 || da > 255 || db < -256 || db > 255) {
                    return false;
                }
            }
        }
        return true;
    }

    /** One MapLoader chunk: header, blocks of links, then the names first used here. */
    static byte[] encodeSection(List<Link> links, int sequence, List<String> names, int linkW, int nameW,
                                int firstBlockId) {
        List<Block> blocks = new ArrayList<Block>();
        Block cur = null;
        for (Link l : links) {
            if (cur != null) {
                cur.links.add(l);
                if (fit(cur)) {
                    continue;
                }
                cur.links.remove(cur.links.size() - 1);
                fit(cur);
            }
            cur = new Block();
            cur.links.add(l);
            if (!fit(cur)) {
                throw new IllegalArgumentException("link does not fit a block");
            }
            blocks.add(cur);
        }
        if (blocks.size() > 255) {
            throw new IllegalArgumentException("too many blocks");
        }
        BitWriter w = new BitWriter();
        w.bits(linkW, 5);
        w.bits(nameW, 5);
        w.bits(1, 5);       // tag index width (no tags)
        w.bits(1, 5);       // POI index width (no POIs)
        w.bits(sequence, 8);
        w.bits(0, 2);
        w.bits(blocks.size(), 8);
        int id = firstBlockId;
        for (Block b : blocks) {
            w.signed(b.originLon, 26);
            w.signed(b.originLat, 26);
            w.bits(b.baseA, 13);
            w.bits(b.baseB, 13);
            w.bits(id++ & 1023, 10);
            w.bits(b.links.size(), 10);
            for (Link l : b.links) {
                writeLink(w, b, l, linkW, nameW);
            }
            w.bits(0, 8);
        }
        if (names.isEmpty()) {
            w.bits(0, 1);
        } else {
            w.bits(1, 1);
            w.bits(names.size(), nameW);
            for (String n : names) {
                byte[] bytes;
                try {
                    bytes = n.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                w.bits(Math.min(bytes.length, 255), 8);
                for (int i = 0; i < Math.min(bytes.length, 255); i++) {
                    w.bits(bytes[i] & 0xFF, 8);
                }
            }
            w.bits(0, nameW);
        }
        w.bits(0, 1);       // no tags
        w.bits(0, 1);       // no POIs
        return w.toByteArray();
    }

    private static void writeLink(BitWriter w, Block b, Link l, int linkW, int nameW) {
        double[] s = l.points.get(0);
        int a1 = gridLon(s[1], s[0], b.originLat, b.originLon), b1 = gridLat(s[0], b.originLat);
        w.bits(a1, 11);
        w.bits(b1, 11);
        if (l.endExplicit) {
            double[] e = l.points.get(l.points.size() - 1);
            w.bits(1, 1);
            w.signed(gridLon(e[1], e[0], b.originLat, b.originLon) - a1, 9);
            w.signed(gridLat(e[0], b.originLat) - b1, 9);
        } else {
            w.bits(0, 1);
        }
        // Between the first and the last point; without an explicit end the last point is the next
        // link's start, which the client takes from there.
        int shapes = l.points.size() - 2;
        if (shapes > 0) {
            w.bits(1, 1);
            w.bits(shapes, 5);
            for (int i = 1; i <= shapes; i++) {
                double[] p = l.points.get(i);
                w.signed(gridLon(p[1], p[0], b.originLat, b.originLon) - a1, 9);
                w.signed(gridLat(p[0], b.originLat) - b1, 9);
            }
        } else {
            w.bits(0, 1);
        }
        w.bits(l.level, 3);
        w.bits(0, 2);
        w.bits(l.layer, 3);
        w.bits(l.type, 8);
        if (l.flags != 0) {
            w.bits(1, 1);
            w.bits(l.flags, 8);
        } else {
            w.bits(0, 1);
        }
        w.bits(l.baseA - b.baseA, 7);
        w.bits(0, 6);
        w.bits((l.baseB - b.baseB * 1000) / 100, 8);
        w.bits(l.name, nameW);
        w.bits(0, 1);       // no tag
        w.bits(0, 1);       // no POI
        w.bits(l.next, linkW);
        w.bits(l.oneWay, 1);
        w.cost(l.cost);
        if (l.hasExtra) {
            w.bits(1, 1);
            w.bits(0, 1);   // no loop
            w.bits(l.prev, linkW);
            w.bits(l.restriction, 1);
            w.cost(0);
        } else {
            w.bits(0, 1);
        }
    }

    /** zlib-deflates a section, as ArchiveReader inflates it. */
    static byte[] deflate(byte[] raw) {
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            int n = d.deflate(buf);
            out.write(buf, 0, n);
        }
        d.end();
        return out.toByteArray();
    }
}
