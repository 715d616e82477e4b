package sv.jp.bt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

import sv.jp.location.impl.LocationProviderMgrImpl;

/**
 * Inquiry and serial-port service search on bluecove's emulator stack (bluecove-emu, in-process):
 * a second emulated device offers an SPP (0x1101) service, the scanner finds the device and then
 * the service's btspp url.
 */
public class BluetoothDeviceScannerTest {

    private static StreamConnectionNotifier gps;

    @BeforeClass
    public static void emulator() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // threads without a stack of their own (the scanner's worker threads) use this one
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        final CountDownLatch serving = new CountDownLatch(1);
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                    gps = (StreamConnectionNotifier) MicroeditionConnector.open("btspp://localhost:"
                            + new UUID(0x1101) + ";name=GPS");
                    serving.countDown();
                    gps.acceptAndOpen(); // registers the service record, then waits
                } catch (Exception e) {
                    // closed at the end of the test
                }
            }
        });
        assertTrue(serving.await(10, TimeUnit.SECONDS));
    }

    @AfterClass
    public static void shutdown() throws Exception {
        if (gps != null) {
            gps.close();
        }
        EmulatorTestsHelper.stopInProcessServer();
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
