/*
 * Maps a screen's commands onto a soft-key bar. When more than one ordinary command competes for
 * the main key, they are gathered into a pop-up menu panel. attach must come before setCommands.
 * setCommands sorts the commands into a left/right pair plus a third slot and pushes them to the
 * CommandItem. handleKey turns soft-key presses into actions: a key bound to the default command
 * opens the menu, and any other bound command goes to the listener. While the menu is shown, this
 * object is the panel's command listener and invalidation handler; closeMenu removes both and pops
 * the panel.
 */
package ui.impl.std;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.uifwk.CommandItem;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.MenuBar;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;

final class MenuManager implements MenuBar, CommandListener, InvalidateListener {
    private int leftKey;
    
    private int rightKey;
    
    private int menuKey;
    
    /**
     * When true, the first type-2 command goes on the left key and the main command on the right;
     * when false, the two sides are reversed.
     */
    private boolean swapped;
    
    /**
     * Set by attach. Until then setCommands throws and handleKey ignores every key.
     */
    private boolean configured;
    
    /**
     * Number of valid leading entries in orderedCommands. Slots past it can still hold commands
     * from a longer earlier list.
     */
    private short count;
    
    /**
     * Display stack used to show and pop the menu panel; it may be null, in which case no menu is
     * built.
     */
    private Screen manager;
    
    /**
     * Menu panel whose foreground is the Container that fillMenu fills with entries.
     */
    private Panel screen;
    
    private CommandItem menuBar;
    
    private CommandListener listener;
    
    /**
     * Cache of menu entry widgets. itemAt grows it one entry at a time, and rebuilds reuse the
     * entries.
     */
    private Vector items;
    
    private Command[] commands;
    
    /**
     * Commands left for the menu, in input order. The buffer is reused and reallocated only when a
     * longer command list arrives.
     */
    private Command[] orderedCommands;
    
    /**
     * Placeholder shown on a soft key when the menu has several entries; pressing that key opens
     * the menu instead of firing a command.
     */
    private Command defaultCommand;
    
    private Command leftCommand;
    
    private Command rightCommand;
    
    /**
     * First type-8 command. It is shown in slot 2 of the bar and fired by menuKey.
     */
    private Command backCommand;
    
    /**
     * Only the configured id yields a manager. Any other id, including null, throws.
     */
    static final MenuManager create(final String id) {
        if (StdResources.menuManagerKey != null && StdResources.menuManagerKey.equals(id)) {
            return new MenuManager(StdResources.keyCodes[0], StdResources.keyCodes[1], StdResources.keyCodes[2], StdResources.swapSoftKeys);
        }
        throw new IllegalArgumentException("Unknown MenuMgr id: " + id);
    }
    
    private MenuManager(final int leftKey, final int rightKey, final int menuKey, final boolean swapped) {
        this.configured = false;
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.menuKey = menuKey;
        this.defaultCommand = null;
        this.swapped = swapped;
        this.orderedCommands = null;
        this.count = 0;
        this.items = new Vector(10);
    }
    
    /**
     * Closing first pops a menu that may still be open for the previous screen before the
     * references are replaced. commands is cleared, so setCommands has to be called again.
     */
    public final void attach(final CommandItem menuBar, final Screen manager, final Panel screen, final Command defaultCommand) {
        if (menuBar == null) {
            throw new IllegalArgumentException("menuBar argument must not be null");
        }
        if (this.manager != null && this.screen != null) {
            this.closeMenu();
        }
        this.menuBar = menuBar;
        this.manager = manager;
        this.screen = screen;
        this.defaultCommand = defaultCommand;
        this.commands = null;
        this.configured = true;
    }
    
    /**
     * The ordering buffer is kept when it is long enough; for example, a 4-slot buffer serves a
     * later list of 3. A null array empties all three slots of the bar through rebuild.
     */
    public final void setCommands(final Command[] commands) {
        if (!this.configured) {
            throw new IllegalStateException("MenuMgr.configure must be called first");
        }
        this.commands = commands;
        if (commands != null && (this.orderedCommands == null || this.orderedCommands.length < commands.length)) {
            this.orderedCommands = new Command[commands.length];
        }
        this.rebuild();
    }
    
    public final void setCommandListener(final CommandListener listener) {
        this.listener = listener;
    }
    
    /**
     * The left and right keys act only when a command is bound to them, and menuKey fires the
     * slot-2 command. Keys that match no bound command return false.
     */
    public final boolean handleKey(final int keyCode) {
        if (!this.configured) {
            return false;
        }
        boolean handled = false;
        if (keyCode == this.leftKey) {
            if (this.leftCommand != null) {
                handled = true;
                if (this.leftCommand == this.defaultCommand) {
                    this.openMenu();
                }
                else {
                    this.fire(this.leftCommand);
                }
            }
        }
        else if (keyCode == this.rightKey) {
            if (this.rightCommand != null) {
                handled = true;
                if (this.rightCommand == this.defaultCommand) {
                    this.openMenu();
                }
                else {
                    this.fire(this.rightCommand);
                }
            }
        }
        else if (keyCode == this.menuKey) {
            if (this.backCommand != null) {
                handled = true;
                this.fire(this.backCommand);
            }
        }
        return handled;
    }
    
    /**
     * Called by the menu panel while it is open. A type-2 command only closes the menu. Any other
     * command fires the orderedCommands entry at the container's focus index, which lines up
     * because fillMenu inserts entry i for orderedCommands[i]. The focus is read before closeMenu
     * pops the panel.
     */
    public final void onCommand(final Item item, final Command command) {
        switch (command.getCommandType()) {
            case 2: {
                this.closeMenu();
                break;
            }
            default: {
                final int focusIndex = ((Container)this.screen.getForeground()).getFocusIndex();
                final Command selectedCommand = this.orderedCommands[focusIndex];
                this.closeMenu();
                this.fire(selectedCommand);
                break;
            }
        }
    }
    
    /**
     * Other items are ignored. The menu is closed only when the menu panel itself reports an
     * invalidation after its listener is gone.
     */
    public final void onInvalidate(final Item item) {
        if (item == this.screen && !this.screen.hasListener()) {
            this.closeMenu();
        }
    }
    
    /**
     * Creates entries lazily. The index may be at most the current size, because only the slot
     * right after the last cached entry is added; a larger index fails in elementAt.
     */
    private TitleBar itemAt(final int index) {
        if (this.items.size() == index) {
            this.items.addElement(Widget.fromKey("txt"));
        }
        return (TitleBar)this.items.elementAt(index);
    }
    
    /**
     * Sorts the commands in one pass. The first type-2 command is kept for a soft key and the
     * first type-8 command for slot 2. Every other non-null command, including later type-2 and
     * type-8 ones, goes to orderedCommands. For example, [type-2 A, type-1 B, type-8 C, type-1 D]
     * gives A for a soft key, C for slot 2, and B, D ordered.
     */
    private void rebuild() {
        this.leftCommand = null;
        this.rightCommand = null;
        this.backCommand = null;
        Command backTypeCommand = null;
        Command mainCommand = null;
        if (this.commands != null) {
            this.count = 0;
            for (int length = this.commands.length, i = 0; i < length; ++i) {
                final Command command;
                if ((command = this.commands[i]) != null) {
                    switch (command.getCommandType()) {
                        case 2: {
                            if (backTypeCommand == null) {
                                backTypeCommand = command;
                            }
                            else {
                                this.orderedCommands[this.count] = command;
                                ++this.count;
                            }
                            break;
                        }
                        case 8: {
                            if (this.backCommand == null) {
                                this.backCommand = command;
                            }
                            else {
                                this.orderedCommands[this.count] = command;
                                ++this.count;
                            }
                            break;
                        }
                        default: {
                            this.orderedCommands[this.count] = command;
                            ++this.count;
                            continue;
                        }
                    }
                }
            }
            if (this.count > 0) {
                // several commands are gathered behind the default menu command
                if (this.manager == null || this.screen == null || this.defaultCommand == null) {
                    mainCommand = this.orderedCommands[0];
                }
                else if (this.count == 1) {
                    mainCommand = this.orderedCommands[0];
                }
                else {
                    // For example, with three ordered commands the default command takes the key
                    // and all three become menu entries.
                    mainCommand = this.defaultCommand;
                    this.fillMenu();
                }
            }
            if (this.swapped) {
                this.leftCommand = backTypeCommand;
                this.rightCommand = mainCommand;
            }
            else {
                this.leftCommand = mainCommand;
                this.rightCommand = backTypeCommand;
            }
        }
        // This also runs when commands is null, so the bar is cleared in that case too.
        this.pushKeys();
    }
    
    private void pushKeys() {
        this.menuBar.setCommand((short)0, this.leftCommand);
        this.menuBar.setCommand((short)1, this.rightCommand);
        this.menuBar.setCommand((short)2, this.backCommand);
    }
    
    /**
     * Empties the container first so that entries from a longer earlier list do not remain. Entry
     * i shows the label of orderedCommands[i], the order onCommand depends on.
     */
    private void fillMenu() {
        final Container container = (Container)this.screen.getForeground();
        container.removeAll();
        for (int i = 0; i < this.count; ++i) {
            final TitleBar item = this.itemAt(i);
            item.setLabel(0, this.orderedCommands[i].getLabel());
            container.insertItem(i, item);
        }
    }
    
    /**
     * Focus resets to the first entry on every open. This object registers with the panel so that
     * selections reach onCommand and invalidations reach onInvalidate.
     */
    private void openMenu() {
        ((Container)this.screen.getForeground()).setFocusIndex(0);
        this.screen.setCommandListener(this);
        this.manager.show(this.screen, false, false);
        this.screen.setHandler(this);
    }
    
    /**
     * Does something only when the menu panel is the current display, so a call after the menu is
     * already gone changes nothing. The listeners are removed before the pop. manager must be
     * non-null here.
     */
    private void closeMenu() {
        if (this.manager.getCurrent() == this.screen) {
            this.screen.setCommandListener(null);
            this.screen.setHandler(null);
            this.manager.pop();
        }
    }
    
    /**
     * Commands are reported with the soft-key bar as the source. With no listener, they are
     * dropped.
     */
    private void fire(final Command command) {
        if (this.listener != null) {
            this.listener.onCommand(this.menuBar, command);
        }
    }
}
