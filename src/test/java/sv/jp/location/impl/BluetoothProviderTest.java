/*
 * Checks that LocationProviderMgrImpl finds a Bluetooth GPS by scanning and then reads positions
 * from it. The class setup starts the MIDP runtime, a locale and a fake device that repeats one
 * RMC sentence. The test starts the scan, polls the provider list for type 2, stops the scan, then
 * picks that provider and waits on the shared proxy for a fix from it.
 */
package sv.jp.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.BluetoothGps;
import sv.jp.MidpRuntime;
import sv.jp.location.LocationTracker;
import sv.jp.location.ProviderId;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/**
 * Setup -> GPS with a Bluetooth GPS: a fake GPS device on bluecove's emulator stack serves NMEA
 * over SPP (channel 1). The manager's scan lists it (and tells the GPS tab), and once picked its
 * positions reach the proxy's listeners.
 */
public class BluetoothProviderTest {

    @BeforeClass
    public static void emulator() throws Exception {
        MidpRuntime.init();
        // Only set when empty, so a locale chosen by an earlier test class is kept.
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("en", "GB")); // names the internal GPS
        }
        // NMEA gives ddmm.mmmm: 4336.5701 N is 43 + 36.5701/60 = 43.60950 and 00701.8223 E is 7 +
        // 1.8223/60 = 7.03037, the values asserted below to 1e-4.
        BluetoothGps.start("$GPRMC,100000.00,A,4336.5701,N,00701.8223,E,0.0,90.0,010609,,,A*64\r\n");
    }

    @AfterClass
    public static void shutdown() throws Exception {
        BluetoothGps.stop();
    }

    @Test
    public void scannedGpsIsListedAndGivesPositions() throws Exception {
        final Vector told = new Vector();
        LocationProviderMgrImpl mgr = new LocationProviderMgrImpl();
        mgr.addListener(new LocationTracker() {
            public void start() {
            }

            public void setProvider(ProviderId id) {
                told.addElement(id);
            }

            public void setInterval(int state) {
            }
        });
        mgr.start(); // what opening the GPS choice popup does
        ProviderId bt = null;
        // Up to 300 polls of 100 ms, about 30 seconds, for the scan to list a type-2 provider.
        for (int i = 0; i < 300 && bt == null; i++) {
            ProviderId[] infos = mgr.getProviderInfos();
            for (int k = 0; k < infos.length; k++) {
                if (infos[k].getType() == 2) {
                    bt = infos[k];
                }
            }
            Thread.sleep(100);
        }
        mgr.stop();
        assertNotNull("scan listed no Bluetooth GPS", bt);
        // The scan must also have told the tracker about the same provider.
        assertTrue(told.contains(bt));
        // The key must be an SPP url built from the description, on channel 1.
        assertTrue(bt.getKey(), bt.getKey().startsWith("btspp://" + bt.getDescription() + ":1;"));

        LocationProxy proxy = mgr.getProxy();
        ProviderTypesTest.Fixes fixes = new ProviderTypesTest.Fixes();
        proxy.addListener(fixes);
        try {
            assertSame(proxy, mgr.getProviderByInfo(bt));
            // Waits for a valid fix whose source is type 2 while the proxy reports
            // LOCATION_AVAILABLE.
            assertTrue("Bluetooth GPS gave no position", fixes.await(2, proxy));
            assertEquals(43.6095, fixes.lat, 1e-4);
            assertEquals(7.0304, fixes.lon, 1e-4);
        } finally {
            // Runs whether or not the asserts pass, before the class teardown stops the emulator.
            proxy.stop();
        }
    }
}
