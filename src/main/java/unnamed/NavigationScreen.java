/*
 * Singleton panel that puts three address entries and two text lines into one tab list. The title
 * line shows the clock time when the remaining time runs out, and the info line shows distance and
 * duration. bindSession takes the route model from ServiceLocator2, shows its remaining time and
 * distance and registers for updates, which arrive through onPlace; clearDisplay unregisters and
 * blanks both lines. attach must run before any onPlace call, because onPlace invalidates the
 * stored controller.
 */
package unnamed;

import sv.jp.sys.i18n.I18nFactory;

public final class NavigationScreen implements MessageSink {

    private static final StringTable messages = I18nFactory.getStringTable();

    private static NavigationScreen instance;

    public static final synchronized NavigationScreen getInstance() {
        if (instance == null) {
            instance = new NavigationScreen();
        }
        return instance;
    }

    private EntryHandler[] addressFields;

    private EntryHandler titleField;

    private EntryHandler infoField;

    private Screen2 controller;

    private UiFactory ui;

    private UnitFormatManager timeFormatter;

    private StringBuffer buffer;

    public ItemContainer tabList;

    private RouteModel activeSession = null;

    private NavigationScreen() {
        addressFields = new EntryHandler[3];
        buffer = new StringBuffer();
        ui = UiFactory.getInstance();
        timeFormatter = UnitFormatManager.getInstance();
        // All five entries share this tab list at positions 0 to 4; the three address entries are
        // requested under the same name.
        tabList = ui.getContainer("tabList1");
        addressFields[0] = ui.getEntry("txtAddress");
        tabList.insertItem(0, addressFields[0]);
        addressFields[1] = ui.getEntry("txtAddress");
        tabList.insertItem(1, addressFields[1]);
        addressFields[2] = ui.getEntry("txtAddress");
        tabList.insertItem(2, addressFields[2]);
        titleField = ui.getEntry("txt");
        tabList.insertItem(3, titleField);
        infoField = ui.getEntry("txt");
        tabList.insertItem(4, infoField);
    }

    /**
     * {@inheritDoc}
     */
    public final void onPlace(int lat, int lon, int altitude) {
        // The third argument is treated as minutes and the second as the distance; the first is
        // unused.
        updateTime(altitude * 60, lon);
        controller.invalidate();
    }

    /**
     * {@inheritDoc}
     */
    public final void onText(String details) {
    }

    /**
     * {@inheritDoc}
     */
    public final void onSize(int w, int h) {
    }

    public final ItemContainer createTabs(FormContainer parent, int index) {
        parent.insertChild(index, tabList);
        // Sets the tab label and the icons in value slots 0, 2 and 6 for the parent item at index.
        parent.setItemText(index, messages.getString((short) 75));
        parent.setItemValue(index, 0, "/tab_destination.png");
        parent.setItemValue(index, 2, "/tab_destination_sel.png");
        parent.setItemValue(index, 6, "/tab_destination_sel.png");
        tabList.setFocusIndex(-1);
        return tabList;
    }

    public final void attach(Screen2 lmb, GpsFix crossBtn) {
        this.controller = lmb;
        // Keeps the controller for onPlace and fills the three address entries from the given fix.
        PopupCommands.fillPopupLines(crossBtn, this.addressFields);
    }

    public final void refresh() {
        clearDisplay();
    }

    public final void showPlaceholder() {
        titleField.setEntryText(0, "");
        infoField.setEntryText(0, messages.getString((short) 122));
    }

    /**
     * Shows the arrival time and the remaining distance and duration; clears
     * both lines when the time is not positive.
     */
    public final void updateTime(int time, int dist) {
        // time is in seconds. Example: 5400 puts the clock time 90 minutes from now on the title
        // line and a 90 minute duration after the distance on the info line.
        if (time > 0) {
            timeFormatter.formatTime(buffer, System.currentTimeMillis() + time * 1000);
            titleField.setEntryText(0, new StringBuffer(String.valueOf(messages.getString((short) 142))).append(
                    messages.getString((short) 185)).append(' ').append(buffer.toString()).toString());
            timeFormatter.formatDurationMinutes(buffer, time / 60);
            infoField.setEntryText(0, new StringBuffer(String.valueOf(timeFormatter.formatDistanceCompact(dist))).append(", ").append(buffer.toString()).toString());
        } else {
            titleField.setEntryText(0, "");
            infoField.setEntryText(0, "");
        }
    }

    public final void clearDisplay() {
        // activeSession is kept after removal, so bindSession has to run again to register.
        if (this.activeSession != null) {
            this.activeSession.removeListener(this);
        }
        titleField.setEntryText(0, "");
        infoField.setEntryText(0, "");
    }

    public final void bindSession() {
        activeSession = ServiceLocator2.getInstance();
        // The remaining minutes are converted to seconds for updateTime.
        updateTime(activeSession.remainingMinutes * 60, activeSession.remainingDistance);
        activeSession.addListener(this);
    }
}
