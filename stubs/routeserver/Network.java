/*
 * Stand-in for the road network of the remote route server (part of the route-server stand-in,
 * see RouteServer). Reads the plain-text town beside it (town.txt), answers address and POI
 * look-ups and computes shortest routes (Dijkstra). Desktop Java, not part of the MIDlet.
 */
package routeserver;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

/** The road network read from the data file, with search and routing. */
final class Network {

    /** Metres per degree, the factor the client's GeoPoint uses. */
    static final double M_PER_DEG = 111319.49079327358;

    /**
     * Junction or shape point read from a node line; parse adds every edge of every street passing
     * here to edges, once per end, so a node listed by two streets joins them.
     */
    static final class Node {
        final int id;
        final double lat, lon;
        final List<Edge> edges = new ArrayList<Edge>();

        Node(int id, double lat, double lon) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
        }

        /** Number of distinct neighbour nodes: 2 means a plain bend, 3 or more a junction. */
        int degree() {
            // Comparing neighbours rather than edges makes two edges to the same neighbour, e.g.
            // two streets over the same node pair, count once.
            List<Node> seen = new ArrayList<Node>();
            for (Edge e : edges) {
                Node o = e.other(this);
                if (!seen.contains(o)) {
                    seen.add(o);
                }
            }
            return seen.size();
        }
    }

    /**
     * A place from a city line; its position is the answer when a search matches only cities, and
     * zip is compared word by word with the typed texts.
     */
    static final class City {
        final String name, zip;
        final double lat, lon;

        City(String name, String zip, double lat, double lon) {
            this.name = name;
            this.zip = zip;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static final class Street {
        final int index;
        final String name;
        final City city;
        final int level;
        final double speedKmh;
        /**
         * A one-way street may only be driven in the order its node ids are listed, since each
         * edge's a precedes b in that list.
         */
        final boolean oneWay;
        final List<Node> nodes = new ArrayList<Node>();

        Street(int index, String name, City city, int level, double speedKmh, boolean oneWay) {
            this.index = index;
            this.name = name;
            this.city = city;
            this.level = level;
            this.speedKmh = speedKmh;
            this.oneWay = oneWay;
        }
    }

    /** A straight piece of street between two consecutive nodes of it. */
    static final class Edge {
        /**
         * Equals the edge's position in Network.edges (parse passes edges.size()); RouteData
         * matches route pieces to edges by it.
         */
        final int index;
        final Street street;
        final Node a, b;
        final double length;

        Edge(int index, Street street, Node a, Node b) {
            this.index = index;
            this.street = street;
            this.a = a;
            this.b = b;
            // Computed once, with the flat approximation of distance below.
            this.length = distance(a.lat, a.lon, b.lat, b.lon);
        }

        Node other(Node n) {
            // Any node other than a gives a, so callers must pass one of the two ends.
            return n == a ? b : a;
        }

        /** May the edge be driven from n to the other end? */
        boolean allowedFrom(Node n) {
            // Only the a-to-b direction, the listing order, is open on a one-way street.
            return !street.oneWay || n == a;
        }

        double[] pointAt(double t) {
            // Straight interpolation in degrees; t = 0.5 gives the midpoint of a and b.
            return new double[] {a.lat + (b.lat - a.lat) * t, a.lon + (b.lon - a.lon) * t};
        }
    }

    static final class Poi {
        final int category;
        final String name;
        final double lat, lon;
        final String street;
        final City city;

        Poi(int category, String name, double lat, double lon, String street, City city) {
            this.category = category;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.street = street;
            this.city = city;
        }
    }

    /** A point on an edge: t = 0 at edge.a, 1 at edge.b. */
    static final class Snap {
        final Edge edge;
        final double t;
        final double lat, lon;
        /**
         * Metres from the requested position to the snapped point; RouteData.build rejects an
         * offset above 1500 m.
         */
        final double offset;

        Snap(Edge edge, double t, double lat, double lon, double offset) {
            this.edge = edge;
            this.t = t;
            this.lat = lat;
            this.lon = lon;
            this.offset = offset;
        }
    }

    /** One candidate of a search answer. */
    static final class Place {
        /**
         * Fields that do not apply stay null: address answers have no name, city answers no
         * street.
         */
        double lat, lon;
        String street, city, zip, name;
    }

    /** A stretch of the route on one street, from one route point to the next. */
    static final class Piece {
        final Edge edge;
        /**
         * Driving runs from t0 to t1; t1 below t0 means the edge is driven from b towards a.
         */
        final double t0, t1;

        Piece(Edge edge, double t0, double t1) {
            this.edge = edge;
            this.t0 = t0;
            this.t1 = t1;
        }

        double length() {
            // An edge of 200 m with t0 = 0.75 and t1 = 0.25 gives 100 m, whatever the direction.
            return edge.length * Math.abs(t1 - t0);
        }
    }

    /** A computed route: pieces in driving order; the start and end nodes of every piece. */
    static final class Route {
        final List<Piece> pieces = new ArrayList<Piece>();
        final Snap from, to;

        Route(Snap from, Snap to) {
            this.from = from;
            this.to = to;
        }
    }

    /** ISO code of the country, and the number that stands for it in requests and replies. */
    String country = "FR";
    String countryCode = "33";
    final List<City> cities = new ArrayList<City>();
    /**
     * Keeps nodes in file order; a street can only refer to node ids read on earlier lines.
     */
    final Map<Integer, Node> nodes = new LinkedHashMap<Integer, Node>();
    final List<Street> streets = new ArrayList<Street>();
    final List<Edge> edges = new ArrayList<Edge>();
    final List<Poi> pois = new ArrayList<Poi>();

    /**
     * Blank lines and lines starting with # are skipped; every other line must be one of the kinds
     * parse knows.
     */
    static Network load(String path) throws IOException {
        Network net = new Network();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            int no = 0;
            while ((line = in.readLine()) != null) {
                no++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so a line ending in "|" still has its
                // last, empty field.
                String[] f = line.split("\\|", -1);
                try {
                    net.parse(f);
                } catch (RuntimeException e) {
                    // Any parse failure (a bad number, a missing field, an unknown node or city)
                    // becomes an IOException naming file and line, e.g. "town.txt:12: unknown node
                    // 7".
                    throw new IOException(path + ":" + no + ": " + e.getMessage(), e);
                }
            }
        } finally {
            in.close();
        }
        return net;
    }

    /**
     * Line formats: country|iso|code, city|name|zip|lat|lon, node|id|lat|lon,
     * street|name|city|level|km/h|one-way ("1" means yes)|node ids separated by spaces,
     * poi|category|name|lat|lon|street|city; a city must come before the streets and POIs that
     * name it.
     */
    private void parse(String[] f) {
        String kind = f[0];
        if (kind.equals("country")) {
            country = f[1];
            countryCode = f[2];
        } else if (kind.equals("city")) {
            cities.add(new City(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4])));
        } else if (kind.equals("node")) {
            int id = Integer.parseInt(f[1]);
            // A repeated id replaces the map entry, but streets built before keep the earlier Node
            // object.
            nodes.put(id, new Node(id, Double.parseDouble(f[2]), Double.parseDouble(f[3])));
        } else if (kind.equals("street")) {
            Street s = new Street(streets.size(), f[1], city(f[2]), Integer.parseInt(f[3]),
                    Double.parseDouble(f[4]), f[5].equals("1"));
            for (String id : f[6].trim().split("\\s+")) {
                Node n = nodes.get(Integer.valueOf(id));
                if (n == null) {
                    throw new IllegalArgumentException("unknown node " + id);
                }
                s.nodes.add(n);
            }
            // A street of n nodes gives n - 1 edges; one with a single node gives none and cannot
            // be snapped to or routed over.
            for (int i = 0; i + 1 < s.nodes.size(); i++) {
                Edge e = new Edge(edges.size(), s, s.nodes.get(i), s.nodes.get(i + 1));
                edges.add(e);
                // Both ends list the edge so the search can leave a node either way; allowedFrom
                // filters one-way streets when driving.
                e.a.edges.add(e);
                e.b.edges.add(e);
            }
            streets.add(s);
        } else if (kind.equals("poi")) {
            pois.add(new Poi(Integer.parseInt(f[1]), f[2], Double.parseDouble(f[3]),
                    Double.parseDouble(f[4]), f[5], city(f[6])));
        } else {
            throw new IllegalArgumentException("unknown line kind " + kind);
        }
    }

    /**
     * First city with exactly this name; names are compared as written, not normalized.
     */
    private City city(String name) {
        for (City c : cities) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        throw new IllegalArgumentException("unknown city " + name);
    }

    // ---------------------------------------------------------------- geometry

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        // Flat approximation: latitude difference times M_PER_DEG, longitude difference also times
        // the cosine of the mean latitude; 0.001 degree of longitude at 43.6 N is about 111.3 ×
        // 0.724 ≈ 80.6 m.
        double dy = (lat2 - lat1) * M_PER_DEG;
        double dx = (lon2 - lon1) * M_PER_DEG * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Compass bearing in degrees (0 north, 90 east) from point 1 to point 2. */
    static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double dy = (lat2 - lat1) * M_PER_DEG;
        double dx = (lon2 - lon1) * M_PER_DEG * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        // atan2 takes east as x and north as y, so north gives 0 and east 90; west results are
        // negative and moved into 0..360.
        double b = Math.toDegrees(Math.atan2(dx, dy));
        return b < 0 ? b + 360 : b;
    }

    /** Nearest point of the network to the given position. */
    Snap snap(double lat, double lon) {
        // Scans every edge; with no edges best stays null.
        Snap best = null;
        for (Edge e : edges) {
            double cos = Math.cos(Math.toRadians(lat));
            // Both ends are projected onto a metric plane centred on the query point, so the query
            // point is the origin.
            double ax = (e.a.lon - lon) * M_PER_DEG * cos, ay = (e.a.lat - lat) * M_PER_DEG;
            double bx = (e.b.lon - lon) * M_PER_DEG * cos, by = (e.b.lat - lat) * M_PER_DEG;
            double dx = bx - ax, dy = by - ay;
            double len2 = dx * dx + dy * dy;
            // Parameter of the perpendicular foot on the segment, clamped to its ends; a
            // zero-length edge snaps to a.
            double t = len2 == 0 ? 0 : -(ax * dx + ay * dy) / len2;
            t = Math.max(0, Math.min(1, t));
            double px = ax + dx * t, py = ay + dy * t;
            double d = Math.sqrt(px * px + py * py);
            // The strict comparison keeps the first edge in file order on a tie.
            if (best == null || d < best.offset) {
                double[] p = e.pointAt(t);
                best = new Snap(e, t, p[0], p[1], d);
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- routing

    /** Cost of driving a length of the edge: metres (shortest) or seconds (fastest). */
    private static double cost(Edge e, double length, boolean shortest) {
        // km/h divided by 3.6 is m/s; 100 m at 36 km/h costs 10 s.
        return shortest ? length : length / (e.street.speedKmh / 3.6);
    }

    /**
     * Dijkstra from one snapped point to another. Returns null when the destination cannot be
     * reached (one-way streets).
     */
    Route route(Snap from, Snap to, boolean shortest) {
        Route r = new Route(from, to);
        // Same edge, driven in its allowed direction: a detour is never shorter than the direct piece.
        if (from.edge == to.edge && (to.t >= from.t || !from.edge.street.oneWay)) {
            // A one-way edge whose destination lies behind the start falls through to the full
            // search, which has to leave the edge and come back round.
            r.pieces.add(new Piece(from.edge, from.t, to.t));
            return r;
        }
        final Map<Node, Double> dist = new HashMap<Node, Double>();
        final Map<Node, Edge> via = new HashMap<Node, Edge>();
        // The queue orders by the current dist, so relax removes and re-adds a node whenever its
        // distance changes.
        PriorityQueue<Node> queue = new PriorityQueue<Node>(16, new Comparator<Node>() {
            public int compare(Node x, Node y) {
                return Double.compare(dist.get(x), dist.get(y));
            }
        });
        // Leaving the start point towards either end of its edge.
        if (from.edge.allowedFrom(from.edge.b)) {
            // Going back to a means driving b towards a, allowed only when the street is two-way;
            // the seeds get a null via, which ends the walk back later.
            relax(dist, via, queue, from.edge.a, cost(from.edge, from.edge.length * from.t, shortest), null);
        }
        relax(dist, via, queue, from.edge.b, cost(from.edge, from.edge.length * (1 - from.t), shortest), null);
        // There is no visited set; relax re-queues a node only for a strictly lower distance, and
        // the loop ends when nothing more improves.
        while (!queue.isEmpty()) {
            Node n = queue.poll();
            double d = dist.get(n);
            for (Edge e : n.edges) {
                if (e.allowedFrom(n)) {
                    relax(dist, via, queue, e.other(n), d + cost(e, e.length, shortest), e);
                }
            }
        }
        // Arriving at the destination point from either end of its edge.
        Edge de = to.edge;
        // Arriving from a drives towards b, allowed even on a one-way street; arriving from b
        // needs a two-way street.
        double viaA = dist.containsKey(de.a) ? dist.get(de.a) + cost(de, de.length * to.t, shortest)
                : Double.POSITIVE_INFINITY;
        double viaB = dist.containsKey(de.b) && !de.street.oneWay
                ? dist.get(de.b) + cost(de, de.length * (1 - to.t), shortest) : Double.POSITIVE_INFINITY;
        if (Double.isInfinite(viaA) && Double.isInfinite(viaB)) {
            return null;
        }
        // On equal cost the a end is taken.
        Node last = viaA <= viaB ? de.a : de.b;
        List<Piece> back = new ArrayList<Piece>();
        back.add(new Piece(de, last == de.a ? 0 : 1, to.t));
        Node n = last;
        // Walks the via edges back to a seed, turning each edge into a piece from its earlier to
        // its later node, written as t values 0 and 1.
        while (via.get(n) != null) {
            Edge e = via.get(n);
            Node prev = e.other(n);
            back.add(new Piece(e, prev == e.a ? 0 : 1, n == e.a ? 0 : 1));
            n = prev;
        }
        // n is now the end of the start edge the search was seeded at; the first piece runs from
        // the start point to it.
        back.add(new Piece(from.edge, from.t, n == from.edge.a ? 0 : 1));
        // The pieces were gathered from the destination backwards.
        Collections.reverse(back);
        for (Piece p : back) {
            // Pieces under half a metre are dropped, e.g. the start piece when the start snaps
            // onto a node and has length 0.
            if (p.length() >= 0.5) {
                r.pieces.add(p);
            }
        }
        if (r.pieces.isEmpty()) {
            // Reached when every piece was under half a metre; one piece along the start edge up
            // to the destination's t is returned.
            r.pieces.add(new Piece(from.edge, from.t, to.t));
        }
        return r;
    }

    private static void relax(Map<Node, Double> dist, Map<Node, Edge> via, PriorityQueue<Node> queue,
                              Node n, double d, Edge e) {
        Double old = dist.get(n);
        if (old == null || d < old) {
            // PriorityQueue does not reorder on a changed key, so the node is taken out (a linear
            // scan) before dist changes.
            queue.remove(n);
            dist.put(n, d);
            via.put(n, e);
            queue.add(n);
        }
    }

    // ---------------------------------------------------------------- search

    static String normalize(String s) {
        if (s == null) {
            return "";
        }
        // NFD splits accented letters into letter and mark, and removing the marks drops the
        // accents: "Élysée" becomes "elysee" after lower-casing.
        String n = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Every run of other characters becomes one space: "Rue-des  Lilas!" gives "rue des
        // lilas".
        n = n.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
        return n;
    }

    /** The text without house numbers and other figures. */
    private static String words(String s) {
        // Drops whole words of digits with at most one letter after them: "12b rue des lilas"
        // gives "rue des lilas".
        return normalize(s).replaceAll("\\b[0-9]+[a-z]?\\b", " ").replaceAll("\\s+", " ").trim();
    }

    /** Does the typed text name the given name (one contains the other, figures ignored)? */
    static boolean matches(String typed, String name) {
        String t = words(typed);
        String n = normalize(name);
        // Typed text of fewer than 3 characters once figures are gone matches nothing, so "12" or
        // "st" alone find no result.
        if (t.length() < 3 || n.length() == 0) {
            return false;
        }
        // Containment both ways: "lilas" matches "Rue des Lilas", and so does "rue des lilas
        // valmont".
        return n.contains(t) || t.contains(n);
    }

    private boolean cityMatches(City c, List<String> texts) {
        for (String t : texts) {
            // The postal code must equal a whole word of the normalized text, not merely be part
            // of it.
            if (matches(t, c.name) || Arrays.asList(normalize(t).split(" ")).contains(c.zip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Streets whose name, or cities whose name or postal code, match the typed texts. Streets
     * win over cities; a matching city narrows the streets when it leaves any.
     */
    List<Place> searchAddress(List<String> texts, final double nearLat, final double nearLon) {
        List<City> hitCities = new ArrayList<City>();
        for (City c : cities) {
            if (cityMatches(c, texts)) {
                hitCities.add(c);
            }
        }
        List<Street> hitStreets = new ArrayList<Street>();
        for (Street s : streets) {
            for (String t : texts) {
                // The contains check lists a street once when several texts match it.
                if (matches(t, s.name) && !hitStreets.contains(s)) {
                    hitStreets.add(s);
                }
            }
        }
        if (!hitCities.isEmpty()) {
            List<Street> narrowed = new ArrayList<Street>();
            for (Street s : hitStreets) {
                if (hitCities.contains(s.city)) {
                    narrowed.add(s);
                }
            }
            // When no matching street lies in a matching city, the unnarrowed list is kept, so a
            // wrong city name does not hide streets.
            if (!narrowed.isEmpty()) {
                hitStreets = narrowed;
            }
        }
        List<Place> out = new ArrayList<Place>();
        // Cities are answered only when no street matched.
        if (!hitStreets.isEmpty()) {
            for (Street s : hitStreets) {
                Place p = streetMiddle(s);
                p.street = s.name;
                p.city = s.city.name;
                p.zip = s.city.zip;
                out.add(p);
            }
        } else {
            for (City c : hitCities) {
                Place p = new Place();
                p.lat = c.lat;
                p.lon = c.lon;
                p.city = c.name;
                p.zip = c.zip;
                out.add(p);
            }
        }
        sortByDistance(out, nearLat, nearLon);
        return out;
    }

    /** The point half-way along the street. */
    private Place streetMiddle(Street s) {
        // First pass sums the segment lengths; the second walks on until the remaining half falls
        // inside a segment: for segments of 100 and 300 m, half is 200, 100 is left after the
        // first, and t = 1/3 on the second.
        double total = 0;
        for (int i = 0; i + 1 < s.nodes.size(); i++) {
            Node a = s.nodes.get(i), b = s.nodes.get(i + 1);
            total += distance(a.lat, a.lon, b.lat, b.lon);
        }
        double half = total / 2;
        Place p = new Place();
        for (int i = 0; i + 1 < s.nodes.size(); i++) {
            Node a = s.nodes.get(i), b = s.nodes.get(i + 1);
            double d = distance(a.lat, a.lon, b.lat, b.lon);
            // The last segment takes whatever remains, with t capped at 1 against rounding.
            if (half <= d || i + 2 == s.nodes.size()) {
                double t = d == 0 ? 0 : Math.min(1, half / d);
                p.lat = a.lat + (b.lat - a.lat) * t;
                p.lon = a.lon + (b.lon - a.lon) * t;
                return p;
            }
            half -= d;
        }
        // Reached only for a street with fewer than two nodes.
        p.lat = s.nodes.get(0).lat;
        p.lon = s.nodes.get(0).lon;
        return p;
    }

    /** POIs of a category; by name part and city when given, within radiusKm of the point when > 0. */
    List<Place> searchPoi(int category, String name, List<String> cityTexts, double lat, double lon,
                          double radiusKm) {
        List<Place> out = new ArrayList<Place>();
        for (Poi p : pois) {
            if (p.category != category) {
                continue;
            }
            // A null name, or one of figures only, does not filter.
            if (name != null && words(name).length() > 0 && !matches(name, p.name)) {
                continue;
            }
            // An empty city list does not filter.
            if (!cityTexts.isEmpty() && !cityMatches(p.city, cityTexts)) {
                continue;
            }
            // A radius of 0 or less turns the distance filter off.
            if (radiusKm > 0 && distance(lat, lon, p.lat, p.lon) > radiusKm * 1000) {
                continue;
            }
            Place c = new Place();
            c.lat = p.lat;
            c.lon = p.lon;
            c.name = p.name;
            c.street = p.street;
            c.city = p.city.name;
            c.zip = p.city.zip;
            out.add(c);
        }
        sortByDistance(out, lat, lon);
        return out;
    }

    /** The given position with the address of the nearest street. */
    Place reverse(double lat, double lon) {
        // The answer keeps the given position; only the address comes from the street of the
        // nearest edge.
        Snap s = snap(lat, lon);
        Place p = new Place();
        p.lat = lat;
        p.lon = lon;
        p.street = s.edge.street.name;
        p.city = s.edge.street.city.name;
        p.zip = s.edge.street.city.zip;
        return p;
    }

    private static void sortByDistance(List<Place> places, final double lat, final double lon) {
        // A NaN latitude means there is no reference point, and the list keeps its order; the
        // longitude is not checked.
        if (Double.isNaN(lat)) {
            return;
        }
        Collections.sort(places, new Comparator<Place>() {
            public int compare(Place x, Place y) {
                // Both distances are recomputed on every comparison.
                return Double.compare(distance(lat, lon, x.lat, x.lon), distance(lat, lon, y.lat, y.lon));
            }
        });
    }
}
