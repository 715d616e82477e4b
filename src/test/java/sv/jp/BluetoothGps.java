package sv.jp;

import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

/**
 * Test helper: a fake GPS on bluecove's emulator stack (bluecove-emu, in-process). A second
 * emulated device is discoverable and offers a serial-port (SPP, 0x1101) service named GPS.
 */
public final class BluetoothGps {

    private static StreamConnectionNotifier gps;

    /**
     * Starts the emulator and the device. With a sentence, the device sends it to the first client
     * every 200 ms; without, it waits once the client has connected.
     */
    public static void start(final String sentence) throws Exception {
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
                    StreamConnection c = gps.acceptAndOpen(); // registers the service record, then waits
                    if (sentence == null) {
                        return;
                    }
                    OutputStream out = c.openOutputStream();
                    while (true) {
                        out.write(sentence.getBytes("ISO-8859-1"));
                        out.flush();
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    // closed at the end of the test
                }
            }
        });
        assertTrue(serving.await(10, TimeUnit.SECONDS));
    }

    public static void stop() throws Exception {
        if (gps != null) {
            gps.close();
        }
        EmulatorTestsHelper.stopInProcessServer();
    }

    private BluetoothGps() {
    }
}
