package app.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.cldc.file.FileSystem;

import routeserver.RouteServer;
import sv.jp.MidpRuntime;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.server.Services;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.xmlpayload.ServerSettings;
import sv.jp.xmlpayload.TransitClient;

/**
 * Resume and reload. A route downloaded from the route-server stand-in is saved by ResumeManager
 * (config RESUME: file:///fs/BinaryData*.hex and the "sv.jp.resume" store); an automatic reload
 * (HmiReloader -> ReloadController.retryReload) asks the stand-in for r=3. At the next start the
 * MIDlet offers the stored route, and OK resumes guidance on it.
 */
public class ResumeReloadTest {

    private static RouteServer server;
    private static String oldIpUrl;
    private static File fs;
    private static MIDletAccess access;

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("microedition.locale", "en-GB");
        for (String name : new String[] { "locale", "stringTable" }) {
            Field f = I18nFactory.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        MidpRuntime.init();
        I18nFactory.setLocale(I18nFactory.findLocale(sv.jp.sys.i18n.Locale.parse("en-GB")));
        File root = Files.createTempDirectory("resumereload").toFile();
        fs = new File(root, "fs");
        fs.mkdir();
        // the GPS log the NMEA simulator replays
        Files.copy(new File("demo/fs/route.nmea").toPath(), new File(fs, "route.nmea").toPath());
        Map params = new HashMap();
        params.put(FileSystem.fsRootConfigProperty, root.getAbsolutePath());
        new FileSystem().registerImplementation(params);
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        server = RouteServer.start(port, "stubs/routeserver/town.txt");
        oldIpUrl = ServerSettings.ipUrl;
        new ServerSettings().setIpUrl("http://127.0.0.1:" + port + "/route/server");
        // as in a new process: no route client, reload or resume state from earlier tests
        for (String name : new String[] { "ptvInstance", "reloadInstance", "resumeInstance" }) {
            Field f = Services.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @AfterClass
    public static void tearDown() {
        MainController.getInstance().shutdown();
        new ServerSettings().setIpUrl(oldIpUrl);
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
        Field resume = Services.class.getDeclaredField("resumeInstance");
        resume.setAccessible(true);
        resume.set(null, null);
        // a new process: the Display is made current again on the first screen
        Field shown = MIDletUI.class.getDeclaredField("initialized");
        shown.setAccessible(true);
        shown.set(null, Boolean.FALSE);
        access = MIDletBridge.getMIDletAccess(new MIDletUI());
        access.startApp();
        assertSame("resume not offered", MainController.getInstance().resumeForm, MIDletUI.getCurrentScreen().getActivePopup());
        DisplayAccess display = access.getDisplayAccess();
        display.keyPressed(-6);
        display.keyReleased(-6);
        boolean resumed = false;
        for (int i = 0; i < 300 && !resumed; i++) {
            Thread.sleep(100);
            resumed = MIDletUI.getCurrentScreen() instanceof GuidanceScreen
                    && MIDletUI.getCurrentScreen().getActivePopup() == null;
        }
        assertTrue("guidance not resumed", resumed);
        assertTrue(DatabaseHolder.getInstance().getLinkCount() > 0);
    }
}
