/*
 * Feeds a byte stream of three RMC sentences through NmeaParser and a LocationProxy to a listener,
 * then checks that only the sentence with a matching checksum becomes a fix. The parser reports
 * through the listener from outside the test thread, so the test waits on a latch that the STOPPED
 * state releases when the stream ends. The fix values are copied into a list guarded by its own
 * lock.
 */
package sv.jp.location.impl.serial.nmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.impl.LocationProxy;

/** NMEA stream -> NmeaParser -> LocationProxy listener. */
public class NmeaParserTest {

    /**
     * Runs once before any test in the class.
     */
    @BeforeClass
    public static void runtime() {
        MidpRuntime.init();
    }

    @Test
    public void gprmcBecomesLocationAndBadChecksumIsDropped() throws Exception {
        // NMEA 2.3 sentences (with the mode indicator field)
        String good = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W,A*07\r\n";
        // the right checksum would be *0D; this sentence must be ignored
        String bad = "$GPRMC,123520,A,5230.000,N,01322.000,E,010.0,090.0,230394,003.1,W,A*0C\r\n";

        // The listener appends here while the test thread reads, so both sides lock this list.
        final List fixes = new ArrayList();
        final List states = new ArrayList();
        final CountDownLatch stopped = new CountDownLatch(1);
        LocationListener2 listener = new LocationListener2() {
            public void onLocationChanged(LocationProvider2 provider, Location2 l) {
                // the parser hands out its live record, so copy the values now
                synchronized (fixes) {
                    // Row layout: latitude, longitude, speed, course, then the valid flag as 1 or
                    // 0 so that every value is a double.
                    fixes.add(new double[] { l.getCoordinates().getLatitude(), l.getCoordinates().getLongitude(),
                            l.getSpeed(), l.getCourse(), l.isValid() ? 1 : 0 });
                }
            }

            public void onStateChanged(LocationProvider2 provider, int state) {
                // Records every state the provider reports, in arrival order.
                states.add(new Integer(state));
                if (state == LocationProvider2.STOPPED) {
                    stopped.countDown();
                }
            }
        };

        // The listener and provider are wired before startReading, so events from the start of the
        // stream reach the listener.
        NmeaParser parser = new NmeaParser("test gps");
        LocationProxy proxy = new LocationProxy();
        proxy.addListener(listener);
        proxy.setProvider(parser, parser.getProviderId());
        // The good sentence sits between two bad ones, so dropping a bad sentence must not stop
        // the parser from taking the next one; ISO-8859-1 gives one byte per character.
        parser.startReading(new ByteArrayInputStream((bad + good + bad).getBytes("ISO-8859-1")));
        try {
            // await returns false after 10 seconds without STOPPED, which fails the test.
            assertTrue("end of stream not reached", stopped.await(10, TimeUnit.SECONDS));
        } finally {
            // Stops the proxy even when the wait failed.
            proxy.stop();
        }

        synchronized (fixes) {
            assertEquals("only the sentence with a good checksum gives a fix", 1, fixes.size());
            double[] f = (double[]) fixes.get(0);
            // 4807.038 is 48 degrees 7.038 minutes: 48 + 7.038 / 60 = 48.1173.
            assertEquals(48.1173, f[0], 1e-4);
            // 01131.000 is 11 degrees 31 minutes: 11 + 31 / 60 = 11.516667.
            assertEquals(11.516667, f[1], 1e-4);
            // 22.4 knots times 1852 m over 3600 s is about 11.52 m/s.
            assertEquals(22.4 * 1852 / 3600, f[2], 1e-3); // knots -> m/s
            assertEquals(84.4, f[3], 1e-3);
            assertEquals(1.0, f[4], 0);
        }
        assertTrue(states.contains(new Integer(LocationProvider2.LOCATION_AVAILABLE)));
    }
}
