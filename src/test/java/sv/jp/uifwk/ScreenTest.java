package sv.jp.uifwk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.uifwk.cfg.LookFactory;

public class ScreenTest {

    private static LookFactory look;

    @BeforeClass
    public static void initLook() {
        MidpRuntime.init();
        look = LookFactory.getInstance();
    }

    /** Stands in for MainCanvas. */
    static class Canvas implements PanelListener {
        int repaints;
        public void onCommandsChanged(Item item, Command[] commands) { }
        public void onComponentChanged(Item item) { }
        public void onVisibilityChanged(Panel source, boolean shown, boolean listening) { }
        public void onStateChanged() { }
        public void repaint() { repaints++; }
    }

    /** A popup as UiCommands builds it: "popS" size, its own menu, the "popSList" list. */
    static Panel popup(String... rows) {
        Panel popup = new Panel(look.getColorIndex("popS"), look.getFrameIndex("popS"));
        popup.setLayout(new LayoutHint((short) 3, (short) 2));
        popup.setDecoration(look.getTab("stdMenuBar"));
        popup.setMenuBar(look.getSpecialItem("stdMenuMgr"));
        popup.setBackground(look.getItem("popSBack"));
        Container list = look.getPanel("popSList");
        for (int i = 0; i < rows.length; i++) {
            TitleBar row = look.getGroup("txt");
            row.setLabel(0, rows[i]);
            list.insertItem(i, row);
        }
        if (rows.length > 0) {
            list.setFocusIndex(0);
        }
        popup.setForeground(list);
        return popup;
    }

    static Screen screen() {
        Screen screen = new Screen(look.getFrameCount(), look.getPanelCount());
        screen.setBackAction(look.getItem("stdBack"));
        screen.setContent(look.getPanel("list1"));
        return screen;
    }

    @Test
    public void popupStackShowsAndClosesPopups() {
        Screen screen = screen();
        Canvas canvas = new Canvas();
        screen.setListener(canvas);
        Panel first = popup("a", "b");
        Panel second = popup("x", "y");
        int down = look.getIntValue(4);

        Container content = (Container) screen.getContent();
        assertSame(screen, content.listener);

        screen.showPopup(first, true, true);
        assertSame(first, screen.getCurrent());
        assertTrue(first.hasListener());
        assertNull(content.listener); // covered content does not listen

        screen.show(second, true, false);
        assertSame(second, screen.getActivePopup());
        assertSame(second, screen.getFocusedItem());
        assertFalse(first.hasListener());
        assertTrue(second.hasListener());
        // the top popup takes the keys
        assertTrue(screen.handleKey(down));
        assertEquals(1, ((Container) second.getForeground()).getFocusIndex());
        assertTrue(screen.handleKey(down)); // the list wraps to the first row
        assertEquals(0, ((Container) second.getForeground()).getFocusIndex());
        assertTrue(screen.handleKey(look.getIntValue(3))); // and up, back to the last
        assertEquals(1, ((Container) second.getForeground()).getFocusIndex());
        assertEquals(0, ((Container) first.getForeground()).getFocusIndex());

        screen.closePopup();
        assertSame(first, screen.getCurrent());
        assertTrue(first.hasListener());
        assertFalse(second.hasListener());

        assertNull(content.listener);

        screen.pop();
        assertNull(screen.getCurrent());
        assertFalse(first.hasListener());
        assertSame(screen, content.listener);
        screen.pop(); // empty stack: nothing happens
        assertNull(screen.getCurrent());

        // a child asks the screen to show and to close a popup
        screen.onVisibilityChanged(second, true, false);
        assertSame(second, screen.getCurrent());
        screen.onVisibilityChanged(first, false, false); // not on top: stays
        assertSame(second, screen.getCurrent());
        screen.onVisibilityChanged(second, false, false);
        assertNull(screen.getCurrent());
        assertTrue(canvas.repaints > 0);
    }

    @Test
    public void hooksRunOnShowAndHideAndKeyCommandsFire() {
        final StringBuffer log = new StringBuffer();
        Screen screen = new Screen(look.getFrameCount(), look.getPanelCount()) {
            protected void onShow() { log.append("show "); }
            protected void onHide() { log.append("hide "); }
        };
        final Command[] fired = new Command[1];
        screen.setCommandListener(new CommandListener() {
            public void onCommand(Item source, Command command) { fired[0] = command; }
        });
        Command one = new Command("", Command.SCREEN, '1');
        Command star = new Command("", Command.SCREEN, '*');
        screen.setMenuCommands(new Command[] { one, star });

        screen.setListener(new Canvas());
        assertTrue(screen.isShowing());
        assertTrue(screen.handleKey('*'));
        assertSame(star, fired[0]);
        assertFalse(screen.handleKey('5'));

        screen.setListener(null);
        assertFalse(screen.isShowing());
        assertEquals("show hide ", log.toString());
    }
}
