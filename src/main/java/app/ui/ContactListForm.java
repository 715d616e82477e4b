/*
 * Shows the entries of location store 3 as a selectable list and reloads them each time the form
 * is shown. Picking an entry hands that location to ConnectionController and starts tracking mode.
 * onCommand records the focused row in selectedIndex before acting, and refreshList later puts
 * focus back on that row if it still exists. The offered commands follow the list focus: with no
 * entries a placeholder text is shown, focus is -1 and only the back command remains.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import sv.jp.location.Location2;
import sv.jp.location.db.DbProvider;
import sv.jp.location.db.LocationStore;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Implementation of ContactList form
 */
final class ContactListForm extends Screen implements CommandListener {
    private static final LocalizedStrings strings = I18nFactory.getStringTable();
    // SINGLETON
    private static ContactListForm instance = null;

    /**
     * Creates the single form lazily on the first call; the constructor builds the title bar,
     * commands and list through LookFactory and UiCommands.
     */
    public static final ContactListForm getInstance() {
        if (instance == null) {
            instance = new ContactListForm();
        }
        return instance;
    }
    
    // INSTANCE
    private Container list;
    /**
     * Row focused when the last command arrived; -1 until then, and it keeps its value while the
     * form is hidden so refreshList can restore the focus.
     */
    private int selectedIndex = -1;
    /**
     * Entries from the last load, in the same order as the list rows, so a focus index maps
     * directly to an element.
     */
    private Vector locations;
    private LookFactory config = LookFactory.getInstance();

    // COMMANDS
    private Command[] topCommands;
    private Command[] emptyCommands;
    
    // CONSTRUCTORS
    private ContactListForm() {
        super(LookFactory.getInstance().getFrameCount(),
                LookFactory.getInstance().getPanelCount());

        TitleBar title = LookFactory.getInstance().getGroup("stdTopBar");
        title.setIcon(0, 0, "/title_contacts.png");
        title.setLabel(0, strings.getStringById((short) 66));
        setContent(title);
        
        // COMMANDS
        setBackground(UiCommands.getBackAction());
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());
        // Full set for a non-empty list; updateCommands switches to emptyCommands when focus is
        // -1.
        topCommands = new Command[] { UiCommands.selectCommand,
                UiCommands.okSoftkey, UiCommands.backCommand };
        emptyCommands = new Command[] { UiCommands.backCommand };
        setMenuCommands(UiCommands.menuCommands);
        setCommandListener(this);

        // LIST
        LookFactory look = LookFactory.getInstance();
        list = look.getPanel("list1");
        list.setKeyHandler(look.getInputHandler("listInput"));
        setForeground(list);
    }
    
    // EVENTS
    protected final void onShown() {
        refreshList();
    }
    
    protected final void onHidden() {
        MainController.getInstance().setMute(false);
    }
    
    public final void onCommand(Item source, Command command) {
        if (source == this) {
            // Captured before dispatch so openSelected and a later refreshList both work from the
            // same row.
            selectedIndex = list.getFocusIndex();
            if (command == UiCommands.selectCommand
                    || command == UiCommands.okSoftkey) {
                openSelected();
            }
            else if (command == UiCommands.backCommand) {
                MIDletUI.setScreen(MainMenuScreen.getInstance());
            }
            else {
                UiCommands.handleCommand(command);
            }
        }
    }
    
    // METHODS
    private void refreshList() {
        // load runs before getEntries so the rows reflect the store's current contents on every
        // show.
        LocationStore store = DbProvider.getInstance().getStore(3);
        store.load();
        
        locations = store.getEntries();
        list.removeAll();
        Enumeration i = locations.elements();
        int count = 0;
        while (i.hasMoreElements()) {
            Location2 loc = (Location2) i.nextElement();
            list.insertItem(count, UiCommands.buildPlaceTitle(loc));
            ++count;
        }
        // With no entries a text item fills row 0, but focus -1 keeps it unselectable and makes
        // openSelected do nothing.
        if (count <= 0) {
            TextItem noPlace = (TextItem) config.getItem("txtMultiline");
            noPlace.setText(strings.getStringById((short) 67));
            list.insertItem(0, noPlace);
            list.setFocusIndex(-1);
        }
        else if (selectedIndex >= 0 && selectedIndex < count) {
            list.setFocusIndex(selectedIndex);
        }
        else {
            list.setFocusIndex(0);
        }
        updateCommands();
    }
    
    private void openSelected() {
        // Bounds check against the loaded entries, so -1 from an empty list or a stale index opens
        // nothing.
        if (selectedIndex >= 0 && selectedIndex < locations.size()) {
            ConnectionController ctl = ConnectionController.getInstance();
            ctl.requestByLocation((Location2) locations.elementAt(selectedIndex));
            ctl.startTrackingMode();
        }
    }

    private void updateCommands() {
        if (list.getFocusIndex() == -1) {
            setCommands(emptyCommands);
        }
        else {
            setCommands(topCommands);
        }
    }
}
