package app.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.cldc.file.FileSystem;

import sv.jp.MidpRuntime;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.uifwk.Container;

/**
 * Plan route -> Demo, from the program's start: the shipped demo route (demo/fs/Demo*.hex, read
 * through FileConnection as file:///fs/...) drives the guidance screen by itself until the
 * guidance engine gives its first advice. The config's DEMO section (ACTIVE) adds the menu row.
 */
public class DemoSimulatorTest {

    private static MIDletAccess access;

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("microedition.locale", "en-GB");
        for (String name : new String[] { "locale", "stringTable" }) {
            Field f = I18nFactory.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        MidpRuntime.init();
        // file:///fs/Demo0.hex -> demo/fs/Demo0.hex, as demo/config2.xml sets it for the emulator
        Map params = new HashMap();
        params.put(FileSystem.fsRootConfigProperty, new File("demo").getAbsolutePath());
        new FileSystem().registerImplementation(params);
        // a new process: the Display is made current again on the first screen
        Field shown = MIDletUI.class.getDeclaredField("initialized");
        shown.setAccessible(true);
        shown.set(null, Boolean.FALSE);
        access = MIDletBridge.getMIDletAccess(new MIDletUI());
        access.startApp();
    }

    @AfterClass
    public static void stopDemo() {
        // what "Stop guidance" in the exit dialog does; it also ends the demo's simulated drive
        MainController.getInstance().shutdown();
    }

    private static void key(int code) {
        DisplayAccess display = access.getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
    }

    @Test
    public void demoRowDrivesGuidanceScreen() throws Exception {
        for (int i = 0; i < 100 && !(MIDletUI.getCurrentScreen() instanceof MainScreen); i++) {
            Thread.sleep(50);
        }
        while (MIDletUI.getCurrentScreen().getActivePopup() != null) {
            MIDletUI.getCurrentScreen().closePopup();
        }
        key('1');
        for (int i = 0; i < 100 && !(MIDletUI.getCurrentScreen() instanceof MainMenuScreen); i++) {
            Thread.sleep(50);
        }
        Container rows = (Container) MIDletUI.getCurrentScreen().getContent();
        // the demo row is the last one
        for (int i = 0; i < 10 && rows.getFocusIndex() != rows.getCount() - 1; i++) {
            key(-2);
            Thread.sleep(100);
        }
        key(-5);
        boolean guided = false;
        for (int i = 0; i < 300 && !guided; i++) {
            Thread.sleep(100);
            guided = MIDletUI.getCurrentScreen() instanceof GuidanceScreen && GuidanceFactory.getInstance().isGuiding();
        }
        assertTrue(DatabaseHolder.getInstance().getLinkCount() > 0);
        assertTrue("no advice on the guidance screen", guided);
        assertTrue(GuidanceFactory.getInstance().getNextDistance() > 0);
    }
}
