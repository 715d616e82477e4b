package app.ui;

import static app.ui.MidletDriver.current;
import static app.ui.MidletDriver.declared;
import static app.ui.MidletDriver.key;
import static app.ui.MidletDriver.midlet;
import static app.ui.MidletDriver.runtime;
import static app.ui.MidletDriver.start;
import static app.ui.MidletDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.TitleBar;

/**
 * Starts MIDletUI the way the emulator does (MIDletAccess.startApp in MicroEmulator's headless
 * runtime) and drives it with key codes through the Display. The tests share one MIDlet and run
 * in name order: start, key, Setup (Display, Audio), Trip info, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MIDletUITest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        runtime("de-DE");
        start();
    }

    @Test
    public void a_startReachesMainScreenInChosenLanguage() throws Exception {
        assertTrue(waitFor(MainScreen.class));
        assertNull(current().getActivePopup());
        assertEquals("de", I18nFactory.getLocale().getLanguage());
        Container menu = (Container) current().getContent();
        assertEquals(4, menu.getCount());
        // German labels of the four entries (string ids 1..4)
        String[] labels = new String[4];
        for (int i = 0; i < 4; i++) {
            labels[i] = ((TitleBar) menu.getItem(i)).getLabel(1);
            assertEquals(I18nFactory.getStringTable().getStringById((short) (i + 1)), labels[i]);
        }
        assertEquals("Route planen", labels[0]);
    }

    @Test
    public void b_keyOnMainScreenOpensItsScreen() throws Exception {
        key(Canvas.KEY_NUM9);
        assertTrue(waitFor(ConfigScreen.class));
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM1);
        assertTrue(waitFor(MainMenuScreen.class));
    }

    /** Setup, Display tab: economy switches the backlight (Siemens Light stand-in), units the distances. */
    @Test
    public void c_setupDisplayEconomyAndUnits() throws Exception {
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM9);
        assertTrue(waitFor(ConfigScreen.class));
        Field light = declared(Class.forName("com.siemens.mp.game.Light"), "on");
        boolean economy = UiSettings.getInstance().isEconomy();
        key(-5); // Change on row 0, economy
        assertEquals(!economy, UiSettings.getInstance().isEconomy());
        assertEquals(economy, light.getBoolean(null)); // economy on: light off
        key(-5);
        assertEquals(economy, UiSettings.getInstance().isEconomy());
        assertEquals(!economy, light.getBoolean(null));

        String metric = UnitFormatter.getInstance().formatDistance(20000);
        assertTrue(metric, metric.endsWith(" km"));
        key(-2); // row 1, units
        key(-5);
        String imperial = UnitFormatter.getInstance().formatDistance(20000);
        assertTrue(imperial, imperial.endsWith(" mi"));
        key(-5);
        assertEquals(metric, UnitFormatter.getInstance().formatDistance(20000));
        // 59.7 seconds round up into the next minute
        StringBuffer coordinate = new StringBuffer();
        UnitFormatter.getInstance().formatCoordinate(coordinate, 48 + 59.7 / 3600, true);
        assertEquals("48\u00b01'0'' N", coordinate.toString());
    }

    /** Setup, Audio tab: the volume popup and the voice key (*) reach VoicePlayer. */
    @Test
    public void d_setupAudioVolumeAndMute() throws Exception {
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM9);
        assertTrue(waitFor(ConfigScreen.class));
        key(-4); // Audio tab
        key(-5); // volume popup on row 0
        assertTrue(current().getActivePopup() != null);
        key(-3); // gauge one step down
        key(-5); // save
        assertNull(current().getActivePopup());
        int level = UiSettings.getVolumeLevel();
        // the stored level reaches the voice player when guidance starts
        MainController.getInstance().initGuidanceEngine();
        assertEquals(level * 15 + 25, GuidanceFactory.getVoiceEngine().getVolume());
        boolean muted = GuidanceFactory.getVoiceEngine().isMuted();
        key(Canvas.KEY_STAR);
        assertEquals(!muted, GuidanceFactory.getVoiceEngine().isMuted());
        key(Canvas.KEY_STAR);
        assertEquals(muted, GuidanceFactory.getVoiceEngine().isMuted());
    }

    @Test
    public void z_exitDialogExitDestroysMidlet() throws Exception {
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM0);
        for (int i = 0; i < 100 && current().getActivePopup() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(current().getActivePopup() != null);
        // Exit is the focused first row; fire selects it.
        key(-5);
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
            Thread.sleep(50);
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
