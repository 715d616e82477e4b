/*
 * Maps a screen's commands onto three softkeys, and onto a popup menu when there are too many for
 * them. configure must be called first to attach the softkey bar, screen and popup. setCommands
 * then sorts the commands in rebuild, which fills the popup through fillItems and labels the bar
 * through updateBar. handleKey turns a softkey press into either opening the popup or dispatching
 * a command to listener. handleCommand maps a popup selection back to its command.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Manager for softkey bar and menu tab.
 */
public final class MenuManager implements CommandHandler, ScreenSelectListener {

	/**
	 * Only the configured id yields a manager, built fresh on every call from Config's softkey
	 * codes. Any other id, including null, throws.
	 */
	public static final MenuManager forId(String id) {
		MenuManager menuManager;
		if (Config.menuManagerId != null && Config.menuManagerId.equals(id)) {
			menuManager = new MenuManager(Config.softKeyCodes[0], Config.softKeyCodes[1],
										  Config.softKeyCodes[2], Config.swapSoftKeys);
		} else {
			throw new IllegalArgumentException("Unknown MenuMgr id: " + id);
		}
		return menuManager;
	    }

	private int leftKeyIndex;
	private int rightKeyIndex;
	private int middleKeyIndex;
	private Command defaultCommand;
	private boolean swapped;

	private boolean configured = false;
	private Screen2 screen;
	private SoftKeyBar menuBar;
	private PopupList menuTab;
	private Vector items;
	public CommandHandler listener;
	private Command[] commands;

	private Command leftCommand;
	private Command rightCommand;
	private Command middleCommand;
	/**
	 * Holds the commands that did not get a softkey, in their original order. Popup row i shows
	 * visibleCommands[i], and only the first visibleCount slots are current.
	 */
	private Command[] visibleCommands;
	private short visibleCount;

	private MenuManager(int leftKeyIndex, int rightKeyIndex, int middleKeyIndex,
						boolean swapped) {
		this.leftKeyIndex = leftKeyIndex;
		this.rightKeyIndex = rightKeyIndex;
		this.middleKeyIndex = middleKeyIndex;
		this.defaultCommand = null;
		this.swapped = swapped;
		this.visibleCommands = null;
		this.visibleCount = 0;
		this.items = new Vector(10);
	}

	public final void configure(SoftKeyBar menuBar, Screen2 screen, PopupList menuTab,
						 Command defaultCommand) {
		if (menuBar == null) {
			throw new IllegalArgumentException("menuBar argument must not be null");
		}
		// Closes any popup still open on the previous screen before the references are replaced.
		if (this.screen != null && this.menuTab != null) {
			hideMenu();
		}
		this.menuBar = menuBar;
		this.screen = screen;
		this.menuTab = menuTab;
		this.defaultCommand = defaultCommand;
		this.commands = null;
		this.configured = true;
	}

	public final void setCommands(Command[] commands) {
		if (!this.configured) {
			throw new IllegalStateException("MenuMgr.configure must be called first");
		}
		this.commands = commands;
		// This array only grows. It is sized to commands.length because every command could end up
		// in the popup.
		if (commands != null && (visibleCommands == null ||
								 visibleCommands.length < commands.length)) {
			visibleCommands = new Command[commands.length];
		}
		rebuild();
	}

	public final boolean handleKey(int keyCode) {
		if (! configured) {
			return false;
		}
		boolean used = false;
		if (keyCode == leftKeyIndex) {
			if (leftCommand != null) {
				used = true;
				// The default command means "open the menu", so it is never dispatched.
				if (leftCommand == defaultCommand) {
					showMenu();
				} else {
					dispatch(leftCommand);
				}
			}
		} else if (keyCode == rightKeyIndex) {
			if (rightCommand != null) {
				used = true;
				if (rightCommand == defaultCommand) {
					showMenu();
				} else {
					dispatch(rightCommand);
				}
			}
		} else if (keyCode == middleKeyIndex) {
			if (middleCommand != null) {
				used = true;
				dispatch(middleCommand);
			}
		}
		return used;
	}

	public final void handleCommand(Widget source, Command cmd) {
		switch (cmd.getCommandType()) {
		case Command.BACK:
			hideMenu();
			break;
		default:
			// Popup rows were inserted in visibleCommands order, so the focus index selects the
			// matching command. The menu is hidden before the command is dispatched.
			int index = ((ItemContainer)menuTab.contentItem).getFocusIndex();
			Command c = visibleCommands[index];
			hideMenu();
			dispatch(c);
		}
	}

	public final void onSelect(Widget source) {
		if (source == menuTab && !menuTab.hasListener()) {
			hideMenu();
		}
	}

	private EntryHandler getItem(int index) {
		// fillItems asks for indices 0, 1, 2 and so on in order, so each call creates at most one
		// new entry. Entries are reused across rebuilds.
		if (items.size() == index) {
			items.addElement(Screen.createForKey("txt"));
		}
		return (EntryHandler)items.elementAt(index);
	}

	private void rebuild() {
		leftCommand = null;
		rightCommand = null;
		middleCommand = null;

		Command backCommand = null;
		Command menuCommand = null;

		if (commands != null) {
			visibleCount = 0;
			for (int i = 0, len = commands.length; i < len; i++) {
				Command c = commands[i];
				if (c != null) {
					// The first BACK goes to a softkey and the first ITEM goes to the middle key.
					// Any further ones, and all other command types, go to the popup list.
					switch (c.getCommandType()) {
					case Command.BACK:
						if (backCommand == null) {
							backCommand = c;
						} else {
							visibleCommands[visibleCount] = c;
							visibleCount++;
						}
						break;

					case Command.ITEM:
						if (middleCommand == null) {
							middleCommand = c;
						} else {
							visibleCommands[visibleCount] = c;
							visibleCount++;
						}
						break;
					default:
						visibleCommands[visibleCount] = c;
						visibleCount++;
					}
				}
			}

			// Example: [Ok (SCREEN), Back (BACK), Help (HELP)] gives back=Back and visible=[Ok,
			// Help]. With two visible commands and a popup set up, the softkey shows
			// defaultCommand, which opens a menu listing Ok and Help. With only one visible
			// command, that command goes straight onto the softkey.
			if (visibleCount > 0) {
				if (screen == null || menuTab == null || defaultCommand == null) {
					menuCommand = visibleCommands[0];
				} else if (visibleCount == 1) {
					menuCommand = visibleCommands[0];
				} else {
					menuCommand = defaultCommand;
					fillItems();
				}
			}

			// When swapped, Back goes on the left key and the menu command on the right.
			if (swapped) {
				leftCommand = backCommand;
				rightCommand = menuCommand;
			} else {
				leftCommand = menuCommand;
				rightCommand = backCommand;
			}
		}
		updateBar();
	}

	private void updateBar() {
		menuBar.setKeyLabel((short)0, leftCommand);
		menuBar.setKeyLabel((short)1, rightCommand);
		menuBar.setKeyLabel((short)2, middleCommand);
	}

	private void fillItems() {
		ItemContainer popup = (ItemContainer)menuTab.contentItem;
		popup.clear();
		for (int i = 0; i < visibleCount; i++) {
			EntryHandler item = getItem(i);
			Command command = visibleCommands[i];
			item.setEntryText(0, command.getLabel());
			popup.insertItem(i, item);
		}
	}

	/**
	 * Focus starts on the first row, and the callback routes the popup's commands to
	 * handleCommand.
	 */
	private void showMenu() {
		ItemContainer popupContents = (ItemContainer)menuTab.contentItem;
		popupContents.setFocusIndex(0);
		menuTab.setCommandCallback((CommandHandler)this);
		screen.addStackItem(menuTab, false, false);
		menuTab.owner = this;
	}

	private void hideMenu() {
		// Acts only when the popup is on top of the screen stack.
		if (screen.getTopStackItem() == menuTab) {
			menuTab.setCommandCallback((CommandHandler)null);
			menuTab.owner = null;
			screen.onResume();
		}
	}

	private void dispatch(Command cmd) {
		if (listener != null) {
			listener.handleCommand(menuBar, cmd);
		}
	}
}
