package app.ui;

import static app.ui.MidletDriver.declared;
import static app.ui.MidletDriver.key;
import static app.ui.MidletDriver.nmeaRoot;
import static app.ui.MidletDriver.runtime;
import static app.ui.MidletDriver.server;
import static app.ui.MidletDriver.start;
import static app.ui.MidletDriver.startRouteServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.server.Services;
import sv.jp.server.resume.ResumeManager;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.xmlpayload.TransitClient;

/**
 * Resume and reload. A route downloaded from the route-server stand-in is saved by ResumeManager
 * (config RESUME: file:///fs/BinaryData*.hex and the "sv.jp.resume" store); an automatic reload
 * (HmiReloader -> ReloadController.retryReload) asks the stand-in for r=3. At the next start the
 * MIDlet offers the stored route, and OK resumes guidance on it.
 */
public class ResumeReloadTest {

    private static File fs;

    @BeforeClass
    public static void setUp() throws Exception {
        runtime("en-GB");
        I18nFactory.setLocale(I18nFactory.findLocale(sv.jp.sys.i18n.Locale.parse("en-GB")));
        fs = new File(nmeaRoot("resumereload"), "fs");
        startRouteServer();
    }

    @AfterClass
    public static void tearDown() {
        MainController.getInstance().shutdown();
        server.stop();
    }

    @Test
    public void routeIsSavedReloadedWithR3AndResumedAtNextStart() throws Exception {
        // a route from the stand-in, with ResumeManager on it as MainController.initServer sets it
        Services.getResumeInstance().attachToRoute();
        TransitClient client = Services.getPtvInstance();
        client.setCurrentLocation(new Location2(new Coordinates(43.61384, 7.045508, 0f)));
        client.sendLocationRequest(new Location2(new Coordinates(43.609501, 7.0318, 0f)));
        for (int i = 0; i < 200 && !new File(fs, "BinaryData0.hex").exists(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 100 && !Services.getResumeInstance().isToResume(); i++) {
            Thread.sleep(100);
        }
        assertTrue("route not saved for resume", Services.getResumeInstance().isToResume());
        assertTrue(new File(fs, "BinaryData0.hex").exists());

        // automatic reload, as HmiReloader.onNodeLeft does with automatic download on
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            HmiReloader.reloadIfNeeded(false);
            for (int i = 0; i < 200 && log.toString().indexOf("[route-server] r=3") < 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
        }
        assertTrue("no r=3 at the stand-in", log.toString().indexOf("[route-server] r=3") >= 0);

        // the GPS the user chose before: the NMEA simulator (type 1) replaying route.nmea
        sv.jp.location.LocationProviderHolder.getInstance().getProviderByType(1);
        // next start: a new process has no ResumeManager yet and reads the saved state
        newProcessResumeManager();
        start();
        assertNotNull("resume not offered", MainController.getInstance().resumeForm);
        assertSame(MainController.getInstance().resumeForm, MIDletUI.getCurrentScreen().getActivePopup());
        key(-6);
        boolean resumed = false;
        for (int i = 0; i < 300 && !resumed; i++) {
            Thread.sleep(100);
            resumed = MIDletUI.getCurrentScreen() instanceof GuidanceScreen
                    && MIDletUI.getCurrentScreen().getActivePopup() == null;
        }
        assertTrue("guidance not resumed", resumed);
        assertTrue(DatabaseHolder.getInstance().getLinkCount() > 0);

        // leaving the program drops the saved state: the start after that offers nothing
        MainController.getInstance().shutdown();
        newProcessResumeManager();
        assertFalse(Services.getResumeInstance().isToResume());
    }

    /** As in a new process: the config is read again (each section once) and so is the saved state. */
    private static void newProcessResumeManager() throws Exception {
        declared(AppConfig.class, "instance").set(null, null);
        declared(ResumeManager.class, "instance").set(null, null);
        declared(Services.class, "resumeInstance").set(null, null);
    }
}
