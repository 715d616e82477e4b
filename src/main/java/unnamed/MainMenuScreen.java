/*
 * Builds the singleton plan-trip menu screen and routes its commands. The constructor creates the
 * title bar, the commands and the menu rows, and records each row's index. handleCommand compares
 * the focused index with those indices to open another screen or start the demo. The open command
 * routes to the first history entry; when there is none, it shows an info popup whose continue
 * command sets a pending flag in NavSettings and opens SettingsForm.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class MainMenuScreen extends Screen2 implements CommandHandler {
    // Plan-trip menu: entries for typing an address, the pick list, search,
    // contacts and the demo.

    private static final StringTable strings = I18nFactory.getStringTable();

    private static MainMenuScreen instance;

    private ItemContainer menuList;
    private Command openCommand;
    // Row indices in `menuList`. The contacts and demo rows are only added
    // when enabled; otherwise their index stays -1.
    private int addressIndex = -1;
    private int pickIndex = -1;
    private int searchIndex = -1;
    private int contactsIndex = -1;
    private int demoIndex = -1;

    /**
     * Lazily creates the only instance; the method is synchronized so concurrent first calls
     * cannot build two screens.
     */
    public static final synchronized MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    private MainMenuScreen() {
        super(UiFactory.getInstance().getScreenWidth(), UiFactory.getInstance().getScreenHeight());
        UiFactory f = UiFactory.getInstance();
        EntryHandler host = f.createEntry("stdTopBar");
        host.addEntry(0, 0, "/title_plantrip.png");
        host.setEntryText(0, strings.getString((short) 0x05));
        topBar = host;
        background = PopupCommands.createBackground();
        softKeyBar = PopupCommands.createSoftKeyBar();
        scrollBar = PopupCommands.createScrollBar();

        openCommand = new Command(strings.getString((short) 0x0b), 1, 0);
        Command[] cmds = new Command[]{
                openCommand,
                PopupCommands.okSoftkey,
                PopupCommands.backCommand,
        };
        setCommands(cmds);

        keyCommands = PopupCommands.keyCommands;
        setCommandHandler((CommandHandler) this);

        // slot starts at -1, so each pre-increment yields the next free row: address 0, pick 1 and
        // search 2, then contacts 3 and demo 4 when both are enabled, or demo 3 when contacts are
        // off.
        int slot = -1;
        EntryHandler addr = f.createEntry("icotxt");
        addr.setEntryText(0, strings.getString((short) 0x06));
        addr.addEntry(0, 0, "/title_typeaddress.png");
        EntryHandler pick = f.createEntry("icotxt");
        pick.setEntryText(0, strings.getString((short) 0x07));
        pick.addEntry(0, 0, "/title_picklist.png");
        EntryHandler search = f.createEntry("icotxt");
        search.setEntryText(0, strings.getString((short) 0x08));
        search.addEntry(0, 0, "/title_search.png");
        EntryHandler contacts = f.createEntry("icotxt");
        contacts.setEntryText(0, strings.getString((short) 0x09));
        contacts.addEntry(0, 0, "/title_contacts.png");
        EntryHandler demo = f.createEntry("icotxt");
        demo.setEntryText(0, strings.getString((short) 0x0a));
        demo.addEntry(0, 0, "/title_demo.png");

        menuList = f.createContainer("list1");
        menuList.insertItem(++slot, addr);
        addressIndex = slot;
        menuList.insertItem(++slot, pick);
        pickIndex = slot;
        menuList.insertItem(++slot, search);
        searchIndex = slot;
        // The enable flags are read only here in the constructor, so later changes to them do not
        // alter this singleton's rows.
        if (NavSettings.getInstance().contactScreen) {
            menuList.insertItem(++slot, contacts);
            contactsIndex = slot;
        }
        if (DemoController.getInstance().available) {
            menuList.insertItem(++slot, demo);
            demoIndex = slot;
        }
        setContent(menuList);
    }

    /**
     * Each showing starts with focus on the first row, the address entry.
     */
    public final void onShow() {
        menuList.setFocusIndex(0);
    }

    /**
     * Commands whose source is this screen act on the focused row. Rows that open another screen
     * set the backlight hold first, while the demo row only starts the demo. A different source,
     * such as the info popup from showInfoPopup, is closed first and leads to enterWithFlag only
     * on continue.
     */
    public final void handleCommand(Widget eventSrc, Command cmd) {
        if (eventSrc == this) {
            if (cmd == PopupCommands.okSoftkey) {
                int idx = menuList.getFocusIndex();
                if (idx == addressIndex) {
                    AppController.getInstance().setBacklightHold(true);
                    MIDletUI.show(SettingsForm.getInstance());
                } else if (idx == pickIndex) {
                    AppController.getInstance().setBacklightHold(true);
                    MIDletUI.show(FavoritesScreen.getInstance());
                } else if (idx == searchIndex) {
                    AppController.getInstance().setBacklightHold(true);
                    MIDletUI.show(SettingsScreen.getInstance());
                } else if (idx == contactsIndex) {
                    AppController.getInstance().setBacklightHold(true);
                    MIDletUI.show(ContactListScreen.getInstance());
                } else if (idx == demoIndex) {
                    DemoController.getInstance().start();
                }
            } else if (cmd == openCommand) {
                openSelected();
            } else if (cmd == PopupCommands.backCommand) {
                MIDletUI.show(MidletHolder.getInstance());
            } else {
                // Commands not handled here go to the shared PopupCommands dispatcher.
                PopupCommands.dispatchCommand(cmd);
            }
        } else {
            closePopup();
            if (cmd == PopupCommands.continueCommand) {
                enterWithFlag();
            }
        }
    }

    /**
     * Routes to the first history entry from FavoritesScreen, requesting the route before starting
     * navigation. With no entry it shows the info popup instead, and navigation is not started.
     */
    private void openSelected() {
        GpsFix latest;
        if ((latest = FavoritesScreen.getInstance().getFirstHistoryEntry()) == null) {
            showInfoPopup();
            return;
        }
        NavigationController nav = NavigationController.getInstance();
        nav.requestRouteToLocation(latest);
        nav.startNavigation();
    }

    /**
     * The popup offers continue and back and reports both to this screen's handleCommand, where
     * either one closes it.
     */
    private void showInfoPopup() {
        ItemContainer list = UiFactory.getInstance().createContainer("scrollerPopS");
        Item body = (Item) UiFactory.getInstance().createWidget("txtPopMsg");
        list.insertItem(0, body);
        body.setText(strings.getString((short) 0x0d));
        PopupList info = PopupCommands.createSmallPopup(strings.getString((short) 0x0c), list);
        info.setCommands(new Command[]{PopupCommands.continueCommand, PopupCommands.backCommand});
        info.setCommandHandler((CommandHandler) this);
        showPopup(info, true, true);
    }

    /**
     * Reached only through continue in the info popup; the flag is set before the form is shown.
     */
    private void enterWithFlag() {
        NavSettings.getInstance().pendingFlag = true;
        MIDletUI.show(SettingsForm.getInstance());
    }
}
