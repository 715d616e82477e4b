/*
 * Stand-in for the remote route server that sv.jp.xmlpayload.TransitClient talks to (HTTP POST of
 * an XML request to <SERVER url> + "/" + licence suffix). That server cannot be had here, so this
 * small desktop program answers the same requests for a made-up town read from town.txt beside it:
 *   r=1        address search (street or city matching the typed text), POI search (category near
 *              a point, or by name and city), or the request's own coordinates; the candidates go
 *              back as <t .../> elements, with a session (<u s=.../>) and a status (<d s=...>);
 *   r=2 / r=3  the shortest or fastest route (Dijkstra, RouteData) from the request's position to
 *              the session's destination, encoded for MapLoader and zlib-deflated into the
 *              sections ArchiveReader inflates.
 * Every answer is computed from the request. It is no licence authority: it grants, changes or
 * checks no licence and sends no message that changes the licence, suffix or IMEI.
 *
 * Start:  javac -d target/routeserver stubs/routeserver/*.java
 *         java -cp target/routeserver routeserver.RouteServer [--port 8765] [--data stubs/routeserver/town.txt]
 * Port and data file may also come from the system properties routeserver.port and routeserver.data;
 * routeserver.pause (ms, default 250) is the pause between route sections. It listens on 127.0.0.1
 * only, path /route/server (any path below it is accepted). Tests can run it in-process:
 * RouteServer.start(port, "stubs/routeserver/town.txt") ... stop(). The demo files in demo/fs come
 * from the same encoder (DemoFiles).
 */
package routeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The HTTP side of the route-server stand-in. */
public final class RouteServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String PATH = "/route/server";
    public static final String DEFAULT_DATA = "stubs/routeserver/town.txt";

    /**
     * What one client session remembers: the chosen destination, the last position and the route
     * type (the search request's o element carries it, t="W" for the shortest route).
     */
    private static final class Session {
        final String id;
        Network.Place destination;
        double[] position;
        boolean shortest;

        Session(String id) {
            this.id = id;
        }
    }

    private final Network net;
    private final Map<String, Session> sessions = Collections.synchronizedMap(new HashMap<String, Session>());
    private final Random random = new Random();
    private final long pauseMillis;
    private HttpServer http;
    private ExecutorService pool;

    private RouteServer(Network net, long pauseMillis) {
        this.net = net;
        this.pauseMillis = pauseMillis;
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port     the port, 0 for any free one (see getPort)
     * @param dataFile the network file, e.g. stubs/routeserver/town.txt
     */
    public static RouteServer start(int port, String dataFile) throws IOException {
        RouteServer s = new RouteServer(Network.load(dataFile), Long.getLong("routeserver.pause", 250L));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext(PATH, s.new Handler());
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The URL for config.xml's SERVER url/urlip (the client appends "/" and its suffix). */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("routeserver.port", DEFAULT_PORT);
        String data = System.getProperty("routeserver.data", DEFAULT_DATA);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                data = args[i + 1];
            } else {
                System.err.println("usage: RouteServer [--port N] [--data FILE]");
                System.exit(2);
            }
        }
        RouteServer s = start(port, data);
        System.out.println("route-server stand-in: " + s.getUrl() + " (" + s.net.edges.size()
                + " road pieces, " + s.net.pois.size() + " POIs from " + data + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private final class Handler implements HttpHandler {
        public void handle(HttpExchange ex) throws IOException {
            try {
                if (!"POST".equals(ex.getRequestMethod())) {
                    byte[] b = "route-server stand-in: POST the XML request here\n".getBytes("ISO-8859-1");
                    ex.sendResponseHeaders(405, b.length);
                    ex.getResponseBody().write(b);
                    return;
                }
                String request = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
                answer(request, ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                byte[] b = reply("<res r=\"1\"><d s=\"300\"/></res>");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } finally {
                ex.close();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void answer(String request, HttpExchange ex) throws IOException {
        Map<String, String> req = attributes(element(request, "req"));
        String r = req.get("r");
        if ("1".equals(r)) {
            send(ex, reply(search(request)));
        } else if ("2".equals(r) || "3".equals(r)) {
            route(r, request, ex);
        } else {
            log("r=" + r + ": unknown request");
            send(ex, reply("<res r=\"" + (r == null ? "1" : escape(r)) + "\"><d s=\"300\"/></res>"));
        }
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    /** The response header as bytes. */
    private static byte[] reply(String header) {
        try {
            return header.getBytes("ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- r=1: search

    private String search(String request) {
        Map<String, String> u = attributes(element(request, "u"));
        Map<String, String> t = attributes(element(request, "t"));
        Map<String, String> poi = attributes(element(request, "poi"));
        Map<String, String> o = attributes(element(request, "o"));
        double[] position = firstPoint(request);
        Session session = session(u.get("s"), true);
        if (position != null) {
            session.position = position;
        }
        session.shortest = "W".equals(o.get("t"));
        int max = Math.max(1, Math.min(99, intValue(t.get("mx"), 10)));
        double nearLat = position != null ? position[0] : Double.NaN;
        double nearLon = position != null ? position[1] : Double.NaN;
        double[] txy = coordinates(t);
        List<Network.Place> found;
        String what;
        if (poi.containsKey("t")) {
            int category = intValue(poi.get("t"), -1);
            if ("2".equals(poi.get("r"))) {
                double[] at = coordinates(poi);
                if (at == null) {
                    at = position;
                }
                if (at == null) {
                    return error("1", 400, "POI search without a position");
                }
                double radius = intValue(poi.get("d"), 50);
                found = net.searchPoi(category, null, new ArrayList<String>(), at[0], at[1], radius);
                what = "POI " + category + " within " + radius + " km";
            } else {
                List<String> cityTexts = texts(t, "c", "z");
                double[] near = txy != null ? txy : position;
                found = net.searchPoi(category, poi.get("n"), cityTexts, near == null ? Double.NaN : near[0],
                        near == null ? Double.NaN : near[1], 0);
                what = "POI " + category + " named '" + nvl(poi.get("n")) + "' in " + cityTexts;
            }
        } else if (txy != null) {
            found = new ArrayList<Network.Place>();
            found.add(net.reverse(txy[0], txy[1]));
            what = "coordinates " + txy[0] + "," + txy[1];
        } else {
            List<String> texts = texts(t, "s", "c", "z", "n");
            found = net.searchAddress(texts, nearLat, nearLon);
            what = "address " + texts;
        }
        if (found.isEmpty()) {
            return error("1", 510, what + ": nothing found");
        }
        if (found.size() > max) {
            found = found.subList(0, max);
        }
        session.destination = found.size() == 1 ? found.get(0) : null;
        log("r=1 " + what + ": " + found.size() + " candidate(s), session " + session.id);
        StringBuilder b = new StringBuilder();
        b.append("<res r=\"1\">\n<u s=\"").append(session.id).append("\"/>\n<d s=\"0\">\n");
        for (int i = 0; i < found.size(); i++) {
            Network.Place p = found.get(i);
            b.append("<t i=\"").append(i + 1).append("\" x=\"").append(Math.round(p.lon * 100000))
                    .append("\" y=\"").append(Math.round(p.lat * 100000)).append("\" l=\"")
                    .append(escape(net.countryCode)).append("\"");
            attribute(b, "z", p.zip);
            attribute(b, "c", p.city);
            attribute(b, "s", p.street);
            attribute(b, "n", p.name);
            b.append("/>\n");
        }
        b.append("</d>\n</res>");
        return b.toString();
    }

    private static void attribute(StringBuilder b, String name, String value) {
        if (value != null) {
            b.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    /** The non-empty values of the named attributes. */
    private static List<String> texts(Map<String, String> attrs, String... names) {
        List<String> out = new ArrayList<String>();
        for (String n : names) {
            String v = attrs.get(n);
            if (v != null && v.trim().length() > 0 && !v.equals("null")) {
                out.add(unescape(v));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- r=2, r=3: route

    private void route(String r, String request, HttpExchange ex) throws IOException {
        Map<String, String> u = attributes(element(request, "u"));
        Map<String, String> o = attributes(element(request, "o"));
        Session session = session(u.get("s"), false);
        if (session == null) {
            send(ex, reply(error(r, 160, "unknown session " + u.get("s"))));
            return;
        }
        if (session.destination == null) {
            send(ex, reply(error(r, 510, "session " + session.id + " has no single destination")));
            return;
        }
        double[] position = firstPoint(request);
        if (position == null) {
            position = session.position;
        }
        if (position == null) {
            send(ex, reply(error(r, 400, "no position")));
            return;
        }
        session.position = position;
        boolean shortest = o.containsKey("t") ? "W".equals(o.get("t")) : session.shortest;
        RouteData data;
        try {
            data = RouteData.build(net, position[0], position[1], session.destination.lat,
                    session.destination.lon, shortest);
        } catch (RouteData.RouteException e) {
            send(ex, reply(error(r, e.code, e.getMessage())));
            return;
        }
        log("r=" + r + " " + (shortest ? "shortest" : "fastest") + " route, session " + session.id + ": "
                + Math.round(data.length) + " m, " + Math.round(data.seconds) + " s, " + data.routeLinks
                + " links, " + data.manoeuvres + " manoeuvres");

        // Sections: s = first byte, e = last byte, both counted from the second byte after
        // "</res>".
        List<byte[]> packed = new ArrayList<byte[]>();
        for (byte[] raw : data.sections) {
            packed.add(RouteData.deflate(raw));
        }
        StringBuilder h = new StringBuilder();
        h.append("<res r=\"").append(r).append("\"><d s=\"0\">");
        int offset = 0;
        for (int i = 0; i < packed.size(); i++) {
            int len = packed.get(i).length;
            h.append("<s i=\"").append(i).append("\" t=\"").append(i == 1 ? "F" : "T").append("\" s=\"")
                    .append(offset).append("\" e=\"").append(offset + len - 1)
                    .append("\" u=\"").append(data.sections.get(i).length).append("\"/>");
            offset += len;
        }
        h.append("</d><u s=\"").append(session.id).append("\"/></res>");
        byte[] head = reply(h.toString());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(head);
        all.write('\r');
        all.write('\n');
        for (byte[] p : packed) {
            all.write(p);
        }
        byte[] body = all.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, body.length);
        // The client loads each section on its own thread as soon as its last byte is in; a pause
        // after each one keeps them in order.
        OutputStream out = ex.getResponseBody();
        int pos = 0;
        int end = head.length + 2;
        for (int i = 0; i < packed.size(); i++) {
            end += packed.get(i).length;
            if (i == packed.size() - 1) {
                end = body.length;
            }
            out.write(body, pos, end - pos);
            out.flush();
            pos = end;
            if (i < packed.size() - 1) {
                pause();
            }
        }
    }

    private void pause() {
        try {
            Thread.sleep(pauseMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String error(String r, int code, String why) {
        log("r=" + r + ": status " + code + " (" + why + ")");
        return "<res r=\"" + r + "\"><d s=\"" + code + "\"/></res>";
    }

    private Session session(String id, boolean create) {
        Session s = id == null ? null : sessions.get(id);
        if (s == null && create) {
            synchronized (sessions) {
                do {
                    id = Integer.toHexString(0x10000000 | random.nextInt(0x70000000)).toUpperCase();
                } while (sessions.containsKey(id));
                s = new Session(id);
                sessions.put(id, s);
            }
        }
        return s;
    }

    private static void log(String line) {
        System.out.println("[route-server] " + line);
    }

    // ---------------------------------------------------------------- request parsing

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z_][\\w.-]*)\\s*=\\s*\"([^\"]*)\"");

    /** The attribute text of the first element with this name, or null. */
    static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(\\s[^>]*?)?/?>").matcher(xml);
        return m.find() ? nvl(m.group(1)) : null;
    }

    static Map<String, String> attributes(String text) {
        Map<String, String> out = new HashMap<String, String>();
        if (text != null) {
            Matcher m = ATTRIBUTE.matcher(text);
            while (m.find()) {
                out.put(m.group(1), m.group(2));
            }
        }
        return out;
    }

    /** The newest point of <p>: "lon,lat,course,0,..." in 1/100000 degree; null if none. */
    static double[] firstPoint(String xml) {
        Matcher m = Pattern.compile("<p(\\s[^>]*)?>([^<]*)</p>").matcher(xml);
        if (!m.find()) {
            return null;
        }
        String[] v = m.group(2).trim().split("\\s*,\\s*");
        for (int i = 0; i + 1 < v.length; i += 4) {
            try {
                long lon = Long.parseLong(v[i]);
                long lat = Long.parseLong(v[i + 1]);
                if (lon != 0 && lat != 0) {
                    return new double[] {lat / 100000.0, lon / 100000.0};
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** x and y of an element (1/100000 degree) as lat, lon; null when absent or zero. */
    private static double[] coordinates(Map<String, String> attrs) {
        try {
            long x = Long.parseLong(nvl(attrs.get("x")).trim());
            long y = Long.parseLong(nvl(attrs.get("y")).trim());
            return x == 0 && y == 0 ? null : new double[] {y / 100000.0, x / 100000.0};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intValue(String s, int dflt) {
        try {
            return Integer.parseInt(nvl(s).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    /** Attribute values for the client: it decodes numeric references (ByteStrings.decodeEntities). */
    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '&' || c == '<' || c == '>' || c < 32 || c > 126) {
                b.append("&#").append((int) c).append(';');
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            int c = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
            m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) c)));
        }
        m.appendTail(b);
        return b.toString().replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">");
    }
}
