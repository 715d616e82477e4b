/*
 * Hosts two tabbed lists of stored locations, favourites from favTable and recent places from
 * recentTable, plus a one-entry home store. onCommand sends each command to the handler for the
 * selected tab. The load helpers fetch each store from DbProvider and reload it. They run before
 * list rebuilds and saves, and the panels are rebuilt from the entries on show and after each
 * change. Commands that need a confirmation or a name first record pendingMode (and
 * pendingLocation for saves) and open a popup; the popup's confirming command is then dispatched
 * on that mode. After a save, a notice replaces the popup content and a TaskScheduler calls run
 * two seconds later to close it.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.location.Address;
import sv.jp.location.Location2;
import sv.jp.location.db.DbProvider;
import sv.jp.location.db.LocationStore;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.TaskScheduler;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Favourites / recent tab host: two lists, "new favourite", context popups, etc.
 */
final class FavTabs extends Screen implements CommandListener, InvalidateListener, Runnable {

	private static final LocalizedStrings i18n = I18nFactory.getStringTable();

	/**
	 * Created lazily by getInstance; the method is synchronized so concurrent first calls still
	 * build only one screen.
	 */
	private static FavTabs instance;

	/**
	 * Index 0 holds favList and index 1 recentList; the selected index decides which handler
	 * onCommand and updateCommands use.
	 */
	private ItemHolder tabs;

	private Container favList;

	private Container recentList;

	private Command addFavCmd;

	private Command showOnMapCmd;

	private Command saveHomeCmd;

	private Command saveFavCmd;

	private Command saveRecentCmd;

	private Command clearCmd;

	private Command deleteCmd;

	/**
	 * Slot 1 is rewritten by updateCommands to showOnMapCmd or null, so the position of
	 * showOnMapCmd in this array matters.
	 */
	private Command[] favCommands;

	private Command[] recentCommands;

	/**
	 * Installed on a list before its first refresh and whenever it has no entries, leaving only
	 * Back available.
	 */
	private Command[] emptyCommands;

	/**
	 * All three stay null until a load helper runs; handleFavCommand and handleRecentCommand read
	 * them without loading, so they rely on an earlier refresh.
	 */
	private LocationStore favTable;

	private LocationStore recentTable;

	private LocationStore homeTable;

	private short pendingMode = -1; // 0=remove entry, 1=clear list, 2=save as favourite, 3=rename favourite

	/**
	 * For mode 2 this is a fresh copy; for mode 3 it is the entry object taken from favTable
	 * itself.
	 */
	private Location2 pendingLocation;

	/**
	 * Replaced each time a save popup is built; onInvalidate compares its source against the
	 * latest one.
	 */
	private TextItem nameField;

	/**
	 * Null after hidePopup; showSavedNotice does nothing while it is null.
	 */
	private Panel popup;

	private TaskScheduler noticeTimer;

	/**
	 * Built once and shared: the same placeholder instance is inserted into whichever list is
	 * empty.
	 */
	private TitleBar emptyText;

	/** Singleton accessor. */
	public static final synchronized FavTabs getInstance() {
		if (instance == null) {
			instance = new FavTabs();
		}
		return instance;
	}

	private FavTabs() {
		super(LookFactory.getInstance().getFrameCount(), LookFactory.getInstance().getPanelCount());
		// initCommands must run first because buildTabs installs emptyCommands on both lists.
		initCommands();
		buildTabs();
	}

	/** Adds a copy of the location to the recent list. */
	public final void addRecent(Location2 loc) {
		// Stores a new Location2 filled by copyFrom rather than the caller's object.
		Location2 copy = new Location2();
		copy.copyFrom(loc);
		// Loads before adding because recentTable is null until the first load.
		loadRecent();
		try {
			recentTable.add(copy, true);
		} catch (IllegalAccessException ex) {
		}
		// When hidden the panel is left stale; onShow rebuilds both lists anyway.
		if (visible) {
			refreshRecentList();
		}
	}

	/** Opens name entry popup to save the location as favourite. */
	public final void startSave(Location2 loc) {
		// Mode 2 makes the popup's confirming command run saveFavourite.
		pendingMode = 2;
		pendingLocation = new Location2();
		pendingLocation.copyFrom(loc);
		// showSaveNewPopup reads pendingLocation's name, so it must be set before this call.
		showSaveNewPopup();
	}

	/** Returns home location or null. */
	public final Location2 getHome() {
		loadHome();
		Vector v;
		Location2 loc = null;
		// Returns the first entry, or null when getEntries is null or empty.
		if ((v = homeTable.getEntries()) != null && v.size() > 0) {
			loc = (Location2) v.elementAt(0);
		}
		return loc;
	}

	/** Replaces home location. */
	public final void setHome(Location2 loc) {
		loadHome();
		Location2 copy = new Location2();
		copy.copyFrom(loc);
		copy.setName("home");
		try {
			// Clearing before adding leaves the new copy as element 0, which is the entry getHome
			// reads.
			homeTable.clearAll(true);
			homeTable.add(copy, true);
		} catch (IllegalAccessException ex) {
		}
	}

	protected final void onShow() {
		refreshFavList();
		refreshRecentList();
	}

	protected final void onHide() {
		MainController.getInstance().setMute(false);
	}

	public final void onCommand(Item source, Command cmd) {
		// Any index other than 0 is treated as the recent tab.
		if (tabs.getSelectedIndex() == 0) {
			handleFavCommand(source, cmd);
		} else {
			handleRecentCommand(source, cmd);
		}
	}

	/**
	 * targetLoc stays null unless the focus index lies within the entries; for example focus 3
	 * with three entries gives null.
	 */
	final void handleFavCommand(Item source, Command cmd) {
		int sel;
		Vector entries;
		Location2 targetLoc = null;
		entries = favTable.getEntries();
		sel = favList.getFocusIndex();
		if (entries != null && sel >= 0 && sel < entries.size()) {
			targetLoc = (Location2) entries.elementAt(favList.getFocusIndex());
		}
		// Commands from the screen itself start actions; anything else comes from an open popup.
		if (source == this) {
			if (cmd == UiCommands.backCommand) {
				MIDletUI.setScreen(MainMenuScreen.getInstance());
			} else if (cmd == addFavCmd || cmd == UiCommands.okSoftkey) {
				requestRoute(targetLoc);
			} else if (cmd == showOnMapCmd) {
				showOnMap(targetLoc);
			} else if (cmd == saveHomeCmd) {
				setHome(targetLoc);
			} else if (cmd == saveRecentCmd) {
				pendingMode = 3;
				pendingLocation = targetLoc;
				showSaveFavPopup();
			} else if (cmd == clearCmd) {
				pendingMode = 0;
				showClearFavPrompt();
			} else if (cmd == deleteCmd) {
				pendingMode = 1;
				showClearRecentPrompt();
			} else {
				UiCommands.handleCommand(cmd);
			}
		} else if (cmd == UiCommands.noCommand
				|| cmd == UiCommands.cancelCommand
				|| cmd == UiCommands.backCommand) {
			// Declining only closes the popup; pendingMode keeps its value until the next command
			// sets it.
			hidePopup();
		} else {
			// Any other popup command confirms and acts on pendingMode; for example saveRecentCmd
			// set mode 3, so confirming runs confirmSave and then the saved notice.
			switch (pendingMode) {
			case 0:
				addFavourite(targetLoc);
				// Uses the inherited closePopup, so the popup field and the timer are left as they
				// are here.
				closePopup();
				break;
			case 1:
				clearFavourites();
				closePopup();
				break;
			case 2:
				saveFavourite();
				// The popup stays open to show the notice, which the timer later closes.
				showSavedNotice();
				break;
			case 3:
				confirmSave();
				showSavedNotice();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same flow as handleFavCommand, but it has no case 3, so a mode 3 confirmation arriving here
	 * does nothing.
	 */
	final void handleRecentCommand(Item source, Command cmd) {
		int sel;
		Vector entries;
		Location2 targetLoc = null;
		entries = recentTable.getEntries();
		sel = recentList.getFocusIndex();
		if (entries != null && sel >= 0 && sel < entries.size()) {
			targetLoc = (Location2) entries.elementAt(recentList.getFocusIndex());
		}
		if (source == this) {
			if (cmd == UiCommands.backCommand) {
				MIDletUI.setScreen(MainMenuScreen.getInstance());
			} else if (cmd == addFavCmd || cmd == UiCommands.okSoftkey) {
				requestRoute(targetLoc);
			} else if (cmd == showOnMapCmd) {
				showOnMap(targetLoc);
			} else if (cmd == saveHomeCmd) {
				setHome(targetLoc);
			} else if (cmd == saveFavCmd) {
				pendingMode = 2;
				// startSave sets mode 2 again and copies targetLoc before opening the name popup.
				startSave(targetLoc);
			} else if (cmd == clearCmd) {
				pendingMode = 0;
				showClearFavPromptAlt();
			} else if (cmd == deleteCmd) {
				pendingMode = 1;
				showClearRecentPromptAlt();
			} else {
				UiCommands.handleCommand(cmd);
			}
		} else if (cmd == UiCommands.noCommand
				|| cmd == UiCommands.cancelCommand
				|| cmd == UiCommands.backCommand) {
			hidePopup();
		} else {
			switch (pendingMode) {
			case 0:
				addRecentEntry(targetLoc);
				closePopup();
				break;
			case 1:
				clearRecent();
				closePopup();
				break;
			case 2:
				saveFavourite();
				showSavedNotice();
				break;
			default:
				break;
			}
		}
	}

	public final void onInvalidate(Item source) {
		if (source == nameField) {
			// Save appears only once the name has at least one character; an empty or null text
			// leaves Cancel alone.
			if (nameField.getText() != null && nameField.getText().length() > 0) {
				popup.setCommands(new Command[] {
						UiCommands.optionsCommand, UiCommands.saveSoftkey, UiCommands.cancelCommand });
			} else {
				popup.setCommands(new Command[] { UiCommands.cancelCommand });
			}
			// Refreshes on the current screen because the save popups are shown there, not
			// necessarily on this one.
			MIDletUI.getCurrentScreen().refreshPopup();
		} else {
			// Invalidations from the tab holder or the lists re-evaluate the focused entry's
			// commands.
			updateCommands();
		}
	}

	/**
	 * Runs from noticeTimer two seconds after a saved notice, closing it.
	 */
	public final void run() {
		hidePopup();
	}

	private void initCommands() {
		addFavCmd = new Command(i18n.getStringById((short) 0x18), Command.SCREEN, 0);
		showOnMapCmd = new Command(i18n.getStringById((short) 0x19), Command.SCREEN, 0);
		saveHomeCmd = new Command(i18n.getStringById((short) 0x1a), Command.SCREEN, 0);
		saveFavCmd = new Command(i18n.getStringById((short) 0x1b), Command.SCREEN, 0);
		saveRecentCmd = new Command(i18n.getStringById((short) 0x1c), Command.SCREEN, 0);
		clearCmd = new Command(i18n.getStringById((short) 0x1d), Command.SCREEN, 0);
		deleteCmd = new Command(i18n.getStringById((short) 0x1e), Command.SCREEN, 0);
		// Tab commands share their Command objects; only slot 3 differs, saveRecentCmd here and
		// saveFavCmd in recentCommands.
		favCommands = new Command[] {
				addFavCmd,
				showOnMapCmd,
				saveHomeCmd,
				saveRecentCmd,
				clearCmd,
				deleteCmd,
				UiCommands.backCommand,
				UiCommands.okSoftkey
		};
		recentCommands = new Command[] {
				addFavCmd,
				showOnMapCmd,
				saveHomeCmd,
				saveFavCmd,
				clearCmd,
				deleteCmd,
				UiCommands.backCommand,
				UiCommands.okSoftkey
		};
		emptyCommands = new Command[] {
				UiCommands.backCommand
		};
	}

	private void buildTabs() {
		LookFactory lf = LookFactory.getInstance();
		setMenuBar(UiCommands.getMenuBar());
		setMenuManager(UiCommands.getMenuManager());
		setSoftPopup(UiCommands.getSoftPopup(), UiCommands.continueCommand);
		TitleBar bar = lf.getGroup("stdTopBar");
		bar.setIcon(0, 0, "/title_picklist.png");
		bar.setLabel(0, i18n.getStringById((short) 0x14));
		setTitleBar(bar);
		setBackAction(UiCommands.getBackAction());
		// The tab holder becomes the screen content; each list is then inserted as one tab.
		tabs = lf.getItemHolder("stdTab");
		setContent(tabs);
		setMenuCommands(UiCommands.menuCommands);
		setCommandListener(this);
		favList = lf.getPanel("tabList1");
		favList.setCommands(emptyCommands);
		tabs.insertItem(0, favList);
		tabs.setItemText(0, i18n.getStringById((short) 0x15));
		tabs.setItemValue(0, 0, "/tab_favourites.png");
		tabs.setItemValue(0, 2, "/tab_favourites_sel.png");
		tabs.setItemValue(0, 6, "/tab_favourites_sel.png");
		favList.setHandler(this);
		// Both lists use the same "tabList1" style but are separate panels.
		recentList = lf.getPanel("tabList1");
		recentList.setCommands(emptyCommands);
		tabs.insertItem(1, recentList);
		tabs.setItemText(1, i18n.getStringById((short) 0x17));
		tabs.setItemValue(1, 0, "/tab_recentdestinations.png");
		tabs.setItemValue(1, 2, "/tab_recentdestinations_sel.png");
		tabs.setItemValue(1, 6, "/tab_recentdestinations_sel.png");
		recentList.setHandler(this);
		// Starting on tab 0 makes onCommand route to the favourites handler until the user
		// switches.
		tabs.setSelectedIndex(0);
		// The tab holder and both lists register this screen as handler, as nameField does, so
		// their events reach onInvalidate.
		tabs.setHandler(this);
	}

	private void updateCommands() {
		// Show "show on map" only when the selected location has address text.
		Vector entries;
		int sel;
		Location2 loc = null;
		if (tabs.getSelectedIndex() == 0) {
			// favList
			entries = favTable.getEntries();
			sel = favList.getFocusIndex();
			if (entries != null && sel >= 0 && sel < entries.size()) {
				loc = (Location2) entries.elementAt(favList.getFocusIndex());
			}
			// With no focused entry, slot 1 keeps whatever value it had before.
			if (loc != null) {
				Address addr = loc.getAddress();
				boolean hasAddrText = false;
				if (addr != null) {
					String part4 = addr.getPart(4);
					String part3 = addr.getPart(3);
					// Parts 4 and 3 are only null-checked, so an empty string still counts as
					// address text.
					hasAddrText = part4 != null || part3 != null;
				}
				if (hasAddrText) {
					favCommands[1] = showOnMapCmd;
				} else {
					favCommands[1] = null;
				}
			}
		} else {
			entries = recentTable.getEntries();
			sel = recentList.getFocusIndex();
			if (entries != null && sel >= 0 && sel < entries.size()) {
				loc = (Location2) entries.elementAt(recentList.getFocusIndex());
			}
			if (loc != null) {
				Address addr = loc.getAddress();
				boolean hasAddrText = false;
				if (addr != null) {
					String part4 = addr.getPart(4);
					String part3 = addr.getPart(3);
					hasAddrText = part4 != null || part3 != null;
				}
				if (hasAddrText) {
					recentCommands[1] = showOnMapCmd;
				} else {
					recentCommands[1] = null;
				}
			}
		}
		// Slot changes take effect only after refreshCommands.
		refreshCommands();
	}

	private void loadFavourites() {
		// Fetches the store again on every call and reloads it, so each refresh reads the current
		// stored data.
		favTable = DbProvider.getInstance().getStore(0);
		favTable.load();
	}

	private void loadRecent() {
		recentTable = DbProvider.getInstance().getStore(1);
		recentTable.load();
	}

	private void loadHome() {
		homeTable = DbProvider.getInstance().getStore(2);
		homeTable.load();
	}

	private void refreshFavList() {
		loadFavourites();
		// Clearing first prevents duplicate rows on repeated refreshes.
		favList.removeAll();
		Vector entries = favTable.getEntries();
		// Assumes getEntries is non-null here, unlike the null-checking handlers.
		for (int i = 0; i < entries.size(); i++) {
			Location2 loc = (Location2) entries.elementAt(i);
			TitleBar bar = UiCommands.buildPlaceTitle(loc);
			favList.insertItem(i, bar);
		}
		if (favList.getCount() > 0) {
			// Focus returns to the first entry after every rebuild.
			favList.setFocusIndex(0);
			favList.setCommands(favCommands);
		} else {
			if (emptyText == null) {
				emptyText = LookFactory.getInstance().getGroup("txt");
				emptyText.setLabel(0, i18n.getStringById((short) 0x16));
			}
			favList.insertItem(0, emptyText);
			favList.setCommands(emptyCommands);
		}
		// Re-evaluates slot 1 for the newly focused first entry.
		updateCommands();
	}

	private void refreshRecentList() {
		loadRecent();
		recentList.removeAll();
		Vector entries = recentTable.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			Location2 loc = (Location2) entries.elementAt(i);
			TitleBar bar = UiCommands.buildPlaceTitle(loc);
			recentList.insertItem(i, bar);
		}
		if (recentList.getCount() > 0) {
			recentList.setFocusIndex(0);
			recentList.setCommands(recentCommands);
		} else {
			if (emptyText == null) {
				emptyText = LookFactory.getInstance().getGroup("txt");
				emptyText.setLabel(0, i18n.getStringById((short) 0x16));
			}
			recentList.insertItem(0, emptyText);
			recentList.setCommands(emptyCommands);
		}
		updateCommands();
	}

	private void confirmSave() {
		String name;
		// With an empty or null name nothing changes and pendingLocation is kept.
		if ((name = nameField.getText()) != null && name.length() != 0) {
			// Removes the old entry from favTable, then saveFavourite adds pendingLocation back
			// under the typed name.
			addFavourite(pendingLocation);
			saveFavourite();
			pendingLocation = null;
			return;
		}
	}

	/**
	 * Removes loc from favTable and rebuilds the list; a failure is only printed.
	 */
	private void addFavourite(Location2 loc) {
		try {
			favTable.remove(loc, true);
			refreshFavList();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}

	private void clearFavourites() {
		try {
			favTable.clearAll(true);
			refreshFavList();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes loc from recentTable and rebuilds the list; a failure is only printed.
	 */
	private void addRecentEntry(Location2 loc) {
		try {
			recentTable.remove(loc, true);
			refreshRecentList();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}

	private void clearRecent() {
		try {
			recentTable.clearAll(true);
			refreshRecentList();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
	}

	private void showOnMap(Location2 loc) {
		// loc must be non-null; it is null when no entry is focused.
		AddressInputScreen.getInstance().setAddress(loc.getAddress());
		MIDletUI.setScreen(AddressInputScreen.getInstance());
	}

	private void saveFavourite() {
		// Reloads so the add works on the current stored list.
		loadFavourites();
		String name;
		if ((name = nameField.getText()) != null && name.length() != 0) {
			pendingLocation.setName(name);
			try {
				favTable.add(pendingLocation, true);
			} catch (IllegalAccessException ex) {
				// When the add fails the popup is closed, so the following showSavedNotice finds
				// popup null and shows nothing.
				hidePopup();
			}
			if (visible) {
				refreshFavList();
			}
		}
	}

	private void requestRoute(Location2 loc) {
		ConnectionController cc = ConnectionController.getInstance();
		// Issues the request before switching on tracking mode.
		cc.requestByLocation(loc);
		cc.startTrackingMode();
	}

	/**
	 * Differs from createRecentPopup only in the title string; both rebind nameField to a fresh
	 * text item wired to this screen.
	 */
	private Panel createFavPopup() {
		LookFactory lf = LookFactory.getInstance();
		Panel panel = new Panel(lf.getColorIndex("popS"), lf.getFrameIndex("popS"));
		panel.setLayout(new LayoutHint((short) 3, (short) 2));
		panel.setDecoration(UiCommands.getPopupMenuBar());
		panel.setMenuBar(UiCommands.getPopupMenuManager());
		TitleBar topBar = UiCommands.getPopupTopBar();
		topBar.setLabel(0, i18n.getStringById((short) 0x1b) + i18n.getStringById((short) 0xb9));
		panel.setContent(topBar);
		panel.setBackground(UiCommands.getPopupSoftBack());
		nameField = (TextItem) lf.getItem("txtSaveFav");
		nameField.setKeyHandler(UiCommands.getTextInput());
		nameField.setHandler(this);
		panel.setForeground(nameField);
		// Starts with Cancel only; onInvalidate adds Save once text is present.
		panel.setCommands(new Command[] { UiCommands.cancelCommand });
		return panel;
	}

	private Panel createRecentPopup() {
		LookFactory lf = LookFactory.getInstance();
		Panel panel = new Panel(lf.getColorIndex("popS"), lf.getFrameIndex("popS"));
		panel.setLayout(new LayoutHint((short) 3, (short) 2));
		panel.setDecoration(UiCommands.getPopupMenuBar());
		panel.setMenuBar(UiCommands.getPopupMenuManager());
		TitleBar topBar = UiCommands.getPopupTopBar();
		topBar.setLabel(0, i18n.getStringById((short) 0x1c) + i18n.getStringById((short) 0xb9));
		panel.setContent(topBar);
		panel.setBackground(UiCommands.getPopupSoftBack());
		nameField = (TextItem) lf.getItem("txtSaveFav");
		nameField.setKeyHandler(UiCommands.getTextInput());
		nameField.setHandler(this);
		panel.setForeground(nameField);
		panel.setCommands(new Command[] { UiCommands.cancelCommand });
		return panel;
	}

	/**
	 * The prompt reports its commands to this screen, so handleFavCommand or handleRecentCommand
	 * resolves them using pendingMode.
	 */
	private void showClearFavPrompt() {
		Panel popup = UiCommands.showMenuPopupWithText(
				i18n.getStringById((short) 0x1d), i18n.getStringById((short) 0x20));
		popup.setCommandListener(this);
		showPopup(popup, true, true);
	}

	private void showClearRecentPrompt() {
		Panel popup = UiCommands.showMenuPopupWithText(
				i18n.getStringById((short) 0x1e), i18n.getStringById((short) 0x21));
		popup.setCommandListener(this);
		showPopup(popup, true, true);
	}

	private void showClearFavPromptAlt() {
		Panel popup = UiCommands.showMenuPopupWithText(
				i18n.getStringById((short) 0x1d), i18n.getStringById((short) 0x20));
		popup.setCommandListener(this);
		showPopup(popup, true, true);
	}

	private void showClearRecentPromptAlt() {
		Panel popup = UiCommands.showMenuPopupWithText(
				i18n.getStringById((short) 0x1e), i18n.getStringById((short) 0x21));
		popup.setCommandListener(this);
		showPopup(popup, true, true);
	}

	private void showSaveFavPopup() {
		// Used for mode 3; unlike showSaveNewPopup it neither prefills the name nor dispatches the
		// field, so only Cancel shows until the user types.
		popup = createRecentPopup();
		popup.setCommandListener(this);
		MIDletUI.getCurrentScreen().showPopup(popup, true, true);
	}

	private void showSaveNewPopup() {
		popup = createFavPopup();
		popup.setCommandListener(this);
		loadFavourites();
		Vector entries = favTable.getEntries();
		// With, for example, a maximum of 10 and 10 stored entries, the full-list message replaces
		// name entry.
		if (entries.size() < favTable.getMaxSize()) {
			nameField.setText(pendingLocation.getName());
			// Dispatching the handler lets onInvalidate offer Save at once when the prefilled name
			// is non-empty.
			nameField.dispatchHandler();
		} else {
			// Favourites full: show a message instead of the name entry
			TextItem msg = (TextItem) LookFactory.getInstance().getItem("txtPopMsg");
			msg.setText(i18n.getStringById((short) 0x22));
			popup.setForeground(msg);
			// Back alone remains, and both handlers treat it as declining.
			popup.setCommands(new Command[] { UiCommands.backCommand });
		}
		MIDletUI.getCurrentScreen().showPopup(popup, true, false);
	}

	private void showSavedNotice() {
		if (popup != null) {
			TextItem msg = (TextItem) LookFactory.getInstance().getItem("txtPopMsg");
			msg.setText(i18n.getStringById((short) 0x1f));
			popup.setForeground(msg);
			popup.setCommands(new Command[] { UiCommands.backCommand });
			MIDletUI.getCurrentScreen().refreshPopup();
			// One scheduler is created on first use and reused for later notices.
			if (noticeTimer == null) {
				noticeTimer = new TaskScheduler("UIFAVSAVED");
			}
			// run fires after 2000 ms and calls hidePopup.
			noticeTimer.schedule(this, 2000L);
		}
	}

	private void hidePopup() {
		if (noticeTimer != null) {
			// Stops any scheduled notice close before closing the popup by hand.
			noticeTimer.stop();
		}
		MIDletUI.getCurrentScreen().closePopup();
		// Clearing the field makes showSavedNotice a no-op until a new save popup is built.
		popup = null;
	}
}
