/*
 * Builds and runs small composite list and header rows, each made of a background, optional icon
 * layers, text fields and an optional overlay. createForKey tries each builder in a fixed order;
 * every builder compares the key with one Theme key and returns a configured Screen or null, so
 * the first match wins. paint moves the Graphics origin to each child's position, worked out from
 * its CoordPair as either an absolute point or an alignment inside this row, and restores the
 * origin afterwards. Bit 1 of stateFlags switches kinds 1 and 2 between a short and a tall form,
 * changing both getHeight and which children are painted. While a listener is attached, the row
 * forwards commands, popups, flushes and repaints to it and acts as owner of its text fields.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Screen implements EntryHandler, CanvasCallback {
    /**
     * Anchor positions shared by reference among all rows of a kind; most are created on the first
     * build of that kind, and the three focusBg ones in the static block.
     */
    private static CoordPair popupBg;
    private static CoordPair popupBgAlt;
    private static CoordPair popupHeaderBg;
    private static CoordPair focusBg;
    private static CoordPair focusBgExt;
    private static CoordPair focusBgTriple;
    private static CoordPair doubleFocusBg;
    private static CoordPair doubleFocusBgAlt;
    private static CoordPair fiveFocusBg;
    private static CoordPair fiveFocusBgAlt;
    private static CoordPair doubleBg;
    private static CoordPair doubleBgAlt;
    private static CoordPair doubleContentBg;
    private static CoordPair routeBg;
    private static CoordPair routeFocusBg;
    private static CoordPair routeBgAlt;
    private static CoordPair routeFocusLeft;
    private static CoordPair routeFocusRight;
    private static CoordPair routeContentBg;
    /**
     * Where the overlay is drawn, read from Theme once in the static block.
     */
    private static int overlayX;
    private static int overlayY;
    private static Drawer emptyDrawer;
    private CanvasCallback listener;
    private Command[] commands;
    public CoordPair anchor;
    /**
     * Bit 1 selects the tall form for kinds 1 and 2; addFlag and removeFlag also push each bit to
     * the children.
     */
    private int stateFlags;
    public int width;
    /**
     * For kinds 1 and 2, height applies when bit 1 is set and focusedHeight otherwise; kind 0 sets
     * both to the same value.
     */
    private int height;
    private int focusedHeight;
    /**
     * Kind 3 only: row heights indexed by the first field's line count minus one.
     */
    private int[] indexMap;
    // 0: fixed height, 1: expandable, 2: expandable route row, 3: height by line count
    private short kind;
    private IconItem[] layers;
    private ScrollableTextField[] items;
    public Widget background;
    /**
     * Kind 2 only: painted under the icon layers, and only in the tall form.
     */
    private IconItem focusLayer;
    public Widget focusItem;
    /**
     * Set through setDisplayable and cleared when the listener is removed; painted last, above
     * everything else.
     */
    private Widget overlay;

    /**
     * A null key or a key matching no Theme key gives null, because each builder checks its Theme
     * key for null before calling equals.
     */
    public static final Screen createForKey(String key) {
        Object placeholder = null;
        Screen screen;
        if ((screen = buildTopBar(key)) == null) {
            screen = buildPopupHeader(key);
        }

        if (screen == null) {
            screen = buildFocusItem(key);
        }

        if (screen == null) {
            screen = buildExtendedFocusItem(key);
        }

        if (screen == null) {
            screen = buildTripleFocusItem(key);
        }

        if (screen == null) {
            screen = buildSingleRow(key);
        }

        if (screen == null) {
            screen = buildDoubleFocusItem(key);
        }

        if (screen == null) {
            screen = buildFiveItemFocus(key);
        }

        if (screen == null) {
            screen = buildDoubleContentItem(key);
        }

        if (screen == null) {
            screen = buildRouteList(key);
        }

        if (screen == null) {
            screen = buildStartTop(key);
        }

        if (screen == null) {
            screen = buildStartBottom(key);
        }

        if (screen == null) {
            screen = buildTopNoSeparator(key);
        }

        return screen;
    }

    private static Screen buildTopBar(String key) {
        Screen screen = null;
        if (Theme.topBarKey != null && Theme.topBarKey.equals(key)) {
            // popupBgAlt is created together with popupBg, so a non-null popupBg means both exist.
            if (popupBg == null) {
                popupBg = new CoordPair(Theme.topBarIconX, Theme.topBarIconY);
                popupBgAlt = new CoordPair(Theme.topBarTextX, Theme.topBarTextY);
            }

            IconItem icon;
            (icon = new IconItem()).anchor = popupBg;
            ScrollableTextField title;
            (title = new ScrollableTextField((short)0, Theme.topBarTextWidth, -1)).anchor = popupBgAlt;
            title.setFont(0, (Font)Theme.fonts.get("top"));
            title.setAttribute(0, ((Integer)Theme.colors.get("topTxt")).intValue());
            title.setAttribute(4, ((Integer)Theme.colors.get("txtG")).intValue());
            screen = new Screen(Theme.topBarWidth, Theme.topBarHeight, new IconItem[]{icon}, new ScrollableTextField[]{title});
        }

        return screen;
    }

    public static final Screen buildPopupHeader(String key) {
        Screen screen = null;
        if (Theme.popupHeaderKey != null && Theme.popupHeaderKey.equals(key)) {
            if (popupHeaderBg == null) {
                popupHeaderBg = new CoordPair(Theme.popupHeaderTextX, Theme.popupHeaderTextY);
            }

            IconItem header;
            (header = new IconItem()).setIcon(0, "/popup_header.png");
            ScrollableTextField title;
            (title = new ScrollableTextField((short)0, Theme.popupHeaderTextWidth, -1)).anchor = popupHeaderBg;
            title.setFont(0, (Font)Theme.fonts.get("top"));
            title.setAttribute(0, ((Integer)Theme.colors.get("topTxt")).intValue());
            (screen = new Screen(Theme.popupHeaderWidth, Theme.popupHeaderHeight, (IconItem[])null, new ScrollableTextField[]{title})).background = header;
            screen.anchor = new CoordPair((short)3, (short)1);
        }

        return screen;
    }

    private static Screen buildFocusItem(String key) {
        Screen screen = null;
        if (Theme.focusItemKey != null && Theme.focusItemKey.equals(key)) {
            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_focus.png");
            ScrollableTextField field;
            (field = new ScrollableTextField((short)1, Theme.listTextWidth, -1)).anchor = focusBg;
            field.setFont(0, (Font)Theme.fonts.get("item"));
            field.setFont(1, (Font)Theme.fonts.get("itemF"));
            field.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            field.setAttribute(4, ((Integer)Theme.colors.get("txtG")).intValue());
            (screen = new Screen(Theme.listItemWidth, Theme.listItemHeight, (IconItem[])null, new ScrollableTextField[]{field})).focusItem = field;
            screen.background = focus;
        }

        return screen;
    }

    private static Screen buildExtendedFocusItem(String key) {
        Screen screen = null;
        if (Theme.extendedFocusItemKey != null && Theme.extendedFocusItemKey.equals(key)) {
            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_extended_focus.png");
            ScrollableTextField firstLine;
            (firstLine = new ScrollableTextField((short)1, Theme.listTextWidth, -1)).anchor = focusBg;
            firstLine.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            firstLine.setFont(0, (Font)Theme.fonts.get("item"));
            firstLine.setFont(1, (Font)Theme.fonts.get("itemF"));
            // Both lines share the single Drawer from getEmptyDrawer.
            firstLine.setRenderer(getEmptyDrawer());
            ScrollableTextField secondLine;
            (secondLine = new ScrollableTextField((short)1, Theme.listTextWidth, -1)).anchor = focusBgExt;
            secondLine.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            secondLine.setFont(0, (Font)Theme.fonts.get("item"));
            secondLine.setFont(1, (Font)Theme.fonts.get("itemF"));
            secondLine.setRenderer(getEmptyDrawer());
            (screen = new Screen(Theme.listItemWidth, Theme.listItemExtendedHeight, Theme.listItemHeight, (IconItem[])null, new ScrollableTextField[]{firstLine, secondLine})).background = focus;
        }

        return screen;
    }

    private static Screen buildTripleFocusItem(String key) {
        Screen screen = null;
        if (Theme.tripleFocusItemKey != null && Theme.tripleFocusItemKey.equals(key)) {
            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_triple_focus.png");
            ScrollableTextField firstLine;
            (firstLine = new ScrollableTextField((short)1, Theme.listTextWidth, -1)).anchor = focusBg;
            firstLine.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            firstLine.setFont(0, (Font)Theme.fonts.get("item"));
            firstLine.setFont(1, (Font)Theme.fonts.get("itemF"));
            firstLine.setRenderer(getEmptyDrawer());
            ScrollableTextField secondLine;
            (secondLine = new ScrollableTextField((short)1, Theme.listTextWidth, -1)).anchor = focusBgExt;
            secondLine.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            secondLine.setFont(0, (Font)Theme.fonts.get("item"));
            secondLine.setFont(1, (Font)Theme.fonts.get("itemF"));
            secondLine.setRenderer(getEmptyDrawer());
            ScrollableTextField thirdLine;
            (thirdLine = new ScrollableTextField((short)1, Theme.listTextWidth, -1)).anchor = focusBgTriple;
            thirdLine.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            thirdLine.setFont(0, (Font)Theme.fonts.get("item"));
            thirdLine.setFont(1, (Font)Theme.fonts.get("itemF"));
            thirdLine.setRenderer(getEmptyDrawer());
            (screen = new Screen(Theme.listItemWidth, Theme.listItemTripleHeight, Theme.listItemHeight, (IconItem[])null, new ScrollableTextField[]{firstLine, secondLine, thirdLine})).background = focus;
        }

        return screen;
    }

    private static Screen buildSingleRow(String key) {
        Screen screen = null;
        if (Theme.singleRowKey != null && Theme.singleRowKey.equals(key)) {
            ScrollableTextField field;
            (field = new ScrollableTextField((short)2, Theme.listTextWidth, -1)).anchor = focusBg;
            // Receives the vertical gap between the first- and second-line anchors.
            field.setWidth(focusBgExt.y - focusBg.y);
            field.setLines(3);
            field.setFont(0, (Font)Theme.fonts.get("itemF"));
            field.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            (screen = new Screen(Theme.listItemWidth, new int[]{Theme.listItemHeight, Theme.listItemExtendedHeight, Theme.listItemTripleHeight}, new ScrollableTextField[]{field})).focusItem = field;
        }

        return screen;
    }

    private static Screen buildDoubleFocusItem(String key) {
        Screen screen = null;
        if (Theme.doubleFocusItemKey != null && Theme.doubleFocusItemKey.equals(key)) {
            if (doubleFocusBg == null) {
                doubleFocusBg = new CoordPair(Theme.doubleItemLabelX, Theme.doubleItemLabelY);
                doubleFocusBgAlt = new CoordPair(Theme.doubleItemValueX, Theme.doubleItemValueY);
            }

            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_double_focus.png");
            ScrollableTextField label;
            (label = new ScrollableTextField((short)0, Theme.doubleItemLabelWidth, -1)).anchor = doubleFocusBg;
            label.setFont(0, (Font)Theme.fonts.get("item"));
            label.setFont(1, (Font)Theme.fonts.get("itemF"));
            label.setAttribute(0, ((Integer)Theme.colors.get("txtStatic")).intValue());
            ScrollableTextField content;
            (content = new ScrollableTextField((short)1, Theme.doubleItemValueWidth, -1)).anchor = doubleFocusBgAlt;
            content.setFont(0, (Font)Theme.fonts.get("itemContent"));
            content.setFont(1, (Font)Theme.fonts.get("itemContentF"));
            content.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            (screen = new Screen(Theme.doubleItemWidth, Theme.doubleItemHeight, (IconItem[])null, new ScrollableTextField[]{label, content})).focusItem = content;
            screen.background = focus;
        }

        return screen;
    }

    private static Screen buildFiveItemFocus(String key) {
        Screen screen = null;
        if (Theme.fiveItemFocusKey != null && Theme.fiveItemFocusKey.equals(key)) {
            if (fiveFocusBg == null) {
                fiveFocusBg = new CoordPair(Theme.fiveItemIconX, Theme.fiveItemIconY);
                fiveFocusBgAlt = new CoordPair(Theme.fiveItemTextX, Theme.fiveItemTextY);
            }

            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_focus_five_items.png");
            IconItem icon;
            (icon = new IconItem()).anchor = fiveFocusBg;
            ScrollableTextField field;
            (field = new ScrollableTextField((short)1, Theme.fiveItemTextWidth, -1)).anchor = fiveFocusBgAlt;
            field.setFont(0, (Font)Theme.fonts.get("item"));
            field.setFont(1, (Font)Theme.fonts.get("itemF"));
            field.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            (screen = new Screen(Theme.fiveItemWidth, Theme.fiveItemHeight, new IconItem[]{icon}, new ScrollableTextField[]{field})).focusItem = field;
            screen.background = focus;
        }

        return screen;
    }

    private static Screen buildDoubleContentItem(String key) {
        Screen screen = null;
        if (Theme.doubleContentItemKey != null && Theme.doubleContentItemKey.equals(key)) {
            if (doubleBg == null) {
                doubleBg = new CoordPair(Theme.doubleContentIconX, Theme.doubleContentIconY);
                doubleBgAlt = new CoordPair(Theme.doubleContentLabelX, Theme.doubleContentLabelY);
                doubleContentBg = new CoordPair(Theme.doubleContentValueX, Theme.doubleContentValueY);
            }

            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_double_focus.png");
            IconItem icon;
            (icon = new IconItem()).anchor = doubleBg;
            ScrollableTextField label;
            (label = new ScrollableTextField((short)0, Theme.doubleContentLabelWidth, -1)).anchor = doubleBgAlt;
            label.setFont(0, (Font)Theme.fonts.get("item"));
            label.setFont(1, (Font)Theme.fonts.get("itemF"));
            label.setAttribute(0, ((Integer)Theme.colors.get("txtStatic")).intValue());
            ScrollableTextField content;
            (content = new ScrollableTextField((short)0, Theme.doubleContentValueWidth, -1)).anchor = doubleContentBg;
            content.setFont(0, (Font)Theme.fonts.get("itemContent"));
            content.setFont(1, (Font)Theme.fonts.get("itemContentF"));
            content.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            (screen = new Screen(Theme.doubleContentWidth, Theme.doubleContentHeight, new IconItem[]{icon}, new ScrollableTextField[]{label, content})).focusItem = content;
            screen.background = focus;
        }

        return screen;
    }

    private static Screen buildRouteList(String key) {
        Screen screen = null;
        if (Theme.routeListKey != null && Theme.routeListKey.equals(key)) {
            if (routeBg == null) {
                routeBg = new CoordPair(Theme.routeBgX, Theme.routeBgY);
                routeFocusBg = new CoordPair(Theme.routeIconX, Theme.routeIconExpandedY);
                routeBgAlt = new CoordPair(Theme.routeIconX, Theme.routeIconY);
                routeFocusLeft = new CoordPair(Theme.routeLabelX, Theme.routeLabelExpandedY);
                routeFocusRight = new CoordPair(Theme.routeLabelX, Theme.routeLabelY);
                routeContentBg = new CoordPair(Theme.routeDetailX, Theme.routeDetailY);
            }

            // The focus image is the background in both forms; expandedBg is the focusLayer, drawn
            // only in the tall form.
            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/list_extended_focus.png");
            IconItem expandedBg;
            (expandedBg = new IconItem()).setIcon(0, "routelistbg.png");
            expandedBg.anchor = routeBg;
            // The icon and the label get no anchor here; paint assigns one of the shared route
            // anchors to each according to bit 1.
            IconItem icon = new IconItem();
            ScrollableTextField label;
            (label = new ScrollableTextField((short)0, Theme.routeLabelWidth, -1)).setFont(0, (Font)Theme.fonts.get("item"));
            label.setFont(1, (Font)Theme.fonts.get("itemF"));
            label.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            ScrollableTextField detail;
            (detail = new ScrollableTextField((short)1, Theme.routeDetailWidth, -1)).anchor = routeContentBg;
            detail.setFont(0, (Font)Theme.fonts.get("item"));
            detail.setFont(1, (Font)Theme.fonts.get("itemF"));
            detail.setAttribute(0, ((Integer)Theme.colors.get("txt")).intValue());
            (screen = new Screen(Theme.routeWidth, Theme.routeExtendedHeight, Theme.routeHeight, new IconItem[]{icon}, new ScrollableTextField[]{label, detail}, expandedBg)).background = focus;
        }

        return screen;
    }

    public static final Screen buildStartTop(String key) {
        Screen screen = null;
        if (Theme.startTopKey != null && Theme.startTopKey.equals(key)) {
            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/start_top_focus.png");
            IconItem icon;
            (icon = new IconItem()).anchor = new CoordPair(Theme.startTopIconX, Theme.startTopIconY);
            ScrollableTextField number;
            (number = new ScrollableTextField()).anchor = new CoordPair(Theme.startTopNumX, Theme.startTopNumY);
            number.setFont(0, (Font)Theme.fonts.get("startNum"));
            number.setAttribute(0, ((Integer)Theme.colors.get("startNumNF")).intValue());
            number.setAttribute(1, ((Integer)Theme.colors.get("startNumF")).intValue());
            ScrollableTextField extra = new ScrollableTextField();
            // Width and height are 0, so only absolute anchors place children sensibly; alignment
            // codes would compute against a zero-sized row.
            screen = new Screen(0, 0, new IconItem[]{icon}, new ScrollableTextField[]{number, extra});
            screen.background = focus;
        }

        return screen;
    }

    public static final Screen buildStartBottom(String key) {
        Screen screen = null;
        if (Theme.startBottomKey != null && Theme.startBottomKey.equals(key)) {
            IconItem focus;
            (focus = new IconItem()).setIcon(1, "/start_bottom_focus.png");
            IconItem icon;
            (icon = new IconItem()).anchor = new CoordPair(Theme.startBottomIconX, Theme.startBottomIconY);
            ScrollableTextField number;
            (number = new ScrollableTextField()).anchor = new CoordPair(Theme.startBottomNumX, Theme.startBottomNumY);
            number.setFont(0, (Font)Theme.fonts.get("startNum"));
            number.setAttribute(0, ((Integer)Theme.colors.get("startNumNF")).intValue());
            number.setAttribute(1, ((Integer)Theme.colors.get("startNumF")).intValue());
            ScrollableTextField extra = new ScrollableTextField();
            screen = new Screen(0, 0, new IconItem[]{icon}, new ScrollableTextField[]{number, extra});
            screen.background = focus;
        }

        return screen;
    }

    private static Screen buildTopNoSeparator(String key) {
        Screen screen = null;
        if (Theme.topNoSeparatorKey != null && Theme.topNoSeparatorKey.equals(key)) {
            ScrollableTextField title;
            (title = new ScrollableTextField((short)0, Theme.topNoSeparatorTextWidth, -1)).alignment = 3;
            title.anchor = new CoordPair(Theme.topNoSeparatorTextX, Theme.topNoSeparatorTextY);
            title.setFont(0, (Font)Theme.fonts.get("top"));
            title.setAttribute(0, ((Integer)Theme.colors.get("topTxt")).intValue());
            title.setAttribute(4, ((Integer)Theme.colors.get("txtG")).intValue());
            screen = new Screen(Theme.topNoSeparatorWidth, Theme.topNoSeparatorHeight, (IconItem[])null, new ScrollableTextField[]{title});
        }

        return screen;
    }

    /**
     * Built once, then shared by every field that is given it.
     */
    private static Drawer getEmptyDrawer() {
        if (emptyDrawer == null) {
            emptyDrawer = new ItemBuffer();
        }

        return emptyDrawer;
    }

    /**
     * Kind 0: a fixed size in which all layers and all items are painted.
     */
    private Screen(int width, int height, IconItem[] layers, ScrollableTextField[] items) {
        this.stateFlags = 0;
        this.kind = 0;
        this.width = width;
        this.height = height;
        this.focusedHeight = height;
        this.layers = layers;
        this.items = items;
    }

    private Screen(int width, int height, int focusedHeight, IconItem[] layers, ScrollableTextField[] items) {
        this.stateFlags = 0;
        this.kind = 1;
        this.width = width;
        this.height = height;
        this.focusedHeight = focusedHeight;
        this.layers = layers;
        this.items = items;
    }

    private Screen(int width, int height, int focusedHeight, IconItem[] layers, ScrollableTextField[] items, IconItem focusLayer) {
        this.stateFlags = 0;
        this.kind = 2;
        this.width = width;
        this.height = height;
        this.focusedHeight = focusedHeight;
        this.layers = layers;
        this.items = items;
        this.focusLayer = focusLayer;
    }

    /**
     * Kind 3 leaves height, focusedHeight and layers unset; getHeight reads only indexMap and the
     * first item.
     */
    private Screen(int width, int[] indexMap, ScrollableTextField[] items) {
        this.stateFlags = 0;
        this.kind = 3;
        this.width = width;
        this.indexMap = indexMap;
        this.items = items;
    }

    /**
     * Valid only for rows built with icon layers (top bar, five-item, double content, route and
     * start rows); the others have null layers.
     */
    public final void addEntry(int index, int slot, String path) {
        this.layers[index].setIcon(slot, path);
    }

    public final Item getItem(int index) {
        return this.items[index];
    }

    /**
     * Returns null when the slot holds no field; items itself must be non-null.
     */
    public final String getLabel(int index) {
        String label = null;
        ScrollableTextField field;
        if ((field = this.items[index]) != null) {
            label = field.text;
        }

        return label;
    }

    public final void setEntryText(int index, String text) {
        this.items[index].setText(text);
    }

    /**
     * Pushes stored commands to the new listener and makes this row the owner of its fields; a
     * null listener detaches the fields and drops the overlay.
     */
    public final void setListener(CanvasCallback listener) {
        this.listener = listener;
        if (listener != null) {
            if (this.commands != null) {
                listener.setCommands(this, this.commands);
            }

            if (this.items != null) {
                for(int i = this.items.length - 1; i >= 0; --i) {
                    this.items[i].setOwner(this);
                }
            }
        } else {
            if (this.items != null) {
                for(int i = this.items.length - 1; i >= 0; --i) {
                    this.items[i].setOwner((CanvasCallback)null);
                }
            }

            this.overlay = null;
        }

    }

    public final void setSelectListener(ScreenSelectListener selectListener) {
    }

    /**
     * Only stores the commands; a listener attached earlier sees them only on the next setListener
     * call.
     */
    public final void setCommands(Command[] commands) {
        this.commands = commands;
    }

    /**
     * Rows without a focusItem report false for every direction.
     */
    public final boolean isFocusable(int direction) {
        boolean focusable = false;
        if (this.focusItem != null) {
            focusable = this.focusItem.isFocusable(direction);
        }

        return focusable;
    }

    public final void setRenderer(Drawer drawer) {
        if (this.focusItem != null) {
            this.focusItem.setRenderer(drawer);
        }

    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        switch(this.kind) {
            case 1:
            case 2:
                if ((this.stateFlags & 1) != 0) {
                    return this.height;
                }

                return this.focusedHeight;
            case 3:
                // Requires a line count from 1 to indexMap.length; for example 3 lines give
                // indexMap[2].
                return this.indexMap[this.items[0].getLineCount() - 1];
            default:
                return this.height;
        }
    }

    public final CoordPair getLayout() {
        return this.anchor;
    }

    public final void setLayout(CoordPair anchor) {
        this.anchor = anchor;
    }

    public final int getFlags() {
        return this.stateFlags;
    }

    /**
     * Reaches the background, the layers and the items, but not focusLayer or overlay.
     */
    public final void addFlag(int flag) {
        this.stateFlags |= flag;
        if (this.background != null) {
            this.background.addFlag(flag);
        }

        if (this.layers != null) {
            for(int i = 0; i < this.layers.length; ++i) {
                this.layers[i].addFlag(flag);
            }
        }

        if (this.items != null) {
            for(int i = 0; i < this.items.length; ++i) {
                this.items[i].addFlag(flag);
            }
        }

    }

    public final void removeFlag(int flag) {
        this.stateFlags &= ~flag;
        if (this.background != null) {
            this.background.removeFlag(flag);
        }

        int i;
        if (this.layers != null) {
            for(i = 0; i < this.layers.length; ++i) {
                this.layers[i].removeFlag(flag);
            }
        }

        if (this.items != null) {
            for(i = 0; i < this.items.length; ++i) {
                this.items[i].removeFlag(flag);
            }
        }

    }

    public final void paint(Graphics g) {
        int originX = g.getTranslateX();
        int originY = g.getTranslateY();
        if (this.background != null) {
            // Graphics.translate adds to the current translation, so subtracting the current value
            // puts the origin exactly at row origin plus child offset, whatever earlier children
            // left behind.
            g.translate(originX + this.computeX(this.background) - g.getTranslateX(), originY + this.computeY(this.background) - g.getTranslateY());
            this.background.paint(g);
        }

        if (this.layers != null) {
            int layerCount;
            if (this.kind != 1 && this.kind != 2) {
                layerCount = this.layers.length;
            } else if ((this.stateFlags & 1) != 0) {
                layerCount = this.layers.length;
            } else {
                layerCount = 1;
            }

            // The route icon's anchor is swapped on each paint, which also changes the shared
            // anchor of every route row that paints next.
            if (this.kind == 2) {
                if ((this.stateFlags & 1) == 0) {
                    this.layers[0].anchor = routeBgAlt;
                } else {
                    this.layers[0].anchor = routeFocusBg;
                    g.translate(originX + this.computeX(this.focusLayer) - g.getTranslateX(), originY + this.computeY(this.focusLayer) - g.getTranslateY());
                    this.focusLayer.paint(g);
                }
            }

            for(int i = 0; i < layerCount; ++i) {
                g.translate(originX + this.computeX(this.layers[i]) - g.getTranslateX(), originY + this.computeY(this.layers[i]) - g.getTranslateY());
                this.layers[i].paint(g);
            }
        }

        if (this.items != null) {
            int itemCount;
            if (this.kind != 1 && this.kind != 2) {
                itemCount = this.items.length;
            } else if ((this.stateFlags & 1) != 0) {
                itemCount = this.items.length;
                if (this.kind == 2) {
                    // The label moves between the two shared label anchors on each paint, in step
                    // with the tall or short form.
                    this.items[0].anchor = routeFocusLeft;
                }
            } else {
                itemCount = 1;
                if (this.kind == 2) {
                    this.items[0].anchor = routeFocusRight;
                }
            }

            for(int i = 0; i < itemCount; ++i) {
                g.translate(originX + this.computeX(this.items[i]) - g.getTranslateX(), originY + this.computeY(this.items[i]) - g.getTranslateY());
                this.items[i].paint(g);
            }
        }

        Widget currentOverlay;
        if ((currentOverlay = this.overlay) != null) {
            g.translate(originX + overlayX - g.getTranslateX(), originY + overlayY - g.getTranslateY());
            currentOverlay.paint(g);
        }

        // Restores the caller's translation so the row leaves the Graphics as it found it.
        g.translate(originX - g.getTranslateX(), originY - g.getTranslateY());
    }

    public final void setCommands(Widget source, Command[] commands) {
        CanvasCallback currentListener;
        if ((currentListener = this.listener) != null) {
            currentListener.setCommands(this, commands);
        }

    }

    /**
     * Ignored while no listener is attached, so an overlay can't outlive its listener.
     */
    public final void setDisplayable(Widget widget) {
        if (this.listener != null) {
            this.overlay = widget;
        }

    }

    public final void show(PopupList popup, boolean first, boolean second) {
        CanvasCallback currentListener;
        if ((currentListener = this.listener) != null) {
            currentListener.show(popup, first, second);
        }

    }

    public final void flush() {
        CanvasCallback currentListener;
        if ((currentListener = this.listener) != null) {
            currentListener.flush();
        }

    }

    public final void repaint() {
        CanvasCallback currentListener;
        if ((currentListener = this.listener) != null) {
            currentListener.repaint();
        }

    }

    /**
     * Type 0 uses the absolute x; type 1 aligns by shortX: 1 left, 2 right, 3 centred. Example:
     * row width 240 and widget width 100 give x 70 when centred. Any other code gives 0.
     */
    private int computeX(Widget widget) {
        int x = 0;
        CoordPair layout;
        if ((layout = widget.getLayout()) != null) {
            switch(layout.type) {
                case 0:
                    x = layout.x;
                    break;
                case 1:
                    switch(layout.shortX) {
                        case 1:
                            x = 0;
                            break;
                        case 2:
                            x = this.width - widget.getWidth();
                            break;
                        case 3:
                            x = (this.width - widget.getWidth()) / 2;
                            break;
                    }
            }
        }

        return x;
    }

    /**
     * Uses getHeight rather than the height field, so bottom and centre alignment follow the
     * current tall or short form.
     */
    private int computeY(Widget widget) {
        int y = 0;
        CoordPair layout;
        if ((layout = widget.getLayout()) != null) {
            switch(layout.type) {
                case 0:
                    y = layout.y;
                    break;
                case 1:
                    switch(layout.shortY) {
                        case 1:
                            y = 0;
                            break;
                        case 2:
                            y = this.getHeight() - widget.getHeight();
                            break;
                        case 3:
                            y = (this.getHeight() - widget.getHeight()) / 2;
                            break;
                    }
            }
        }

        return y;
    }

    static {
        // These three anchors are built here because several builders read them without a null
        // check.
        focusBg = new CoordPair(Theme.listTextX, Theme.listTextY);
        focusBgExt = new CoordPair(Theme.listTextX, Theme.listTextSecondY);
        focusBgTriple = new CoordPair(Theme.listTextX, Theme.listTextThirdY);
        overlayX = Theme.overlayX;
        overlayY = Theme.overlayY;
    }
}
