package app.ui;

import static app.ui.MidletDriver.key;
import static app.ui.MidletDriver.runtime;
import static app.ui.MidletDriver.start;
import static app.ui.MidletDriver.toMainScreen;
import static app.ui.MidletDriver.waitFor;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.NavDataOpen;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.uifwk.Container;

/**
 * Plan route -> Demo, from the program's start: the shipped demo route (demo/fs/Demo*.hex, read
 * through FileConnection as file:///fs/...) drives the guidance screen by itself until the
 * guidance engine gives its first advice. The config's DEMO section (ACTIVE) adds the menu row.
 */
public class DemoSimulatorTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        runtime("en-GB");
        // file:///fs/Demo0.hex -> demo/fs/Demo0.hex, as demo/config2.xml sets it for the emulator
        MidpRuntime.fsRoot(new File("demo"));
        start();
    }

    @AfterClass
    public static void stopDemo() {
        // what "Stop guidance" in the exit dialog does; it also ends the demo's simulated drive
        MainController.getInstance().shutdown();
    }

    @Test
    public void demoRowDrivesGuidanceScreen() throws Exception {
        toMainScreen();
        key('1');
        waitFor(MainMenuScreen.class);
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

    @Test
    public void sevenRouteFilesAllLoad() throws Exception {
        // Demo0.hex..Demo6.hex: one more file than the loader first makes room for
        File root = Files.createTempDirectory("demo7").toFile();
        File fs = new File(root, "fs");
        fs.mkdir();
        for (int i = 0; i < 7; i++) {
            Files.copy(new File("demo/fs/Demo" + (i % 3) + ".hex").toPath(), new File(fs, "Demo" + i + ".hex").toPath());
        }
        MidpRuntime.fsRoot(root);
        NavDataOpen opened = new NavDataOpen();
        try {
            DemoSimulator.getInstance().loadHexFiles();
            assertTrue("the route files did not reach NavData", opened.await(10));
        } finally {
            opened.close();
            MidpRuntime.fsRoot(new File("demo"));
        }
    }
}
