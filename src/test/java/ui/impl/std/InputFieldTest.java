package ui.impl.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Multitap input ("txtInput" of the real look) on the value line of a "txt2" row: repeated presses
 * of a digit key cycle through its letters, another key or the right key commits, '*' deletes.
 */
public class InputFieldTest {

    private static LookFactory look;

    @BeforeClass
    public static void initLook() {
        MidpRuntime.init();
        look = LookFactory.getInstance();
        // the special-character popup reads its texts from the string table
        I18nFactory.setLocale(new Locale("en", "GB"));
    }

    private static TitleBar editRow(short mode) {
        TitleBar row = look.getGroup("txt2");
        TextItem value = row.getTextWidget(1);
        value.setMode(mode);
        value.setKeyHandler(look.getInputHandler("txtInput"));
        row.setListener(new PanelListener() {
            public void onCommandsChanged(Item item, Command[] commands) { }
            public void onComponentChanged(Item item) { }
            public void onVisibilityChanged(Panel source, boolean shown, boolean listening) { }
            public void onStateChanged() { }
            public void repaint() { }
        });
        return row;
    }

    private static void press(TitleBar row, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            assertTrue(row.handleKey(digits.charAt(i)));
        }
    }

    @Test
    public void multitapTurnsKeyPressesIntoText() {
        TitleBar row = editRow((short) 0);
        int right = look.getIntValue(6);

        press(row, "44"); // g -> h, still pending at the caret
        assertEquals("h", row.getLabel(1));
        press(row, "2"); // another key commits 'h' and starts 'a'
        assertEquals("ha", row.getLabel(1));
        press(row, "222"); // a -> b -> c -> '2'
        assertEquals("h2", row.getLabel(1));
        assertTrue(row.handleKey(right)); // commits the pending character
        press(row, "0");
        assertEquals("h2.", row.getLabel(1));
        assertTrue(row.handleKey(right));
        press(row, "9999"); // w x y z
        assertTrue(row.handleKey(right));
        assertEquals("h2.z", row.getLabel(1));

        assertTrue(row.handleKey('*')); // deletes the character before the caret
        assertEquals("h2.", row.getLabel(1));
    }

    @Test
    public void numericModeCommitsEachDigitAtOnce() {
        TitleBar row = editRow((short) 2);
        press(row, "4422");
        assertEquals("4422", row.getLabel(1));
        // a key the input does not know is left to others
        assertFalse(row.handleKey(look.getIntValue(3)));
    }
}
