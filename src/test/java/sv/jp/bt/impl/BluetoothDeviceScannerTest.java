package sv.jp.bt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.BluetoothGps;
import sv.jp.location.impl.LocationProviderMgrImpl;

/**
 * Inquiry and serial-port service search on bluecove's emulator stack (bluecove-emu, in-process):
 * a second emulated device offers an SPP (0x1101) service, the scanner finds the device and then
 * the service's btspp url.
 */
public class BluetoothDeviceScannerTest {

    @BeforeClass
    public static void emulator() throws Exception {
        BluetoothGps.start(null);
    }

    @AfterClass
    public static void shutdown() throws Exception {
        BluetoothGps.stop();
    }

    @Test
    public void scanFindsSerialPortService() throws Exception {
        final String[] found = new String[3];
        final String[] service = new String[2];
        final CountDownLatch inquiryDone = new CountDownLatch(1);
        final CountDownLatch selected = new CountDownLatch(1);
        BluetoothDeviceScanner scanner = new BluetoothDeviceScanner();
        scanner.addListener(new LocationProviderMgrImpl.ProviderDeviceListener() {
            public void deviceFound(String name, String address, String url) {
                found[0] = name;
                found[1] = address;
                found[2] = url;
            }

            public void stateChanged(int state) {
                if (state == 1) {
                    inquiryDone.countDown();
                }
            }

            public void deviceStatusChanged(int status) {
            }

            public void serviceSelected(String address, String url) {
                service[0] = address;
                service[1] = url;
                selected.countDown();
            }
        });

        scanner.startInquiry2();
        assertTrue("inquiry did not complete", inquiryDone.await(60, TimeUnit.SECONDS));
        assertNotNull("no device found", found[1]);
        assertEquals("btspp://" + found[1] + ":1;encrypt=false;authenticate=false;master=false", found[2]);

        scanner.selectDeviceByAddress(found[1]);
        assertTrue("no serial port service selected", selected.await(60, TimeUnit.SECONDS));
        assertEquals(found[1], service[0]);
        assertTrue(service[1], service[1].startsWith("btspp://" + found[1] + ":"));
    }
}
