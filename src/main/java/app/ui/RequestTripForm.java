/*
 * Lists locations passed in by the caller, either as place titles or as route titles relative to a
 * reference location, and forwards the user's choice to ConnectionController. Rows are inserted in
 * array order, so the focus index sent on select is the position in the array last shown. The
 * commands are fixed at construction and stay the same even when the list is empty; back calls
 * ConnectionController.restoreScreen.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.Location2;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Implementation of RequestTrip Form
 */
final class RequestTripForm extends Screen implements CommandListener {
    private static final LocalizedStrings strings = I18nFactory.getStringTable();
    // SINGLETON
    private static RequestTripForm instance = null;

    /**
     * Synchronized so that concurrent first calls build only one form.
     */
    public static final synchronized RequestTripForm getInstance() {
        if (instance == null) {
            instance = new RequestTripForm();
        }
        return instance;
    }
    
    // INSTANCE
    private Container list;
    private LookFactory config;

    // CONSTRUCTORS
    private RequestTripForm() {
        super(LookFactory.getInstance().getFrameCount(),
                LookFactory.getInstance().getPanelCount());
        buildUi();
    }
    
    // METHODS
    public final void showLocationsNear(Location2 loc, Location2[] locs, int num) {
        // The list is cleared before the null check, so a null array leaves it empty.
        list.removeAll();
        if (locs == null) {
            return;
        }
        // Only the first num elements are shown; num must not exceed locs.length, and each title
        // is built from the element and the reference loc.
        for (int k = 0; k < num; ++k) {
            list.insertItem(k, UiCommands.buildRouteTitle(locs[k], loc));
        }
        // Focus goes to the first row even when num is 0.
        list.setFocusIndex(0);
    }
    
    public final void showLocations(Location2[] locs, int num) {
        list.removeAll();
        if (locs == null) {
            return;
        }
        // Same as showLocationsNear but with plain place titles and no reference location.
        for (int k = 0; k < num; ++k) {
            list.insertItem(k, UiCommands.buildPlaceTitle(locs[k]));
        }
        list.setFocusIndex(0);
    }
    
    // PRIVATE
    private void buildUi() {
        config = LookFactory.getInstance();
        TitleBar title = LookFactory.getInstance().getGroup("stdTopBar");
        title.setIcon(0, 0, "/title_requesttrip.png");
        title.setLabel(0, strings.getStringById((short) 73));
        setContent(title);
        
        // COMMANDS
        setBackground(UiCommands.getBackAction());
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());
        setCommands(new Command[] { UiCommands.selectCommand,
                UiCommands.okSoftkey, UiCommands.backCommand });
        setMenuCommands(UiCommands.menuCommands);
        setCommandListener(this);

        // LIST
        list = config.getPanel("list1");
        setForeground(list);
    }
    
    // EVENTS
    public final void onCommand(Item source, Command command) {
        if (command == UiCommands.selectCommand
                || command == UiCommands.okSoftkey) {
            // The focus index is the position in the array last passed to a show method, because
            // rows were inserted at k.
            ConnectionController.getInstance().requestByListIndex(list.getFocusIndex());
        }
        else if (command == UiCommands.backCommand) {
            ConnectionController.getInstance().restoreScreen();
        }
    }
}
