package sv.jp.uifwk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.uifwk.cfg.LookFactory;

/**
 * The screen's menu (ui.impl.std.MenuManager "stdMenuMgr" with SoftKeyBar "stdMenuBar") gathers
 * several commands behind the menu command and lists them in the soft popup.
 */
public class SoftKeyMenuTest {

    private static LookFactory look;

    @BeforeClass
    public static void initLook() {
        ScreenTest.initLook();
        look = LookFactory.getInstance();
    }

    @Test
    public void menuOpensPopupAndDispatchesChosenCommand() {
        Screen screen = ScreenTest.screen();
        screen.setMenuBar(look.getTab("stdMenuBar"));
        screen.setMenuManager(look.getSpecialItem("stdMenuMgr"));
        Panel popup = ScreenTest.popup();
        Command select = new Command("Select", Command.SCREEN, 0);
        Command back = new Command("Back", Command.BACK, 0);
        popup.setCommands(new Command[] { select, back });
        Command options = new Command("Options", Command.SCREEN, 0);
        screen.setSoftPopup(popup, options);

        Command a = new Command("A", Command.SCREEN, 0);
        Command b = new Command("B", Command.SCREEN, 0);
        Command c = new Command("C", Command.SCREEN, 0);
        screen.setCommands(new Command[] { a, b, c });
        final Command[] fired = new Command[1];
        final Item[] from = new Item[1];
        screen.setCommandListener(new CommandListener() {
            public void onCommand(Item source, Command command) {
                from[0] = source;
                fired[0] = command;
            }
        });
        screen.setListener(new ScreenTest.Canvas());

        // Only the menu command sits on a soft key; which one depends on the look's swap flag.
        int menuKey = look.getIntValue(0);
        int otherKey = look.getIntValue(1);
        if (!screen.handleKey(menuKey)) {
            menuKey = otherKey;
            otherKey = look.getIntValue(0);
            assertTrue(screen.handleKey(menuKey));
        }
        assertSame(popup, screen.getCurrent());
        Container rows = (Container) popup.getForeground();
        assertEquals(3, rows.getCount());
        assertEquals(0, rows.getFocusIndex());
        assertNull(fired[0]);

        // the back command of the popup closes the menu and fires nothing
        assertTrue(screen.handleKey(otherKey));
        assertNull(screen.getCurrent());
        assertNull(fired[0]);

        assertTrue(screen.handleKey(menuKey));
        assertSame(popup, screen.getCurrent());
        assertTrue(screen.handleKey(look.getIntValue(4))); // down to "B"
        assertTrue(screen.handleKey(menuKey)); // select
        assertNull(screen.getCurrent());
        assertSame(b, fired[0]);
        assertSame(screen, from[0]);
    }
}
