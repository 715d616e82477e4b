/*
 * Shows the state of the currently tracked location provider as an icon and a text inside a form
 * tab, and offers a popup listing taxi mode plus every provider descriptor known to the location
 * manager. The single instance registers with the location manager at construction and with the
 * current tracker whenever one is shown or chosen. Provider-state callbacks redraw the status, and
 * provider-list callbacks rebuild the popup rows. onShow must run before status updates have any
 * effect, and onShow or showProviderMenu must set the navigator before any refresh, popup event or
 * command reaches this class.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.location.impl.LocationProviderMgrImpl;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

/**
 * GPS status screen. Shows the status of the selected GPS device (an icon
 * and a text) and offers a popup to choose another GPS device or the taxi
 * mode.
 */
public final class GpsStatusScreen implements CommandHandler, LocationListener2 {

    /**
     * Created lazily by getInstance and kept for the life of the program.
     */
    private static GpsStatusScreen instance;
    private final static StringTable stringTable = I18nFactory.getStringTable();
    private LocationProviderMgrImpl locationManager;
    private UiFactory uiFactory;
    private ItemContainer gpsList;
    private IconItem gpsIcon;
    private EntryHandler gpsText;
    private Transport locationProvider;
    private ItemContainer popupItems;
    private PopupList popup;
    private ValueKey[] providers;
    private Screen2 navigator;
    /**
     * Set just before an update that should treat state 2 as not OK; updateStatus clears it, so a
     * later state-2 update keeps whatever icon was shown.
     */
    private boolean connecting;

    /**
     * Returns the single instance for this class, creating it if required.
     *
     * @return the single instance for this class.
     */
    public static final synchronized GpsStatusScreen getInstance() {
        if (instance == null)
            instance = new GpsStatusScreen();
        return instance;
    }

    private GpsStatusScreen() {
        connecting = false;
        gpsIcon = null;
        gpsText = null;
        uiFactory = UiFactory.getInstance();
        // The manager and its current tracker come from the holder; the tracker may be null until
        // a provider is chosen.
        locationManager = LocationProviderHolder.getProvider();
        locationManager.addListener(this);
        locationProvider = locationManager.tracker;
    }

    public final void onShow(Screen2 navigator, FormContainer formContainer, int i) {
        this.navigator = navigator;
        if (locationProvider != null)
            locationProvider.addListener(this);
        gpsList = uiFactory.createItemContainer("panDownload");
        gpsIcon = new IconItem();
        gpsIcon.setImage(0, "/big_GPSnotconnected.png");
        gpsList.insertItem(0, gpsIcon);
        // Rows 1 and 3 are inserted as null so the text lands at index 2.
        gpsList.insertItem(1, null);
        gpsText = uiFactory.createEntryHandler("txt2");
        gpsText.setEntryText(0, stringTable.getString((short) 152));
        gpsList.insertItem(2, gpsText);
        gpsList.insertItem(3, null);
        // Marks the first update after showing, so state 2 gets the not-OK icon at once.
        connecting = true;
        updateStatus(false);
        formContainer.insertChild(i, gpsList);
        formContainer.setItemText(i, stringTable.getString((short) 151));
        formContainer.setItemValue(i, 0, "/tab_GPS.png");
        formContainer.setItemValue(i, 2, "/tab_GPS_sel.png");
        formContainer.setItemValue(i, 6, "/tab_GPS_sel.png");
        gpsList.setFocusIndex(-1);
    }

    public final void refreshCommands() {
        // In taxi mode only the confirm command is offered; otherwise add, change and confirm.
        if (NavSettings.getInstance().taxiModeActive)
            gpsList.setCommands(exitOnlyCommands);
        else
            gpsList.setCommands(commands);
        updateStatus(false);
    }

    /**
     * Update gpsList to reflect current status
     * @param notifyScreen - `true` if screen should be refreshed, 
     *                       `false' otherwise.
     */
    private void updateStatus(boolean notifyScreen) {
        // Returns quietly until onShow has created the icon and text items.
        if (gpsIcon == null || gpsText == null) {
            return;
        }

        String message = null;
        String iconName = null;

        // Taxi mode wins over any tracker state and always shows the OK icon.
        if (NavSettings.getInstance().isTaxiMode()) {
            iconName = "/big_GPSOK.png";
            message = stringTable.getString((short) 157);
        } else if (locationProvider == null ||
                   locationProvider.getCount() == -1) {
            iconName = "/big_GPSnotconnected.png";
            message = stringTable.getString((short) 153);
        } else {
            // States 1 to 5 choose the icon; any other value, or state 2 when not connecting,
            // leaves iconName null so the previous image stays, while the text still becomes the
            // tracker name.
            switch (locationProvider.getSize()) {
            case 1:
                iconName = "/big_GPSOK.png";
                break;
            case 2:
                if (connecting) {
                    iconName = "/big_GPSnotOK.png";
                }
                break;
            case 3:
            case 4:
                iconName = "/big_GPSnotconnected.png";
                break;
            case 5:
                iconName = "/big_GPSnotOK.png";
                break;
            }

            message = locationProvider.getName();
        }

        if (iconName != null) {
            gpsIcon.setImage(0, iconName);
        }

        gpsText.setEntryText(1, message);
        // Cleared on every completed update, so only the first one after a connect sees it.
        connecting = false;

        // Only provider-state callbacks pass true; the other callers repaint through their own
        // path.
        if (notifyScreen) {
            navigator.refresh();
        }
    }

    public final void showProviderMenu(boolean modal, Screen2 navigator) {
        this.navigator = navigator;
        // The modal flag picks the container style, the popup size and the third command (close
        // versus confirm).
        popupItems = uiFactory.createItemContainer(modal ? "popMList" : "popSList");
        fillProviderList(false);
        popupItems.setFocusIndex(0);
        popup = modal ? PopupCommands.createMediumPopup(stringTable.getString((short) 154), popupItems) :
                PopupCommands.createSmallPopup(stringTable.getString((short) 154), popupItems);
        popup.setCommands(new Command[]{PopupCommands.noCommand, PopupCommands.okSoftkey, modal ? PopupCommands.closeCommand : PopupCommands.confirmCommand});
        popup.setCommandHandler(this);
        this.navigator.showPopup(popup, true, true);
        // Tracking starts only after the popup is up; the first popup command pauses it again.
        locationManager.startTracking();
    }

    private void fillProviderList(boolean refresh) {
        // The focus index is saved and restored so a rebuild keeps the highlighted row.
        int i = popupItems.getFocusIndex();
        popupItems.clear();
        EntryHandler entryhandler = uiFactory.createEntryHandler("txt");
        
        // Row 0 is always the taxi-mode entry, so provider j sits at row j + 1.
        entryhandler.setEntryText(0, stringTable.getString((short) 157));
        popupItems.insertItem(0, entryhandler);
        // The descriptor array is refetched each time so handleCommand indexes exactly the list
        // that was displayed.
        providers = locationManager.getDescriptors();
        int j = 0;

        for (int length = providers.length; j < length; j++) {
            entryhandler = uiFactory.createEntryHandler("txt");
            entryhandler.setEntryText(0, providers[j].name);
            popupItems.insertItem(j + 1, entryhandler);
        }

        popupItems.setFocusIndex(i);
        if (refresh)
            navigator.refresh();
    }

    public final void handleCommand(Widget component, Command command) {
        // Every popup command pauses tracking, but only noCommand and okSoftkey apply the
        // highlighted row.
        if (component == popup) {
            locationManager.pauseTracking();
            if (command == PopupCommands.noCommand || command == PopupCommands.okSoftkey) {
                // The old tracker is detached and flushed before anything new is chosen, so no
                // callback arrives from it afterwards.
                if (locationProvider != null) {
                    locationProvider.removeListener(this);
                    locationProvider.flush();
                    locationProvider = null;
                }
                int i = ((ItemContainer) popup.content).getFocusIndex();
                if (i == 0) {
                    NavSettings.getInstance().setTaxiMode(true);
                    locationManager.stop2();
                    updateStatus(false);
                } else {
                    NavSettings.getInstance().setTaxiMode(false);
                    // Focus index i maps back to providers[i - 1], e.g. row 2 selects
                    // providers[1]; the new tracker is read from the manager after the request.
                    locationManager.getProviderFor(providers[i - 1]);
                    locationProvider = locationManager.tracker;                    
                    // Skipped when onShow has not built the status items yet.
                    if (gpsIcon != null) {
                        connecting = true;
                        updateStatus(false);
                    }
                    if (locationProvider != null)
                        locationProvider.addListener(this);
                }
            }
            navigator.update();
            return;
        }
        // Commands from other widgets: confirm returns to the main screen, change, add, delete or
        // OK reopen the non-modal menu, and the rest go to the shared dispatcher.
        if (command == PopupCommands.confirmCommand) {
            MIDletUI.show(MidletHolder.getScreen());
            return;
        }
        if (command == PopupCommands.changeSoftkey || command == PopupCommands.addCommand || command == PopupCommands.deleteCommand || command == PopupCommands.okSoftkey) {
            showProviderMenu(false, navigator);
            return;
        } else {
            PopupCommands.dispatchCommand(command);
            return;
        }
    }

    public final void reload() {
        fillProviderList(true);
    }

    public final void onProviderUpdate(ValueKey valuekey) {
        fillProviderList(true);
    }

    /**
     * Event 2 puts a waiting animation in the popup; any other value empties it and repaints.
     */
    public final void onEvent(int i) {
        switch (i) {
        default:
            popup.setContent((Widget) null);
            navigator.refresh();
            break;
        case 2:
            popup.setContent(UiFactory.getInstance().createWidget("animWaiting"));
            break;
        }
    }

    /**
     * Position fixes are ignored; only state changes affect this screen.
     */
    public final void onLocationChanged(Transport m, GpsFix gpsvalues) {
    }

    public final void onProviderStateChanged(Transport m, int i) {
        updateStatus(true);
    }

    public Command exitOnlyCommands[] = {PopupCommands.confirmCommand};

    public Command commands[] = {PopupCommands.addCommand, PopupCommands.changeSoftkey, PopupCommands.confirmCommand};
}
