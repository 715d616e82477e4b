/*
 * Singleton that supplies the rows of the route list tab. The panel, with this object as its
 * listener, asks for the row count and for the widgets of a window of rows; the rows are
 * PopupTextList items filled from a RouteCursor over the route model. Rows are kept between calls:
 * fillWindow reuses rows still inside the window, recycles the rest, and swaps two arrays. refresh
 * is posted to routeListView and applied under the panel lock, while onPlace rewrites the distance
 * text of the first row.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;

public final class RouteListTab implements CommandHandler, MessageSink {
    private static final StringTable strings = I18nFactory.getStringTable();
    private RouteModel routeModel;
    private RouteCursor routeCursor;
    /**
     * Rows of the current window, indexed from windowStart. spareContents is the second array of
     * the swap in fillWindow.
     */
    private PopupTextList[] contents;
    private PopupTextList[] spareContents;
    private Widget[] widgets;
    /**
     * Scan position of nextFreeItem in contents; reset by resetCache.
     */
    private int spareIndex;
    private int windowStart;
    private int windowEnd;
    private RouteListView routeListView;
    private PopupTextList textPopup;
    private static RouteListTab instance;
    private Screen2 screen;
    public Panel panel;
    /**
     * True once provideContents has handed out rows, which lets the next fillWindow reuse them;
     * cleared when a refresh runs.
     */
    public boolean contentDirty = false;
    public boolean refreshing = false;
    private int selectedIndex = -1;
    private IconCanvas iconCanvas;

    public static final synchronized RouteListTab getInstance() {
        if (instance == null) {
            instance = new RouteListTab();
        }
        return instance;
    }

    private RouteListTab() {
        this.panel = (Panel) UiFactory.getInstance().getPanel("tabList2");
        this.panel.setCommands(new Command[]{PopupCommands.confirmCommand});
        this.routeListView = new RouteListView("UIRouteList");
        ensureModel();
    }

    @Override // CommandHandler
    public final void handleCommand(Widget widget, Command command) {
        if (widget == this.screen) {
            PopupCommands.dispatchCommand(command);
        }
    }

    @Override // MessageSink
    public final int getSize() {
        if (this.routeModel == null) {
            return 0;
        }
        return this.routeModel.count;
    }

    @Override // MessageSink
    public final Widget[] provideContents(int start, int count) {
        // The reusable output array grows only; a larger earlier array is returned as is.
        if (this.widgets == null || this.widgets.length < count) {
            this.widgets = new Widget[count];
        }
        synchronized (this.routeModel.lock) {
            if (start >= 0 && start < this.routeModel.count) {
                try {
                    fillWindow(start, count);
                    // Only the first count entries are written; a larger widgets array keeps stale
                    // entries past them.
                    int i = count - 1;
                    while (i >= 0) {
                        this.widgets[i] = this.contents[i];
                        i--;
                    }
                    this.contentDirty = true;
                    return this.widgets;
                } catch (NullPointerException err) {
                    Logger.error(new StringBuffer().append("UI/RouteListTab.provideContents: ERROR: ").append(err).toString());
                    return null;
                }
            }
            return null;
        }
    }

    @Override // MessageSink
    public final void refresh(int start, int count, int focus_pos, int focus_count) {
        if (this.screen == null) {
            return;
        }
        // While refreshing is set, onPlace is ignored. Clearing selectedIndex keeps fillWindow
        // from writing an old value back into row 0.
        this.refreshing = true;
        this.selectedIndex = -1;
        this.routeListView.schedule(new Runnable() {
            private final int rangeStart;
            private final int rangeCount;
            private final int focusPos;
            private final int focusCount;

            {
                this.rangeStart = start;
                this.rangeCount = count;
                this.focusPos = focus_pos;
                this.focusCount = focus_count;
            }

            @Override // java.lang.Runnable
            public final void run() {
                synchronized (RouteListTab.this.panel.lock) {
                    RouteListTab.this.contentDirty = false;
                    // The focus range is used only when both focus values are non-zero; otherwise
                    // the range passed to refresh is repainted.
                    if (this.focusPos == 0 || this.focusCount == 0) {
                        RouteListTab.this.panel.refreshRange(0, this.rangeStart, this.rangeCount);
                    } else {
                        RouteListTab.this.panel.refreshRange(0, this.focusPos, this.focusCount);
                    }
                    if (RouteListTab.this.panel.getFocusIndex() < 0 && RouteListTab.this.panel.size() > 0) {
                        RouteListTab.this.panel.setFocusIndex(0);
                    }
                    RouteListTab.this.refreshing = false;
                }
            }
        }, 0L);
    }

    @Override // MessageSink
    public final void onPlace(int startId, int position, int Object) {
        synchronized (this.panel.lock) {
            // startId is kept in selectedIndex, so a later fillWindow starting at 0 writes it into
            // row 0 again.
            if (!this.refreshing) {
                this.selectedIndex = startId;
                if (this.contents != null && this.contents.length > 0 && this.windowStart == 0) {
                    this.contents[0].setEntryText(0, UnitFormatManager.getInstance().formatDistance(startId));
                    if (this.screen != null) {
                        this.screen.notifyChanged();
                    }
                }
            }
        }
    }

    @Override // MessageSink
    public final void onText(String msg) {
    }

    @Override // MessageSink
    public final void onSize(int position, int size) {
    }

    public final ItemContainer setupTabs(FormContainer container, int index) {
        container.insertChild(index, this.panel);
        container.setItemText(index, strings.getString((short) 127));
        container.setItemValue(index, 0, "/tab_routelist.png");
        container.setItemValue(index, 2, "/tab_routelist_sel.png");
        container.setItemValue(index, 6, "/tab_routelist_sel.png");
        return this.panel;
    }

    public final void show(Screen2 popup) {
        ensureModel();
        this.screen = popup;
        RouteModel rm = ServiceLocator2.peekInstance();
        // Removing first keeps the listener from being added twice across repeated show calls.
        if (rm != null) {
            rm.removeListener(this);
        }
        if (rm != null && rm.isAvailable()) {
            this.panel.setListener(this);
            if (this.panel.getFocusIndex() < 0 && this.panel.size() > 0) {
                this.panel.setFocusIndex(0);
            }
            rm.addListener((MessageSink) this);
            return;
        }
        // With no usable route, the panel shows a single text row with string 22; that row is
        // created once and then reused.
        this.panel.setListener((RouteListTab) null);
        this.panel.clear();
        if (this.textPopup == null) {
            this.textPopup = UiFactory.getInstance().getTextList("txt");
            this.textPopup.setEntryText(0, strings.getString((short) 22));
        }
        this.panel.setEntry(0, this.textPopup);
    }

    public final void hide() {
        RouteModel rm = ServiceLocator2.peekInstance();
        if (rm != null) {
            rm.removeListener(this);
        }
        this.screen = null;
        this.panel.setListener((RouteListTab) null);
        this.contentDirty = false;
    }

    public final void clear() {
        this.panel.setListener((RouteListTab) null);
    }

    private void ensureModel() {
        // Attaches only once, and only after the route service exists; the constructor and show
        // both call it, so a later show picks up a service that appears after construction.
        if (this.routeModel == null && ServiceLocator2.peekInstance() != null) {
            this.routeModel = ServiceLocator2.peekInstance().getModel();
            this.routeCursor = this.routeModel.openCursor(this);
            this.iconCanvas = new IconCanvas();
        }
    }

    private void resetCache(int size) {
        // The arrays are only ever enlarged, and reallocation drops every cached row, so
        // contentDirty is cleared and the reuse step is skipped.
        if (this.contents == null || this.contents.length < size) {
            this.contents = new PopupTextList[size];
            this.spareContents = new PopupTextList[size];
            this.contentDirty = false;
        } else {
            for (int i = this.spareContents.length - 1; i >= 0; i--) {
                this.spareContents[i] = null;
            }
        }
        this.spareIndex = 0;
    }

    private void fillWindow(int first, int num) {
        resetCache(num);
        // Rows already shown for an index j in [windowStart, windowEnd) are moved into the new
        // slot i = j - first and removed from contents, so nextFreeItem cannot hand them out
        // again.
        if (this.contentDirty) {
            for (int i = 0; i < num; i++) {
                int j = first + i;
                if (j >= this.windowStart && j < this.windowEnd) {
                    this.spareContents[i] = this.contents[j - this.windowStart];
                    this.contents[j - this.windowStart] = null;
                }
            }
        }
        boolean wasSkipped = false;
        // The cursor is moved with seek only at the first slot without a row, then advanced with
        // next for each later empty slot.
        for (int i2 = 0; i2 < num; i2++) {
            if (this.spareContents[i2] == null) {
                if (wasSkipped) {
                    this.routeCursor.next();
                } else {
                    wasSkipped = true;
                    this.routeCursor.seek(first + i2);
                }
                PopupTextList item = nextFreeItem();
                if (this.routeCursor.getDistance() >= 0) {
                    item.setEntryText(0, UnitFormatManager.getInstance().formatDistance(this.routeCursor.getDistance()));
                } else {
                    item.setEntryText(0, null);
                }
                item.setEntryText(1, this.routeCursor.getLabel());
                this.iconCanvas.showIcon(this.routeCursor.getIcon());
                item.addEntry(0, 0, this.iconCanvas.currentIcon);
                this.spareContents[i2] = item;
            }
        }
        // After the swap, contents holds the new window and spareContents holds the old array,
        // whose leftover rows resetCache clears next time.
        PopupTextList[] temp = this.contents;
        this.contents = this.spareContents;
        this.spareContents = temp;
        this.windowStart = first;
        this.windowEnd = num;
        // Re-applies a distance set by onPlace, which the rebuild would otherwise overwrite.
        if (first == 0 && this.selectedIndex > -1) {
            this.contents[0].setEntryText(0, UnitFormatManager.getInstance().formatDistance(this.selectedIndex));
        }
    }

    private PopupTextList nextFreeItem() {
        PopupTextList item = null;
        // Takes leftover rows of the old window in index order and trims a reused row back to 5
        // lines; a new row is created only when none are left.
        while (this.spareIndex < this.contents.length && item == null) {
            if (this.contents[this.spareIndex] != null) {
                item = this.contents[this.spareIndex];
                this.contents[this.spareIndex] = null;
            }
            this.spareIndex++;
        }
        if (item == null) {
            item = UiFactory.getInstance().getTextList("routeList");
        } else {
            item.setLines(5);
        }
        return item;
    }
}
