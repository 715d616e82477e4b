/*
 * Shows the trip planning menu and launches the screen or action for the focused row. The
 * constructor builds three fixed rows, plus a contacts row and a demo row when UiSettings and
 * DemoSimulator enable them. It records each row's position so onCommand can match the focus
 * index. The go home command plans a route to the stored home location, or opens a popup whose
 * edit command sets the pending flag and opens address input.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.Location2;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class MainMenuScreen extends Screen implements CommandListener {

    private static final LocalizedStrings i18n = I18nFactory.getStringTable();

    private static MainMenuScreen instance = null;

    public static final synchronized MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    private Container menuList;
    private Command goHomeCommand;
    /**
     * Position of each row in menuList. -1 marks a row that was not added, a value no inserted
     * position has.
     */
    private int typeAddressIndex = -1;
    private int pickListIndex = -1;
    private int searchIndex = -1;
    private int contactsIndex = -1;
    private int demoIndex = -1;

    private MainMenuScreen() {
        super(LookFactory.getInstance().getFrameCount(),
                LookFactory.getInstance().getPanelCount());
        LookFactory configs = LookFactory.getInstance();
        TitleBar header = configs.getGroup("stdTopBar");
        header.setIcon(0, 0, "/title_plantrip.png");
        header.setLabel(0, i18n.getStringById((short) 5));
        setHeader(header);

        setBackAction(UiCommands.getBackAction());

        // Menu bar and menu buttons
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());

        // Initialize menu and custom commands
        goHomeCommand = new Command(i18n.getStringById((short) 11),
                Command.SCREEN, 0);
        setCommands(new Command[]{
                goHomeCommand,
                UiCommands.okSoftkey,
                UiCommands.backCommand
        });
        setMenuCommands(UiCommands.menuCommands);
        setCommandListener((CommandListener) this);

        TitleBar typeAddressItem = configs.getGroup("icotxt");
        typeAddressItem.setLabel(0, i18n
                .getStringById((short) 6));
        typeAddressItem.setIcon(0, 0, "/title_typeaddress.png");

        TitleBar pickListItem = configs.getGroup("icotxt");
        pickListItem.setLabel(0, i18n
                .getStringById((short) 7));
        pickListItem.setIcon(0, 0, "/title_picklist.png");

        TitleBar searchItem = configs.getGroup("icotxt");
        searchItem.setLabel(0, i18n.getStringById((short) 8));
        searchItem.setIcon(0, 0, "/title_search.png");

        TitleBar contactsItem = configs.getGroup("icotxt");
        contactsItem.setLabel(0, i18n.getStringById((short) 9));
        contactsItem.setIcon(0, 0, "/title_contacts.png");

        TitleBar demoItem = configs.getGroup("icotxt");
        demoItem.setLabel(0, i18n.getStringById((short) 10));
        demoItem.setIcon(0, 0, "/title_demo.png");

        // insertIndex counts rows as they are added; each optional row takes the next free
        // position.
        int insertIndex = 0;
        menuList = configs.getPanel("list1");
        menuList.insertItem(insertIndex++, typeAddressItem);
        typeAddressIndex = 0;
        menuList.insertItem(insertIndex++, pickListItem);
        pickListIndex = 1;
        menuList.insertItem(insertIndex++, searchItem);
        searchIndex = 2;
        if (UiSettings.getInstance().getContactScreen()) {
            menuList.insertItem(insertIndex++, contactsItem);
            // Contacts always follows the three fixed rows, so its position is 3.
            contactsIndex = 3;
        }
        if (DemoSimulator.getInstance().isEnabled()) {
            menuList.insertItem(insertIndex++, demoItem);
            // The demo row lands at 3 without contacts or at 4 with them; insertIndex has already
            // been advanced, hence minus one.
            demoIndex = insertIndex - 1;
        }
        setContent(menuList);
    }

    /**
     * Show type address by default.
     */
    protected final void onShow() {
        menuList.setFocusIndex(0);
    }

    /**
     * Handle command events.
     */
    public final void onCommand(Item src, Command cmd) {
        if (src == this) {
            if (cmd == UiCommands.okSoftkey) {
                int selectedIndex = menuList.getFocusIndex();
                // launch the selected functionality
                if (selectedIndex == typeAddressIndex) {
                    MainController.getInstance().setMute(true);
                    MIDletUI.setScreen(AddressInputScreen.getInstance());
                } else if (selectedIndex == pickListIndex) {
                    MainController.getInstance().setMute(true);
                    MIDletUI.setScreen(FavTabs.getInstance());
                } else if (selectedIndex == searchIndex) {
                    MainController.getInstance().setMute(true);
                    MIDletUI.setScreen(AddressSettingsScreen.getInstance());
                } else if (selectedIndex == contactsIndex) {
                    MainController.getInstance().setMute(true);
                    MIDletUI.setScreen(ContactListForm.getInstance());
                } else if (selectedIndex == demoIndex) {
                    // The demo starts without muting and without a screen change.
                    DemoSimulator.getInstance().start();
                }
            } else if (cmd == goHomeCommand) {
                requestHomeRoute();
            } else if (cmd == UiCommands.backCommand) {
                MIDletUI.setScreen(MainScreen.getInstance());
            } else {
                UiCommands.handleCommand(cmd);
            }
        } else {
            // The only popup with this listener is the no-home popup. Every command closes it, and
            // only edit goes on to address input.
            closePopup();
            if (cmd == UiCommands.editCommand) {
                resetAndOpenHome();
            }
        }
    }

    /**
     * Plan a trip to the home location, or show a popup if none is set.
     */
    private void requestHomeRoute() {
        Location2 home = FavTabs.getInstance().getHome();
        if (home == null) {
            showNoHomePopup();
            return;
        }

        ConnectionController connection = ConnectionController.getInstance();
        // Request and tracking start run in the same order as AddressSettingsScreen.saveSettings.
        connection.requestByLocation(home);
        connection.startTrackingMode();
    }

    private void showNoHomePopup() {
        Container panel = LookFactory.getInstance().getPanel("scrollerPopS");
        TextItem text = (TextItem) LookFactory.getInstance()
                .getItem("txtPopMsg");
        // The message item goes into the scroller panel; the popup built from it offers edit and
        // back.
        panel.insertItem(0, text);
        text.setText(i18n.getStringById((short) 13));
        Panel popup = UiCommands.createSoftPopup(
                i18n.getStringById((short) 12), panel);
        popup.setCommands(new Command[] {
                UiCommands.editCommand,
                UiCommands.backCommand
        });
        popup.setCommandListener(this);
        showPopup(popup, true, true);
    }

    /**
     * Open the address input with the pending flag set.
     */
    private void resetAndOpenHome() {
        UiSettings setting = UiSettings.getInstance();
        // Sets the pending flag in UiSettings, then opens address input; unlike the launches from
        // the menu rows, no mute is set.
        setting.setPending(true);
        MIDletUI.setScreen(AddressInputScreen.getInstance());
    }
}
