package sv.jp.server.resume;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.NavDataOpen;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.server.Services;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;
import sv.jp.xmlpayload.TransitClient;

/**
 * Resume after a restart: the route files and the state (flag, count, option, position, session)
 * are saved, and a new ResumeManager restores them. Files go to MicroEmulator's FileConnection,
 * rooted in a temporary directory; the path prefix (config RESUME/PATH@name) is set per manager.
 */
public class ResumeManagerTest {

    private static File root;

    @BeforeClass
    public static void runtime() throws Exception {
        MidpRuntime.init();
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("en", "GB"));
        }
        File fs = Files.createTempDirectory("resume").toFile();
        root = new File(fs, "root1");
        root.mkdir();
        MidpRuntime.fsRoot(fs);
    }

    /** A manager as after a restart (the class keeps one instance for the application). */
    private static ResumeManager newManager() throws Exception {
        Constructor c = ResumeManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        ResumeManager m = (ResumeManager) c.newInstance();
        Field prefix = ResumeManager.class.getDeclaredField("pathPrefix");
        prefix.setAccessible(true);
        prefix.set(m, "file:///root1/");
        return m;
    }

    private static void restoreState(ResumeManager m) throws Exception {
        Method restore = ResumeManager.class.getDeclaredMethod("restoreState");
        restore.setAccessible(true);
        restore.invoke(m);
    }

    private static DataInputStream stream(byte[] b) {
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    /** Waits for ResumeManager's writer thread, which saves the state after the files. */
    private static void joinWriter() throws InterruptedException {
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            if ("StoreJourney".equals(threads[i].getName())) {
                threads[i].join(10000);
            }
        }
    }

    @Test
    public void stateAndJourneysAreSavedAndRestored() throws Exception {
        // two route chunks as NavData reads them (header without blocks)
        byte[] chunk0 = { 0x08, 0x00, 0x00, 0x00, 0x00, 0x00 };
        byte[] chunk1 = { 0x08, 0x00, 0x40, 0x00, 0x00, 0x00 };
        TransitClient client = Services.getPtvInstance();
        client.setCurrentLocation(new Location2(new Coordinates(52.517, 13.388, 0f)));
        client.setSessionId("S42");

        ResumeManager saved = newManager();
        saved.setJourneys(new DataInputStream[] { stream(chunk0), stream(chunk1) }, 1);
        // the files are written once NavData has loaded the route (reset, then update)
        DatabaseHolder.getInstance().load(new DataInputStream[] { stream(chunk0), stream(chunk1) }, "B");
        for (int i = 0; i < 100 && !saved.isToResume(); i++) {
            Thread.sleep(100);
        }
        joinWriter();
        assertTrue(saved.isToResume());
        assertArrayEquals(chunk0, Files.readAllBytes(new File(root, "BinaryData0.hex").toPath()));
        assertArrayEquals(chunk1, Files.readAllBytes(new File(root, "BinaryData1.hex").toPath()));

        // restart: position and session come back from the saved state
        client.setCurrentLocation(new Location2(new Coordinates(1.0, 2.0, 0f)));
        client.setSessionId("XYZ");
        ResumeManager restored = newManager();
        restoreState(restored);
        assertTrue(restored.isToResume());
        assertEquals(52.517, client.getCurrentLocation().getCoordinates().getLatitude(), 1e-9);
        assertEquals(13.388, client.getCurrentLocation().getCoordinates().getLongitude(), 1e-9);
        assertEquals("S42", client.getSessionId());

        // and the route files are loaded into NavData
        NavDataOpen opened = new NavDataOpen();
        try {
            restored.loadJourneys();
            assertTrue("journeys did not reach NavData", opened.await(10));
        } finally {
            opened.close();
        }

        // the end of guidance clears the flag, and that is saved too
        restored.clearAndSave();
        ResumeManager again = newManager();
        restoreState(again);
        assertFalse(again.isToResume());
    }
}
