/*
 * Generator of the demo data, part of the route-server stand-in (see RouteServer). Computes a
 * route over the shipped town with the server's own encoder (RouteData) and writes
 *   Demo0.hex, Demo1.hex, Demo2.hex  the route sections as MapLoader reads them (not deflated),
 *                                    the files app.ui.DemoSimulator opens from <DEMO FILE path>;
 *   route.nmea                       $GPRMC sentences along that route, one per second, for the
 *                                    NMEA-simulator GPS provider.
 * Desktop Java, not part of the MIDlet.
 *
 * Run: java -cp target/routeserver routeserver.DemoFiles [outDir [dataFile]]
 *      (defaults demo/fs and stubs/routeserver/town.txt)
 */
package routeserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/** Writes the demo route files and the NMEA log. */
public final class DemoFiles {

    /** Start of the demo drive: the west end of Route de Valmont. */
    static final double START_LAT = 43.609501, START_LON = 7.030372;
    /** Destination: DemoSimulator's default, on Rue des Lilas in Valmont. */
    static final double DEST_LAT = 43.61384, DEST_LON = 7.04663;

    public static void main(String[] args) throws Exception {
        String outDir = args.length > 0 ? args[0] : "demo/fs";
        String data = args.length > 1 ? args[1] : RouteServer.DEFAULT_DATA;
        Network net = Network.load(data);
        RouteData route = RouteData.build(net, START_LAT, START_LON, DEST_LAT, DEST_LON, false);
        File dir = new File(outDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        for (int i = 0; i < 6; i++) {
            File f = new File(dir, "Demo" + i + ".hex");
            if (i < route.sections.size()) {
                write(f, route.sections.get(i));
            } else if (f.exists() && !f.delete()) {
                throw new IOException("cannot delete " + f);
            }
        }
        write(new File(dir, "route.nmea"), nmea(route.track).getBytes("US-ASCII"));
        System.out.println("demo route: " + Math.round(route.length) + " m, " + Math.round(route.seconds)
                + " s, " + route.routeLinks + " route links, " + route.manoeuvres + " manoeuvres -> "
                + dir.getPath() + "/Demo0.hex.." + (route.sections.size() - 1) + ".hex, route.nmea");
    }

    private static void write(File f, byte[] bytes) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * One $GPRMC fix per second along the track (lat, lon, speed of the stretch in m/s), with a
     * few standing fixes at both ends. Time starts at 10:00:00 UTC on 1 June 2009.
     */
    static String nmea(List<double[]> track) {
        StringBuilder out = new StringBuilder();
        int second = 10 * 3600;
        double[] first = track.get(0);
        double course = Network.bearing(first[0], first[1], track.get(1)[0], track.get(1)[1]);
        for (int i = 0; i < 3; i++) {
            out.append(sentence(second++, first[0], first[1], 0, course));
        }
        double carry = 0; // metres already driven past the last fix on the current stretch
        for (int k = 0; k + 1 < track.size(); k++) {
            double[] a = track.get(k), b = track.get(k + 1);
            double len = Network.distance(a[0], a[1], b[0], b[1]);
            course = Network.bearing(a[0], a[1], b[0], b[1]);
            double speed = a[2];
            double at = speed - carry;
            while (at < len) {
                double t = at / len;
                out.append(sentence(second++, a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, speed, course));
                at += speed;
            }
            carry = len - (at - speed);
        }
        double[] last = track.get(track.size() - 1);
        for (int i = 0; i < 5; i++) {
            out.append(sentence(second++, last[0], last[1], 0, course));
        }
        return out.toString();
    }

    static String sentence(int second, double lat, double lon, double speedMs, double course) {
        int latDeg = (int) Math.floor(Math.abs(lat));
        int lonDeg = (int) Math.floor(Math.abs(lon));
        String body = String.format(Locale.ROOT, "GPRMC,%02d%02d%02d.00,A,%02d%07.4f,%s,%03d%07.4f,%s,%.1f,%.1f,010609,,,A",
                second / 3600 % 24, second / 60 % 60, second % 60,
                latDeg, (Math.abs(lat) - latDeg) * 60, lat >= 0 ? "N" : "S",
                lonDeg, (Math.abs(lon) - lonDeg) * 60, lon >= 0 ? "E" : "W",
                speedMs * 3600 / 1852, course);
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return "$" + body + String.format(Locale.ROOT, "*%02X\r\n", sum);
    }
}
