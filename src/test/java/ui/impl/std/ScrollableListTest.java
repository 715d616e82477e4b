package ui.impl.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * The list panel "popSList" of the real look (config.xml + sxg75.Configuration) takes rows and
 * moves its focus with the look's up and down keys, wrapping at either end.
 */
public class ScrollableListTest {

    private static LookFactory look;

    @BeforeClass
    public static void initLook() {
        MidpRuntime.init();
        look = LookFactory.getInstance();
    }

    @Test
    public void popupListTakesItemsAndMovesFocusWithKeys() {
        Container list = look.getPanel("popSList");
        assertTrue(list instanceof ScrollableList);
        String[] labels = { "one", "two", "three" };
        for (int i = 0; i < labels.length; i++) {
            TitleBar row = look.getGroup("txt");
            row.setLabel(0, labels[i]);
            list.insertItem(i, row);
        }
        assertEquals(3, list.getCount());
        list.setFocusIndex(0);

        int up = look.getIntValue(3);
        int down = look.getIntValue(4);
        assertTrue(list.handleKey(down));
        assertEquals(1, list.getFocusIndex());
        assertTrue(list.handleKey(down));
        assertEquals(2, list.getFocusIndex());
        assertTrue(list.handleKey(down)); // wraps to the first row
        assertEquals(0, list.getFocusIndex());
        assertTrue(list.handleKey(up)); // and back to the last
        assertEquals(2, list.getFocusIndex());
        assertEquals("three", ((TitleBar) list.getItem(list.getFocusIndex())).getLabel(0));

        // a key that is neither up nor down is left to others
        assertFalse(list.handleKey(look.getIntValue(5)));
        assertEquals(2, list.getFocusIndex());
    }
}
