/*
 * Runs a two-tab screen, favourites and recent destinations, each list filled from a store that
 * SessionManager2 hands out (mailboxes 0 and 1, with mailbox 2 for history). Commands from the
 * screen menu reach handleCommand, which picks the favourites or recent handler by the tab bar's
 * focus index. Commands from popups come back through the same handlers with a different invoker,
 * and pendingAction plus pendingEntry record which operation that popup confirms. Each reload
 * rebuilds a list from its store and then updateMenuState hides or shows the details command. The
 * stores must be loaded (for example by refresh) before any command or selection callback reads
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

// Handles favorites/recent navigation tabs.
public final class FavoritesScreen extends BaseScreen implements CommandHandler, ScreenSelectListener, Runnable {

  /**
   * One string table shared by all instances; every label in this screen is fetched by a short id.
   */
  private static final StringTable strings = I18nFactory.getStringTable();
  /**
   * Created lazily by getInstance, and then the only instance used.
   */
  private static FavoritesScreen instance;

  /**
   * Child 0 is the favourites list and child 1 the recent list, and its focusIndex decides which
   * handler and which menu apply.
   */
  private FormContainer tabBar;
  private ItemContainer favouritesList;
  private ItemContainer recentList;

  private Command openCommand;
  private Command detailsCommand;
  private Command moveCommand;
  private Command editCommand;
  private Command renameCommand;
  private Command deleteCommand;
  private Command deleteAllCommand;

  /**
   * These arrays are edited in place: updateMenuState puts detailsCommand or null in slot 1, so
   * the lists always read the current state.
   */
  private Command[] favouritesMenu;
  private Command[] recentMenu;
  private Command[] emptyMenu;

  /**
   * These are null until the matching load method runs; each load swaps in the store from
   * SessionManager2 and reloads it.
   */
  private Mailbox favouritesStore;
  private Mailbox recentStore;
  private Mailbox historyStore;

  // Pending action on the selected entry.
  // 0 = delete, 1 = delete all, 2 = save, 3 = rename.
  private short pendingAction = -1;
  /**
   * Holds a copy from setPendingEntry, or for rename the listed object itself, so saveNewFavourite
   * can remove exactly that entry.
   */
  private GpsFix pendingEntry;

  /**
   * Replaced every time a save or rename popup is built; onSelect compares against the latest one.
   */
  private Item nameTextBox;
  private PopupList popup;
  /**
   * Built once on the first saved message and then reused to time the closing of the popup.
   */
  private RouteListView savedNotice;
  /**
   * A single placeholder widget shared by both tabs whenever a list is empty.
   */
  private EntryHandler emptyText;

  /**
   * Synchronized, so concurrent first calls cannot build two screens.
   */
  public static final synchronized FavoritesScreen getInstance() {
    if (instance == null) {
      instance = new FavoritesScreen();
    }

    return instance;
  }

  private FavoritesScreen() {
    super(UiFactory.getInstance().getScreenStyle(), UiFactory.getInstance().getScreenLayout());
    // Commands must exist before initTabs, because initTabs gives emptyMenu to both lists.
    initCommands();
    initTabs();
  }

  // Adds a copy of the entry to the recent list.
  public final void addRecentEntry(GpsFix addressObj) {
    // A new GpsFix filled by copyFrom is stored, not the caller's object.
    GpsFix storedObj = new GpsFix();

    storedObj.copyFrom(addressObj);

    // Reloads the store before add, so the add works on its current contents.
    this.loadRecentStore();

    // An IllegalAccessException from add is swallowed without a message, and the list is still
    // rebuilt below if the screen is shown.
    try {
      this.recentStore.add(storedObj, true);
    } catch (IllegalAccessException ignore) {
      // ignore
    }

    // The list is rebuilt only while the screen is shown; otherwise the next refresh picks up the
    // change.
    if (shown) {
      this.reloadRecent();
    }
  }

  // Shows the save popup for a copy of the entry.
  public final void setPendingEntry(GpsFix addressObj) {
    // Value 2 makes a later popup command take the save branch in either handler.
    this.pendingAction = 2;
    this.pendingEntry = new GpsFix();

    this.pendingEntry.copyFrom(addressObj);
    // showSavePopup reads the name of pendingEntry, so the copy must be in place first.
    this.showSavePopup();
  }

  // Returns the first entry in history.
  public final GpsFix getFirstHistoryEntry() {
    this.loadHistoryStore();

    // Stays null when items() is null or the history store is empty.
    GpsFix gpsFixObj = null;
    Vector v;

    if ((v = this.historyStore.items()) != null && v.size() > 0) {
      gpsFixObj = (GpsFix) v.elementAt(0);
    }

    return gpsFixObj;
  }

  // Replaces the history content with a copy of the entry named "home".
  public final void addHomeEntry(GpsFix addressObj) {
    this.loadHistoryStore();

    GpsFix storedObj = new GpsFix();

    storedObj.copyFrom(addressObj);
    // The name is set after copyFrom, so it overrides whatever name was copied.
    storedObj.setName("home");

    try {
      // setLocked and add share one try, so if setLocked fails the add is skipped silently.
      this.historyStore.setLocked(true);
      this.historyStore.add(storedObj, true);
    } catch (IllegalAccessException ignore) {
      // ignore
    }
  }

  /**
   * Both reloads also load their stores, which the command handlers and onSelect need.
   */
  public final void refresh() {
    this.reloadFavourites();
    this.reloadRecent();
  }

  // Releases the backlight hold.
  public final void hideDisplay() {
    AppController.getInstance().setBacklightHold(false);
  }

  // Screen: Handles embedded tab screens' menu command actions.
  public final void handleCommand(Widget invoker, Command action) {
    // Focus 0 is the favourites tab; any other index goes to recent.
    if (this.tabBar.focusIndex == 0) {
      this.handleFavouritesAction(invoker, action);
    } else {
      this.handleRecentAction(invoker, action);
    }
  }

  // Screen: Handles favourites screen's menu command actions.
  public final void handleFavouritesAction(Widget invoker, Command action) {
    // entry stays null when the store has no items or the list has no focused row; list row i
    // matches store element i.
    Vector v = this.favouritesStore.items();
    int focusIndex = this.favouritesList.getFocusIndex();
    GpsFix entry = null;

    if (v != null && focusIndex >= 0) {
      entry = (GpsFix) v.elementAt(this.favouritesList.getFocusIndex());
    }

    // Commands from this screen's own menu.
    if (invoker == this) {
      if (action == PopupCommands.confirmCommand) {
        MIDletUI.show(MainMenuScreen.getInstance());
      } else if (action == this.openCommand || action == PopupCommands.okSoftkey) {
        // The OK softkey behaves like Open on the focused entry.
        this.openEntry(entry);
      } else if (action == this.detailsCommand) {
        this.showEntryInfo(entry);
      } else if (action == this.moveCommand) {
        this.addHomeEntry(entry);
      } else if (action == this.renameCommand) {
        // Unlike edit on the recent tab, rename keeps the listed object itself rather than a copy.
        this.pendingAction = 3;
        this.pendingEntry = entry;
        this.showRenamePopup();
      } else if (action == this.deleteCommand) {
        this.pendingAction = 0;
        // pendingAction is set before the confirmation shows, so the popup's reply knows to delete
        // just the focused entry.
        this.confirmRemove();
      } else if (action == this.deleteAllCommand) {
        this.pendingAction = 1;
        this.confirmClear();
      } else {
        // Commands this screen does not own go on to PopupCommands.dispatchCommand.
        PopupCommands.dispatchCommand(action);
      }
    } else {
      // Commands from the popup's menu bar.
      if (action == PopupCommands.cancelCommand ||
                      action == PopupCommands.retryCommand ||
                      action == PopupCommands.confirmCommand) {
        this.closePopup();
      } else {
        // The initial value -1 matches no case, so a popup command with no pending action does
        // nothing.
        switch (this.pendingAction) {
          case 0: // delete the entry and close the popup
            this.removeFavourite(entry);
            this.dismissPopup();
            break;

          case 1: // delete all entries and close the popup
            this.clearFavourites();
            this.dismissPopup();
            break;

          case 2: // save to favourites and show saved message
            // Uses pendingEntry, not the focused entry; a save failure closes the popup, and
            // showSavedMessage then does nothing.
            this.saveFavouriteName();
            this.showSavedMessage();
            break;

          case 3: // rename the entry and show saved message
            // Removes the old entry and adds it back under the typed name.
            this.saveNewFavourite();
            this.showSavedMessage();
            break;
        }
      }
    }
  }

  // Screen: Handles recent screen's menu command actions.
  public final void handleRecentAction(Widget invoker, Command action) {
    // Same lookup as on the favourites tab, against the recent store and list.
    Vector v = this.recentStore.items();
    int focusIndex = this.recentList.getFocusIndex();
    GpsFix entry = null;

    if (v != null && focusIndex >= 0) {
      entry = (GpsFix) v.elementAt(this.recentList.getFocusIndex());
    }
    
    // Commands from this screen's own menu.
    if (invoker == this) {
      if (action == PopupCommands.confirmCommand) {
        MIDletUI.show(MainMenuScreen.getInstance());
      } else if (action == this.openCommand || action == PopupCommands.okSoftkey) {
        this.openEntry(entry);
      } else if (action == this.detailsCommand) {
        this.showEntryInfo(entry);
      } else if (action == this.moveCommand) {
        this.addHomeEntry(entry);
      } else if (action == this.editCommand) {
        // setPendingEntry sets 2 again and saves a copy, so the recent entry itself is untouched
        // while favourites gets the copy.
        this.pendingAction = 2;
        this.setPendingEntry(entry);
      } else if (action == this.deleteCommand) {
        this.pendingAction = 0;
        this.confirmRemoveRecent();
      } else if (action == this.deleteAllCommand) {
        this.pendingAction = 1;
        this.confirmClearRecent();
      } else {
        PopupCommands.dispatchCommand(action);
      }
    } else {
      // Commands from the popup's menu bar.
      if (action == PopupCommands.cancelCommand ||
                      action == PopupCommands.retryCommand ||
                      action == PopupCommands.confirmCommand) {
        this.closePopup();
      } else {
        // There is no case 3 here, because the recent menu has no rename command.
        switch (this.pendingAction) {
          case 0: // delete the entry and close the popup
            this.removeRecent(entry);
            this.dismissPopup();
            break;

          case 1: // delete all entries and close the popup
            this.clearRecent();
            this.dismissPopup();
            break;

          case 2: // save to favourites and show saved message
            this.saveFavouriteName();
            this.showSavedMessage();
            break;
        }
      }
    }
  }

  /**
   * Called for the name box and, via changeListener, for focus changes in either list.
   */
  public final void onSelect(Widget w) {
    if (w == this.nameTextBox) {
      if (this.nameTextBox.text != null &&
                      this.nameTextBox.text.length() > 0) {
        // With text in the box the popup offers search, save and retry; with an empty box it
        // offers only retry, so a nameless save cannot be started.
        this.popup.setCommands(new Command[]{PopupCommands.searchCommand,
                        PopupCommands.saveSoftkey, PopupCommands.retryCommand});
      } else {
        this.popup.setCommands(new Command[]{PopupCommands.retryCommand});
      }

      // The popup may sit on another screen (setPendingEntry is public), so the current screen is
      // repainted.
      MIDletUI.getCurrentScreen().repaint();
    } else {
      this.updateMenuState();
    }
  }

  /**
   * Runs after the saved message's delay to close the popup.
   */
  public final void run() {
    this.closePopup();
  }

  // Initializes menu command objects.
  private void initCommands() {
    // In lcdui, type 1 is Command.SCREEN; every command here has priority 0.
    this.openCommand = new Command(this.strings.getString((short) 24), 1, 0);
    this.detailsCommand = new Command(this.strings.getString((short) 25), 1, 0);
    this.moveCommand = new Command(this.strings.getString((short) 26), 1, 0);
    this.editCommand = new Command(this.strings.getString((short) 27), 1, 0);
    this.renameCommand = new Command(this.strings.getString((short) 28), 1, 0);
    this.deleteCommand = new Command(this.strings.getString((short) 29), 1, 0);
    this.deleteAllCommand = new Command(this.strings.getString((short) 30), 1, 0);

    // The two menus differ only in slot 3, rename for favourites and edit for recent; slot 1 is
    // toggled later.
    this.favouritesMenu = new Command[]{this.openCommand, this.detailsCommand,
                    this.moveCommand, this.renameCommand, this.deleteCommand,
                    this.deleteAllCommand, PopupCommands.confirmCommand,
                    PopupCommands.okSoftkey};
    this.recentMenu = new Command[]{this.openCommand, this.detailsCommand,
                    this.moveCommand, this.editCommand, this.deleteCommand,
                    this.deleteAllCommand, PopupCommands.confirmCommand,
                    PopupCommands.okSoftkey};
    // Offers only confirm, which the handlers answer by going back to the main menu.
    this.emptyMenu = new Command[]{PopupCommands.confirmCommand};
  }

  // Initializes widget containers.
  private void initTabs() {
    UiFactory uiFactory = UiFactory.getInstance();

    // menuBar, menuManager, topBar, background and style are inherited from BaseScreen and set
    // here rather than passed to it.
    this.menuBar = PopupCommands.getMenuBar();
    this.menuManager = PopupCommands.getMenuManager();
    this.setDefaultSoftkey(PopupCommands.getSoftkeyBar(), PopupCommands.sortCommand);

    EntryHandler handler = uiFactory.createEntryHandler("stdTopBar");

    handler.addEntry(0, 0, "/title_picklist.png");
    handler.setEntryText(0, this.strings.getString((short) 20));
    this.topBar = handler;

    this.background = PopupCommands.getScreenBack();
    this.tabBar = uiFactory.createFormContainer("stdTab");
    // The tab bar is the whole content area; each list is one of its children.
    this.setContent(this.tabBar);
    this.style = PopupCommands.defaultStyle;
    this.setCommandHandler((CommandHandler) this);

    // Creates favourites tab.
    this.favouritesList = uiFactory.createItemContainer("tabList1");
    // Both lists start with the empty menu until a reload finds entries.
    this.favouritesList.setCommands(this.emptyMenu);
    this.tabBar.insertChild(0, this.favouritesList);
    this.tabBar.setItemText(0, this.strings.getString((short) 21));
    // Each tab gets its plain icon in value slot 0 and its selected icon in slots 2 and 6.
    this.tabBar.setItemValue(0, 0, "/tab_favourites.png");
    this.tabBar.setItemValue(0, 2, "/tab_favourites_sel.png");
    this.tabBar.setItemValue(0, 6, "/tab_favourites_sel.png");
    // Focus changes call onSelect, which updates the menu for the newly focused entry.
    this.favouritesList.changeListener = this;

    // Creates recent destinations tab.
    this.recentList = uiFactory.createItemContainer("tabList1");
    this.recentList.setCommands(this.emptyMenu);
    this.tabBar.insertChild(1, this.recentList);
    this.tabBar.setItemText(1, this.strings.getString((short) 23));
    this.tabBar.setItemValue(1, 0, "/tab_recentdestinations.png");
    this.tabBar.setItemValue(1, 2, "/tab_recentdestinations_sel.png");
    this.tabBar.setItemValue(1, 6, "/tab_recentdestinations_sel.png");
    this.recentList.changeListener = this;
    this.tabBar.setFocusIndex(0);
    this.tabBar.actionHandler = this;
  }

  // Updates menu command state: details only for entries with address fields 3 or 4.
  private void updateMenuState() {
    Vector v;
    Address loc;
    GpsFix entry = null;

    if (this.tabBar.focusIndex == 0) {
      v = this.favouritesStore.items();
      int focusIndex = this.favouritesList.getFocusIndex();

      if (v != null && focusIndex >= 0) {
        entry = (GpsFix) v.elementAt(this.favouritesList.getFocusIndex());
      }

      if (entry != null) {
        boolean showDetails = false;

        if ((loc = entry.getLocation()) != null) {
          String streetAddress = loc.getField(4);
          String intersectionA = loc.getField(3);

          showDetails = streetAddress != null || intersectionA != null;
        }

        if (showDetails) {
          this.favouritesMenu[1] = this.detailsCommand;
        } else {
          this.favouritesMenu[1] = null;
        }
      }
    } else {
      v = this.recentStore.items();
      int focusIndex = this.recentList.getFocusIndex();

      if (v != null && focusIndex >= 0) {
        entry = (GpsFix) v.elementAt(this.recentList.getFocusIndex());
      }

      if (entry != null) {
        boolean showDetails = false;

        if ((loc = entry.getLocation()) != null) {
          String streetAddress = loc.getField(4);
          String intersectionA = loc.getField(3);

          showDetails = streetAddress != null || intersectionA != null;
        }

        if (showDetails) {
          this.recentMenu[1] = this.detailsCommand;
        } else {
          this.recentMenu[1] = null;
        }
      }
    }

    // Required because the menu arrays were changed in place.
    this.refreshCommands();
  }

  // Loads favourites store.
  private void loadFavouritesStore() {
    // Mailbox 0 holds favourites, 1 holds recent and 2 holds history.
    this.favouritesStore = SessionManager2.getInstance().getMailbox(0);
    this.favouritesStore.reload();
  }

  // Loads recent destinations store.
  private void loadRecentStore() {
    this.recentStore = SessionManager2.getInstance().getMailbox(1);
    this.recentStore.reload();
  }

  // Loads history store.
  private void loadHistoryStore() {
    this.historyStore = SessionManager2.getInstance().getMailbox(2);
    this.historyStore.reload();
  }

  // Reloads favourites in container.
  private void reloadFavourites() {
    this.loadFavouritesStore();
    // Clearing first keeps row i equal to store element i, which every handler's lookup by focus
    // index depends on.
    this.favouritesList.clear();

    Vector v = this.favouritesStore.items();

    for (int i = 0; i < v.size(); ++i) {
      GpsFix fixObj = (GpsFix) v.elementAt(i);
      ContainedWidget page = PopupCommands.buildTextPopup(fixObj);

      this.favouritesList.insertItem(i, page);
    }

    // Focus goes to the first row, so a command acts on a real entry right after a reload.
    if (this.favouritesList.size() > 0) {
      this.favouritesList.setFocusIndex(0);
      this.favouritesList.setCommands(this.favouritesMenu);
    } else {
      // Built once with text 22 and shared between the two tabs.
      if (this.emptyText == null) {
        this.emptyText = UiFactory.getInstance().createEntryHandler("txt");
        this.emptyText.setEntryText(0, this.strings.getString((short) 22));
      }

      // The placeholder row with the confirm-only menu stops entry commands on an empty list.
      this.favouritesList.insertItem(0, this.emptyText);
      this.favouritesList.setCommands(this.emptyMenu);
    }

    // Brings slot 1 of the menu up to date for the newly focused first entry.
    this.updateMenuState();
  }

  // Reloads recent destinations in container.
  private void reloadRecent() {
    this.loadRecentStore();
    this.recentList.clear();

    Vector v = this.recentStore.items();

    for (int i = 0; i < v.size(); ++i) {
      GpsFix fixObj = (GpsFix) v.elementAt(i);
      ContainedWidget page = PopupCommands.buildTextPopup(fixObj);

      this.recentList.insertItem(i, page);
    }

    if (this.recentList.size() > 0) {
      this.recentList.setFocusIndex(0);
      this.recentList.setCommands(this.recentMenu);
    } else {
      if (this.emptyText == null) {
        this.emptyText = UiFactory.getInstance().createEntryHandler("txt");
        this.emptyText.setEntryText(0, this.strings.getString((short) 22));
      }

      this.recentList.insertItem(0, this.emptyText);
      this.recentList.setCommands(this.emptyMenu);
    }

    this.updateMenuState();
  }

  // Replaces the pending favourite with one under the entered name.
  private void saveNewFavourite() {
    String name;

    // An empty name returns before anything is removed, so the old entry survives.
    if ((name = this.nameTextBox.text) == null || name.length() == 0) {
      return;
    }

    // The same object is removed, renamed and added back by saveFavouriteName; clearing
    // pendingEntry after that ends the rename.
    this.removeFavourite(this.pendingEntry);
    this.saveFavouriteName();
    this.pendingEntry = null;
  }

  // Deletes a favourite.
  private void removeFavourite(GpsFix remEntry) {
    // If remove throws, the reload is skipped and the list keeps showing the entry.
    try {
      this.favouritesStore.remove(remEntry, true);
      this.reloadFavourites();
    } catch (IllegalAccessException ignore) {
      ignore.printStackTrace();
    }
  }

  // Deletes all favourites.
  private void clearFavourites() {
    try {
      // Calls setLocked(true) on the store and rebuilds the list from whatever the store then
      // holds.
      this.favouritesStore.setLocked(true);
      this.reloadFavourites();
    } catch (IllegalAccessException ignore) {
      ignore.printStackTrace();
    }
  }

  private void removeRecent(GpsFix remEntry) {
    try {
      this.recentStore.remove(remEntry, true);
      this.reloadRecent();
    } catch (IllegalAccessException ignore) {
      ignore.printStackTrace();
    }
  }

  private void clearRecent() {
    try {
      this.recentStore.setLocked(true);
      this.reloadRecent();
    } catch (IllegalAccessException ignore) {
      ignore.printStackTrace();
    }
  }

  // Shows the entry's address details.
  private void showEntryInfo(GpsFix address) {
    // The form gets just the location, not the entry.
    SettingsForm.getInstance().setAddress(address.getLocation());
    MIDletUI.show(SettingsForm.getInstance());
  }

  // Saves the pending entry into favourites under the entered name.
  private void saveFavouriteName() {
    // The store is reloaded before the name check, so the add below works on its current contents.
    this.loadFavouritesStore();

    String name;

    if ((name = this.nameTextBox.text) == null || name.length() == 0) {
      return;
    }

    // setName changes pendingEntry itself before it is added.
    this.pendingEntry.setName(name);

    try {
      this.favouritesStore.add(this.pendingEntry, true);
    } catch (IllegalAccessException ignore) {
      ignore.printStackTrace();
      // Closing the popup here sets popup to null, so the showSavedMessage call that follows in
      // the handlers does nothing.
      this.closePopup();
      return;
    }

    if (shown) {
      this.reloadFavourites();
    }
  }

  // Starts navigation to the entry.
  private void openEntry(GpsFix gpsFix) {
    NavigationController navigationController = NavigationController.getInstance();

    // A route must be requested before navigation starts.
    navigationController.requestRouteToLocation(gpsFix);
    navigationController.startNavigation();
  }

  // Builds the popup for naming a new favourite.
  private PopupList buildSavePopup() {
    UiFactory uiFactory = UiFactory.getInstance();
    PopupList popupList = new PopupList(uiFactory.getStyle("popS"), uiFactory.getLayout("popS"));

    // Both name popups use the same position (3, 2) and the same popup menus.
    popupList.position = new CoordPair((short) 3, (short) 2);
    popupList.menuBar = PopupCommands.getPopupMenuBar();
    popupList.menuManager = PopupCommands.getPopupMenuManager();

    // Widget: top bar.
    EntryHandler handler = PopupCommands.createPopupTopBar();

    // Title is label 27 joined to label 185 with no separator.
    handler.setEntryText(0, this.strings.getString((short) 27) + this.strings.getString((short) 185));
    popupList.topBar = handler;
    popupList.background = PopupCommands.getSmallPopupBack();

    // Widget: name input field.
    this.nameTextBox = (Item) uiFactory.createWidget("txtSaveFav");
    this.nameTextBox.setInputField(PopupCommands.getInputField());
    this.nameTextBox.selectListener = this;
    popupList.setContent(this.nameTextBox);
    // Starts with retry only; onSelect adds search and save once text is typed.
    popupList.setCommands(new Command[]{PopupCommands.retryCommand});

    return popupList;
  }

  // Builds the popup for renaming a favourite.
  private PopupList buildRenamePopup() {
    UiFactory uiFactory = UiFactory.getInstance();
    PopupList popupList = new PopupList(uiFactory.getStyle("popS"), uiFactory.getLayout("popS"));

    popupList.position = new CoordPair((short) 3, (short) 2);
    popupList.menuBar = PopupCommands.getPopupMenuBar();
    popupList.menuManager = PopupCommands.getPopupMenuManager();

    // Widget: top bar.
    EntryHandler handler = PopupCommands.createPopupTopBar();

    handler.setEntryText(0, this.strings.getString((short) 28) + this.strings.getString((short) 185));
    popupList.topBar = handler;
    popupList.background = PopupCommands.getSmallPopupBack();

    // Widget: name input field.
    this.nameTextBox = (Item) uiFactory.createWidget("txtSaveFav");
    this.nameTextBox.setInputField(PopupCommands.getInputField());
    this.nameTextBox.selectListener = this;
    popupList.setContent(this.nameTextBox);
    popupList.setCommands(new Command[]{PopupCommands.retryCommand});

    return popupList;
  }

  // Shows confirm-delete message.
  private void confirmRemove() {
    // Commands from this popup come back to handleCommand with the popup as invoker, where
    // pendingAction 0 deletes.
    PopupList popupList = PopupCommands.showMediumError(this.strings.getString((short) 29), this.strings.getString((short) 32));
    popupList.setCommandHandler((CommandHandler) this);
    this.showPopup(popupList, true, true);
  }

  // Shows confirm-delete-all message.
  private void confirmClear() {
    // The same pattern as delete, with label 30 and message 33, relying on pendingAction 1.
    PopupList popupList = PopupCommands.showMediumError(this.strings.getString((short) 30), this.strings.getString((short) 33));
    popupList.setCommandHandler((CommandHandler) this);
    this.showPopup(popupList, true, true);
  }

  // Shows confirm-delete message for a recent destination.
  private void confirmRemoveRecent() {
    // The same popup as confirmRemove; the recent handler decides what happens.
    PopupList popupList = PopupCommands.showMediumError(this.strings.getString((short) 29), this.strings.getString((short) 32));
    popupList.setCommandHandler((CommandHandler) this);
    this.showPopup(popupList, true, true);
  }

  // Shows confirm-delete-all message for recent destinations.
  private void confirmClearRecent() {
    // The same popup as confirmClear; pendingAction 1 clears the recent store.
    PopupList popupList = PopupCommands.showMediumError(this.strings.getString((short) 30), this.strings.getString((short) 33));
    popupList.setCommandHandler((CommandHandler) this);
    this.showPopup(popupList, true, true);
  }

  // Prompts to rename a favourite.
  private void showRenamePopup() {
    this.popup = this.buildRenamePopup();
    this.popup.setCommandHandler((CommandHandler) this);
    // Shown on whichever screen is current, not necessarily this one.
    MIDletUI.getCurrentScreen().showPopup(this.popup, true, true);
  }

  // Prompts to save the pending entry into favourites.
  private void showSavePopup() {
    this.popup = this.buildSavePopup();
    this.popup.setCommandHandler((CommandHandler) this);

    // Loaded here so that size and count below are current.
    this.loadFavouritesStore();
    Vector v;

    // Asks for a name while the store has room.
    if ((v = this.favouritesStore.items()).size() < this.favouritesStore.count()) {
      this.nameTextBox.setText(this.pendingEntry.getName());
      this.nameTextBox.repaint();
    } else {
      // Store is full.
      Item errorText = (Item) UiFactory.getInstance().createWidget("txtPopMsg");

      errorText.setText(this.strings.getString((short) 34));
      this.popup.setContent(errorText);
      this.popup.setCommands(new Command[]{PopupCommands.confirmCommand});
    }

    MIDletUI.getCurrentScreen().showPopup(this.popup, true, false);
  }

  // Shows the saved message and closes the popup after a delay.
  private void showSavedMessage() {
    // Does nothing when no popup is open, for example after a failed save closed it.
    if (this.popup != null) {
      Item errorText = (Item) UiFactory.getInstance().createWidget("txtPopMsg");

      errorText.setText(strings.getString((short) 31));
      this.popup.setContent(errorText);
      this.popup.setCommands(new Command[]{PopupCommands.confirmCommand});
      MIDletUI.getCurrentScreen().repaint();

      if (this.savedNotice == null) {
        // Created once and reused for later saves.
        this.savedNotice = new RouteListView("UIFAVSAVED");
      }

      // Passes this Runnable and 2000L, so run can close the popup after the delay.
      this.savedNotice.schedule(this, 2000L);
    }
  }

  private void closePopup() {
    if (this.savedNotice != null) {
      // The saved notice is cancelled before the popup is dismissed.
      this.savedNotice.cancel();
    }

    MIDletUI.getCurrentScreen().dismissPopup();
    // Clearing popup stops a later showSavedMessage from writing into a dismissed popup.
    this.popup = null;
  }
} // end FavoritesScreen
