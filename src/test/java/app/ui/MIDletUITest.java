package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import sv.jp.MidpRuntime;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;

/**
 * Starts MIDletUI the way the emulator does (MIDletAccess.startApp in MicroEmulator's headless
 * runtime) and drives it with key codes through the Display. The tests share one MIDlet and run
 * in name order: start, key, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MIDletUITest {

    private static MIDletUI midlet;
    private static MIDletAccess access;

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("microedition.locale", "de-DE");
        // Other tests in the same JVM may have fixed a locale already; the MIDlet chooses again.
        for (String name : new String[] { "locale", "stringTable" }) {
            Field f = I18nFactory.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        MidpRuntime.init();
        midlet = new MIDletUI();
        access = MIDletBridge.getMIDletAccess(midlet);
        // Blocks for the splash time (at least 5 s), then shows the main screen.
        access.startApp();
    }

    private static Screen current() {
        return MIDletUI.getCurrentScreen();
    }

    private static void key(int code) {
        DisplayAccess display = access.getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
    }

    /** Waits up to 5 s for the current screen to become an instance of the class. */
    private static boolean waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        return type.isInstance(current());
    }

    /** Closes the popups the first start may open (the GPS provider choice). */
    private static void closePopups() {
        while (current().getActivePopup() != null) {
            current().closePopup();
        }
    }

    @Test
    public void a_startReachesMainScreenInChosenLanguage() throws Exception {
        assertTrue(waitFor(MainScreen.class));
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
        closePopups();
        key(Canvas.KEY_NUM9);
        assertTrue(waitFor(ConfigScreen.class));
        MIDletUI.setScreen(MainScreen.getInstance());
        key(Canvas.KEY_NUM1);
        assertTrue(waitFor(MainMenuScreen.class));
    }

    @Test
    public void c_exitDialogExitDestroysMidlet() throws Exception {
        MIDletUI.setScreen(MainScreen.getInstance());
        closePopups();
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
