/*
 * Builds the start screen, a singleton with four numbered entries, and routes its soft keys. The
 * two select commands open the screen for the focused entry, close reloads the MIDlet UI, and any
 * other command goes to the shared popup dispatcher. Each time the screen is activated, it also
 * checks whether this is the first connection of the location provider and handles that case once.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class MidletHolder extends Screen2 implements CommandHandler
{
    /**
     * Loaded once in the static block. Indexes 0 to 4 give the title and the four entry labels.
     */
    private static final StringTable strings;
    private static MidletHolder instance;
    private ItemContainer startPanel;
    
    private MidletHolder() {
        super(UiFactory.getInstance().createMenuBar(), UiFactory.getInstance().createBottomBar());
        final UiFactory uiFactory = UiFactory.getInstance();
        this.menuBar = PopupCommands.getMenuBar();
        this.menuManager = PopupCommands.getMenuManager();
        (this.topBar = uiFactory.createList("startTopBar")).setEntryText(0, MidletHolder.strings.getString((short) 0));
        this.backWidget = PopupCommands.getBackWidget();
        (this.startPanel = uiFactory.createItemContainer("startPan")).setFocusIndex(0);
        // For each item, text 0 is the digit shown beside it, text 1 the label, and entry 0 the
        // icon path. The digits 1, 2, 3 and 9 follow the item order.
        final EntryHandler planTripItem = (EntryHandler)this.startPanel.getItem(0);
        planTripItem.setEntryText(0, "1");
        planTripItem.setEntryText(1, MidletHolder.strings.getString((short) 1));
        planTripItem.addEntry(0, 0, "/main_plantrip.png");
        final EntryHandler navigateItem = (EntryHandler)this.startPanel.getItem(1);
        navigateItem.setEntryText(0, "2");
        navigateItem.setEntryText(1, MidletHolder.strings.getString((short) 2));
        navigateItem.addEntry(0, 0, "/main_navigate.png");
        final EntryHandler browseItem = (EntryHandler)this.startPanel.getItem(2);
        browseItem.setEntryText(0, "3");
        browseItem.setEntryText(1, MidletHolder.strings.getString((short) 3));
        browseItem.addEntry(0, 0, "/main_browsetrip.png");
        final EntryHandler configureItem = (EntryHandler)this.startPanel.getItem(3);
        configureItem.setEntryText(0, "9");
        configureItem.setEntryText(1, MidletHolder.strings.getString((short) 4));
        configureItem.addEntry(0, 0, "/main_configure.png");
        this.setContent(this.startPanel);
        this.setCommands(new Command[] { PopupCommands.noCommand, PopupCommands.okSoftkey, PopupCommands.closeCommand });
        this.keyCommands = PopupCommands.keyCommands;
        // The screen handles its own commands through handleCommand.
        this.setCommandHandler(this);
    }
    
    public final boolean handleKey(final int keyCode) {
        return super.handleKey(keyCode);
    }
    
    private void exitApp() {
        MIDletUI.reload();
    }
    
    private void openTrips() {
        MIDletUI.show(MainMenuScreen.getInstance());
    }
    
    private void openConfigure() {
        MIDletUI.show(ConfigureTabScreen.getInstance());
    }
    
    private void openBrowse() {
        MIDletUI.show(RouteTabScreen.getInstance());
    }
    
    private void openRoutes() {
        MIDletUI.show(GuidanceScreen.getInstance());
    }
    
    /**
     * The flag is cleared before connecting, so this work happens once even if the connection
     * fails. A defaultGpsType of -1 means no provider is preset, and the user picks one from the
     * provider menu instead.
     */
    public final void onActivate() {
        final NavSettings instance = NavSettings.getInstance();
        if (instance.isFirstConnection()) {
            instance.setFirstConnection(false);
            if (instance.defaultGpsType != -1) {
                LocationProviderHolder.getProvider().connect(instance.defaultGpsType);
                return;
            }
            GpsStatusScreen.getInstance().showProviderMenu(true, this);
        }
    }
    
    public final void handleCommand(final Widget widget, final Command command) {
        if (command == PopupCommands.noCommand || command == PopupCommands.okSoftkey) {
            // Focus index 0 opens MainMenuScreen, 1 GuidanceScreen, 2 RouteTabScreen and 3
            // ConfigureTabScreen. Any other index does nothing.
            switch (this.startPanel.getFocusIndex()) {
                case 0: {
                    this.openTrips();
                    return;
                }
                case 1: {
                    this.openRoutes();
                    return;
                }
                case 2: {
                    this.openBrowse();
                    return;
                }
                case 3: {
                    this.openConfigure();
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if (command == PopupCommands.closeCommand) {
            this.exitApp();
        }
        else {
            PopupCommands.dispatchCommand(command);
        }
    }
    
    /**
     * Synchronized, so first calls that arrive together still build only one screen.
     */
    public static final synchronized MidletHolder getInstance() {
        if (MidletHolder.instance == null) {
            MidletHolder.instance = new MidletHolder();
        }
        return MidletHolder.instance;
    }
    
    static {
        strings = I18nFactory.getStringTable();
    }
}
