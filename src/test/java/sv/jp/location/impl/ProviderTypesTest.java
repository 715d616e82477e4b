/*
 * Picks provider types 0, 1 and 3 in turn from one LocationProviderMgrImpl and checks that each
 * delivers fixes through the single LocationProxy. Type 0 reads a temporary fix file, type 1
 * replays demo/fs/route.nmea, and type 3 reads that log from a local socket fed by a daemon
 * thread. After each pick, Fixes.await blocks until a valid fix from the wanted type arrives and
 * the proxy's mode is LOCATION_AVAILABLE. A second manager then checks that the last pick is
 * restored. Fixes is also used by BluetoothProviderTest.
 */
package sv.jp.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.file.FileSystem;

import sv.jp.MidpRuntime;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.ProviderId;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/**
 * Setup -> GPS: each provider type listed from config.xml's LOCATION section, picked through the
 * manager as the GPS tab does, delivers positions to a listener on the proxy (where GpsTab and
 * the Position tab of SearchScreen listen) and reports mode 1, which both show as GPS OK.
 */
public class ProviderTypesTest {

    @BeforeClass
    public static void runtime() {
        MidpRuntime.init();
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("en", "GB"));
        }
        // file:///fs/route.nmea -> demo/fs/route.nmea, as demo/config2.xml sets it for the emulator
        Map params = new HashMap();
        // The absolute path keeps the mapping independent of later changes to the working
        // directory.
        params.put(FileSystem.fsRootConfigProperty, new File("demo").getAbsolutePath());
        new FileSystem().registerImplementation(params);
    }

    /** Keeps the last valid fix and the provider type it came from. */
    static final class Fixes implements LocationListener2 {
        /**
         * -1 matches no provider type, so await cannot succeed before the first valid fix.
         */
        int type = -1;
        double lat, lon;

        /**
         * Synchronized with await so that the writes and notifyAll pair with its wait. Invalid
         * fixes are ignored, so a provider with no position cannot satisfy a wait.
         */
        public synchronized void onLocationChanged(LocationProvider2 source, Location2 l) {
            if (l.isValid()) {
                type = source.getType();
                lat = l.getCoordinates().getLatitude();
                lon = l.getCoordinates().getLongitude();
                notifyAll();
            }
        }

        public void onStateChanged(LocationProvider2 source, int state) {
        }

        /**
         * The deadline is 15 s; wait(200) rechecks at least every 200 ms because a mode change on
         * the proxy does not notify this object. The final return tests the condition again, so a
         * timeout returns false.
         */
        synchronized boolean await(int wanted, LocationProvider2 proxy) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            // type still holds the previous provider's type after a switch, so waiting for the
            // wanted type makes sure lat and lon come from the new provider.
            while ((type != wanted || proxy.getMode() != LocationProvider2.LOCATION_AVAILABLE)
                    && System.currentTimeMillis() < end) {
                wait(200);
            }
            return type == wanted && proxy.getMode() == LocationProvider2.LOCATION_AVAILABLE;
        }
    }

    @Test
    public void eachConfiguredTypeGivesPositions() throws Exception {
        // internal (JSR-179 stand-in): fixes from the file named by -Dlocation.file
        File fixFile = File.createTempFile("fixes", ".txt");
        fixFile.deleteOnExit();
        FileWriter w = new FileWriter(fixFile);
        // The same fix twenty times; the first two fields are checked to 1e-6 below.
        for (int i = 0; i < 20; i++) {
            w.write("43.6101,7.0310,10.0,90.0\n");
        }
        w.close();
        System.setProperty("location.file", fixFile.getPath());
        LocationProviderMgrImpl mgr = new LocationProviderMgrImpl();
        // Cleared straight after construction, so the second manager in the restart check and
        // later tests run without it.
        System.clearProperty("location.file");

        ProviderId internal = null, simulator = null, cable = null;
        ProviderId[] infos = mgr.getProviderInfos();
        for (int i = 0; i < infos.length; i++) {
            // Other types, such as 2 for Bluetooth, are skipped; for a repeated type the last
            // entry wins.
            switch (infos[i].getType()) {
                case 0: internal = infos[i]; break;
                case 1: simulator = infos[i]; break;
                case 3: cable = infos[i]; break;
            }
        }
        assertNotNull(internal);
        assertNotNull(simulator);
        assertNotNull(cable);

        // cable NMEA: the configured socket:// url, fed with the shipped log
        final String url = cable.getKey();
        // The port is the digits after the last colon of the configured socket url. The listener
        // must be open before the cable provider is picked, because that provider connects to it.
        final ServerSocket server = new ServerSocket(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        Thread feeder = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    OutputStream out = s.getOutputStream();
                    BufferedReader log = new BufferedReader(new FileReader("demo/fs/route.nmea"));
                    // Each line is sent with CRLF, and the loop's update step sleeps 100 ms after
                    // each write.
                    for (String l; (l = log.readLine()) != null; Thread.sleep(100)) {
                        out.write((l + "\r\n").getBytes("ISO-8859-1"));
                        out.flush();
                    }
                    log.close();
                    s.close();
                } catch (Exception e) {
                    // the test ended
                }
            }
        };
        // Daemon, so a blocked accept cannot keep the JVM alive. Closing the server in the finally
        // makes accept throw, which ends the thread.
        feeder.setDaemon(true);
        feeder.start();

        LocationProxy proxy = mgr.getProxy();
        Fixes fixes = new Fixes();
        proxy.addListener(fixes);
        try {
            // Each pick returns the same proxy, so the one listener added above sees all three
            // providers.
            assertSame(proxy, mgr.getProviderByInfo(internal));
            assertTrue("internal GPS gave no position", fixes.await(0, proxy));
            assertEquals(43.6101, fixes.lat, 1e-6);
            assertEquals(7.0310, fixes.lon, 1e-6);

            assertSame(proxy, mgr.getProviderByInfo(simulator));
            assertTrue("NMEA simulator gave no position", fixes.await(1, proxy));
            // Looser tolerances than for the fix file, since the fix can come from any line of the
            // replayed log.
            assertEquals(43.6095, fixes.lat, 1e-3); // demo/fs/route.nmea, in the route server's town
            assertEquals(7.030, fixes.lon, 1e-2);

            assertSame(proxy, mgr.getProviderByInfo(cable));
            assertTrue("cable NMEA gave no position", fixes.await(3, proxy));
            assertEquals(43.6095, fixes.lat, 1e-3);

            // the pick outlives a restart: a new manager restores it on getTimestamp()
            LocationProviderMgrImpl next = new LocationProviderMgrImpl();
            next.getTimestamp();
            // The same list length means the restored provider was not added as an extra entry;
            // type 3 and the url show that the cable pick was restored.
            assertEquals("restored, not listed twice", infos.length, next.getProviderInfos().length);
            assertEquals(3, next.getProxy().getType());
            assertEquals(url, next.getProxy().getName());
            // next has its own proxy, which the finally block does not stop.
            next.getProxy().stop();
        } finally {
            proxy.stop();
            server.close();
        }
    }
}
