package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Container holding child widgets positioned by per-index layout coordinates.
 *
 * Supports two modes:
 * - Fixed (mode 0): children are painted at their layout positions.
 * - Scrolling (mode 1): children are clipped to the panel bounds, can be
 * scrolled with two configured keys, and a scroll bar is drawn.
 */
public final class ScrollPanel extends ItemContainer {

    private static int keyScrollUp, keyScrollDown;

    private static int scrollLineColor, thumbColor, thumbEdgeColor, thumbHighlightColor;

    static {
        scrollLineColor = -1;
        thumbColor = -1;
        thumbEdgeColor = -1;
        thumbHighlightColor = -1;

        // key codes used for scrolling
        keyScrollUp = Config.keyCodes[3];
        keyScrollDown = Config.keyCodes[4];

        // scroll bar colors
        scrollLineColor = (Integer) Config.colors.get("scrollLine");
        thumbColor = (Integer) Config.colors.get("scrollRect1");
        thumbEdgeColor = (Integer) Config.colors.get("scrollRect2");
        thumbHighlightColor = (Integer) Config.colors.get("scrollRect3");
    }

    /**
     * Creates a fixed (non-scrolling) panel by layout ID, or returns null
     * when the ID is unknown.
     */
    public static final ScrollPanel create(String id) {
        ScrollPanel panel = null;

        // get layout index from the panel table
        Integer index = (Integer) Config.panelIndex.get(id);
        // layout found
        if (index != null) {
            panel = new ScrollPanel(Config.panelWidths[index], Config.panelHeights[index], Config.panelPoints[index]);
            // the panel's own layout within its parent
            panel.layout = Config.panelLayouts[index];
        }

        return panel;
    }

    /**
     * Creates a scrolling panel by layout ID, or returns null when the ID is
     * unknown. Reads size, scroll step, scroll bar position and margin from
     * the scrolling panel tables.
     */
    public static final ScrollPanel createScrolling(String id) {
        ScrollPanel panel = null;

        // get layout index from the scrolling panel table
        Integer index = (Integer) Config.scrollPanelIndex.get(id);
        // layout found
        if (index != null) {
            panel = new ScrollPanel(Config.scrollPanelWidths[index], Config.scrollPanelHeights[index],
                    Config.scrollPanelSteps[index], Config.scrollPanelBarX[index], Config.scrollPanelMargins[index],
                    Config.scrollPanelPoints[index]);
            // the panel's own layout within its parent
            panel.layout = Config.scrollPanelLayouts[index];
        }

        return panel;
    }

    // mode: 0 = fixed, 1 = scrolling
    private short mode = 0;

    // scroll geometry -- only used in scrolling mode
    private int scrollStep;
    private int barX; // x of the scroll bar line
    private int margin; // extra space above and below the content

    // child positions, one per child index
    private CoordPair[] layouts;

    // whether the scroll bounds need recalculation
    private boolean dirty = true;

    private int scrollOffset = 0;

    private boolean scrollable = false;

    private int minY = 0;
    private int maxY = 0;

    private ScrollPanel(int width, int height, CoordPair[] points) {
        super();
        this.mode = 0;
        this.setSize(width, height);
        this.layouts = points;
    }

    private ScrollPanel(int width, int height, int scrollStep, int barX, int scrollMargin, CoordPair[] points) {
        super();
        this.mode = 1;
        this.setSize(width, height);

        this.scrollStep = scrollStep;
        this.barX = barX;
        this.margin = scrollMargin;

        this.layouts = points;
    }

    /**
     * Sets the display callback and recomputes the scroll bounds.
     */
    public final void setModel(Display2 listener) {
        super.setModel(listener);

        this.updateScrollBounds();
    }

    /**
     * Inserts an item at the given index; the index must be below the number
     * of layout points.
     */
    public final void insertItem(int index, Widget item) {
        if (index >= this.layouts.length) {
            throw new IllegalArgumentException("index out of bounds");
        }

        // guard against concurrent painting
        synchronized (this.items) {
            super.insertItem(index, item);

            // mark bounds as dirty so they are recalculated on next paint
            this.dirty = true;
        }
    }

    /**
     * Routes key events to the focused child first. In scrolling mode,
     * unhandled scroll-up/down keys scroll the panel.
     */
    public final boolean isFocusable(int keyCode) {
        boolean focusable = super.isFocusable(keyCode);

        if (!focusable && this.mode == 1) {
            if (keyCode == keyScrollUp) {
                synchronized (this.items) {
                    this.scrollUp();
                    focusable = true;
                }
            } else if (keyCode == keyScrollDown) {
                synchronized (this.items) {
                    this.scrollDown();
                    focusable = true;
                }
            }
        }

        return focusable;
    }

    /**
     * Paints the children at their layout positions. In scrolling mode the
     * children are clipped to the panel bounds and shifted by the scroll
     * offset, and the scroll bar is drawn afterwards.
     */
    public final void paint(Graphics g) {
        // save clipping region state before modification
        int prevClipX = 0;
        int prevClipY = 0;
        int prevClipWidth = 0;
        int prevClipHeight = 0;

        if (this.mode == 1) {
            // recompute bounds if a change is still pending
            if (this.dirty) {
                this.updateScrollBounds();
            }

            // clip out areas beyond the bounds of this panel
            prevClipX = g.getClipX();
            prevClipY = g.getClipY();
            prevClipWidth = g.getClipWidth();
            prevClipHeight = g.getClipHeight();
            g.setClip(0, 0, this.width, this.height);
        }

        // save the current translation (done by the host)
        int transX = g.getTranslateX();
        int transY = g.getTranslateY();

        synchronized (this.items) {
            // loop through the children
            int limit = this.items.size();
            for (int i = 0; i < limit; i++) {
                Widget child;
                if ((child = (Widget) this.items.elementAt(i)) != null) {
                    // get the position of this item based on its layout and size
                    int x = this.itemX(child, this.layouts[i]);
                    int y = this.itemY(child, this.layouts[i]);

                    // translate to the child position, shifted by the scroll offset
                    g.translate(transX + x - g.getTranslateX(), transY - this.scrollOffset + y - g.getTranslateY());
                    child.paint(g);
                }
            }
        }

        // restore the original translation
        g.translate(transX - g.getTranslateX(), transY - g.getTranslateY());

        // restore the old clipping, then paint the scroll bar
        if (this.mode == 1) {
            g.setClip(prevClipX, prevClipY, prevClipWidth, prevClipHeight);
            this.paintScrollBar(g);
        }
    }

    /**
     * Recomputes the vertical extent of the children and resets the scroll offset.
     * Only relevant in scrolling mode — returns immediately otherwise.
     */
    private void updateScrollBounds() {
        if (this.mode != 1) {
            return;
        }

        // use current view bounds as initial min/max
        this.minY = 0;
        this.maxY = this.height - 1;

        // expand min/max based on per-item bounds
        for (int i = this.items.size() - 1; i >= 0; i--) {
            // item offset in the panel
            Widget item = (Widget) this.items.elementAt(i);
            int itemY = this.itemY(item, this.layouts[i]);

            // widen the range to include the item
            int itemHeight = item.getHeight();
            if (itemY < this.minY) {
                this.minY = itemY;
            }
            if (itemY + itemHeight - 1 > this.maxY) {
                this.maxY = itemY + itemHeight - 1;
            }
        }

        // scrollable when the content exceeds the panel height
        this.scrollable = this.minY < 0 || this.maxY > this.height - 1;

        // reset the scroll offset to the top
        if (this.scrollable) {
            this.scrollOffset = this.minY - this.margin;
        } else {
            this.scrollOffset = 0;
        }

        this.dirty = false;
    }

    /**
     * Scrolls the view upward by scrollStep pixels, clamped at the topmost point.
     */
    private void scrollUp() {
        if (this.scrollable) {
            this.scrollOffset -= this.scrollStep;
            // clamp to top of the content region
            if (this.scrollOffset < this.minY - this.margin) {
                this.scrollOffset = this.minY - this.margin;
            }
        }
    }

    /**
     * Scrolls the view downward by scrollStep pixels, clamped at the bottommost point.
     */
    private void scrollDown() {
        if (this.scrollable) {
            this.scrollOffset += this.scrollStep;
            // clamp to the bottom of the content region
            if (this.scrollOffset > this.maxY - this.height + 1 + this.margin) {
                this.scrollOffset = this.maxY - this.height + 1 + margin;
            }
        }
    }

    /**
     * Paints the scroll bar if content is scrollable: a vertical line and a
     * thumb whose height scales with the visible-to-total ratio, drawn in
     * three colors.
     */
    private void paintScrollBar(Graphics g) {
        if (this.scrollable) {
            // get the scroll bar thumb position and height
            int pad = 2 * this.margin;
            int boxHeight = this.height * this.height / (this.maxY - this.minY + 1 + pad);
            int boxY = (this.scrollOffset - this.minY + this.margin)
                    * (this.height - boxHeight + 1)
                    / (this.maxY - this.minY + 1 + pad - this.height);

            // draw the line, then the thumb
            g.setColor(scrollLineColor);
            g.drawLine(this.barX, 0, this.barX, this.height - 1);
            g.setColor(thumbColor);
            g.drawLine(this.barX - 1, boxY, this.barX - 1, boxY + boxHeight - 1);
            g.setColor(thumbEdgeColor);
            g.drawLine(this.barX, boxY, this.barX, boxY + boxHeight - 1);
            g.drawLine(this.barX + 1, boxY, this.barX + 1, boxY + boxHeight - 1);
            g.setColor(thumbHighlightColor);
            g.drawLine(this.barX + 2, boxY, this.barX + 2, boxY + boxHeight - 1);
        }
    }

    /**
     * Computes the X pixel offset for a child item from its layout
     * (explicit coordinate or left/right/center anchor).
     */
    private int itemX(Widget item, CoordPair coord) {
        int x = 0;
        if (coord != null) {
            switch (coord.type) {
                // explicit coordinate
                case 0:
                    x = coord.x;
                    break;

                // anchored
                case 1:
                    switch (coord.shortX) {
                        // left side
                        case 1:
                            x = 0;
                            break;

                        // right side
                        case 2:
                            x = this.width - item.getWidth();
                            break;

                        // centered horizontally
                        case 3:
                            x = (this.width - item.getWidth()) / 2;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return x;
    }

    /**
     * Computes the Y pixel offset for a child item from its layout
     * (explicit coordinate or top/bottom/center anchor).
     */
    private int itemY(Widget item, CoordPair coord) {
        int y = 0;
        if (coord != null) {
            switch (coord.type) {
                // explicit coordinate
                case 0:
                    y = coord.y;
                    break;

                // anchored
                case 1:
                    switch (coord.shortY) {
                        // top side
                        case 1:
                            y = 0;
                            break;

                        // bottom side
                        case 2:
                            y = this.height - item.getHeight();
                            break;

                        // centered vertically
                        case 3:
                            y = (this.height - item.getHeight()) / 2;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return y;
    }
}
