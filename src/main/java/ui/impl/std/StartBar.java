/*
 * Builds a fixed four-slot panel from StdResources: two top and two bottom widgets in a two-by-two
 * grid, a centre image, and a scrolling caption that shows the focused slot's label. create makes
 * a bar only for the configured start panel id and loads the static key codes, colours and
 * geometry on first use. handleKey moves the focus around the grid. paint draws a rounded box at
 * each unfocused slot, then the image and the caption, then hands over to the container's own
 * painting. Inserting or removing items throws.
 */
package ui.impl.std;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;

final class StartBar extends Container
{
    /**
     * The statics are shared by every bar and are filled by create on its first call.
     */
    private static int selectKeyCode;
    private static int deselectKeyCode;
    private static int leftKeyCode;
    private static int rightKeyCode;

    private static int strokeColor;
    private static int fillColor;
    
    private static int leftX;
    private static int rightX;
    private static int topY;
    private static int bottomY;

    private static int leftHighlightX;
    private static int leftHighlightY;
    private static int rightHighlightX;
    private static int rightHighlightY;

    private static int highlightWidth;
    private static int highlightHeight;
    
    // - Fields -----------------------------------------------------------------------------------
    
    private AnimatedImage leftItem;
    private TextItem rightItem;

    static final StartBar create(String id)
    {
        StartBar bar;
        AnimatedImage leftItem;
        Widget topLeft, topRight;
        Widget bottomLeft, bottomRight;
        ScrollingText rightItem;
        Vector items;

        bar = null;

        // Returning null for any other id lets UILook.getPanel go on to the next factory.
        if (StdResources.startPanelId == null || !StdResources.startPanelId.equals(id)) {
            return bar;
        }

        // A zero select key code marks the statics as not loaded yet.
        if (selectKeyCode == 0) {
            selectKeyCode = StdResources.intValues[3];
            deselectKeyCode = StdResources.intValues[4];
            leftKeyCode = StdResources.intValues[5];
            rightKeyCode = StdResources.intValues[6];

            strokeColor = ((Integer)StdResources.colors.get("stroke")).intValue();
            fillColor = ((Integer)StdResources.colors.get("fill")).intValue();

            leftX = StdResources.startItemLeftX;
            rightX = StdResources.startItemRightX;
            topY = StdResources.startItemTopY;
            bottomY = StdResources.startItemBottomY;
            
            leftHighlightX = StdResources.startLeftHighlightX;
            leftHighlightY = StdResources.startLeftHighlightY;
            rightHighlightX = StdResources.startRightHighlightX;
            rightHighlightY = StdResources.startRightHighlightY;
            
            highlightWidth = StdResources.startHighlightWidth;
            highlightHeight = StdResources.startHighlightHeight;

            // A zero highlight height makes the boxes square, using the width for both sides.
            if (highlightHeight == 0) {
                highlightHeight = highlightWidth;
            }
        }

        leftItem = new AnimatedImage();
        leftItem.setLayout(new LayoutHint(StdResources.startImageX, StdResources.startImageY));
        leftItem.setImage(0, "/start_middle_bar.png");

        rightItem = new ScrollingText((short)0, StdResources.startTextWidth, -1);
        rightItem.setHorizontalAlign((short)3);
        rightItem.setLayout(new LayoutHint(StdResources.startTextX, StdResources.startTextY));
        rightItem.setFont(0, (Font)StdResources.fonts.get("startMid"));
        rightItem.setForeground(0, ((Integer)StdResources.colors.get("txt")).intValue());
        
        // The order of addition sets the focus indices: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right. handleKey's tables and paint's per-slot positions rely on it.
        items = new Vector(4);

        topLeft = Widget.createStartTop("startItemTop");
        topLeft.setLayout(new LayoutHint(leftX, topY));
        items.addElement(topLeft);

        topRight = Widget.createStartTop("startItemTop");
        topRight.setLayout(new LayoutHint(rightX, topY));
        items.addElement(topRight);

        bottomLeft = Widget.createStartBottom("startItemBot");
        bottomLeft.setLayout(new LayoutHint(leftX, bottomY));
        items.addElement(bottomLeft);
        
        bottomRight = Widget.createStartBottom("startItemBot");
        bottomRight.setLayout(new LayoutHint(rightX, bottomY));
        items.addElement(bottomRight);

        bar = new StartBar(StdResources.startPanelWidth, StdResources.startPanelHeight,
                           leftItem, rightItem, items);
        bar.setLayout(new LayoutHint(StdResources.startPanelX,
                                     StdResources.startPanelY));
        return bar;
    }
    
    /**
     * Sets the inherited size and item list directly; the vector must hold exactly the four
     * widgets that create builds.
     */
    StartBar(final int width, final int height,
             final AnimatedImage leftItem, final TextItem rightItem,
             final Vector items)
    {
        this.width = width;
        this.height = height;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.items = items;
    }

    // - Container implementation -----------------------------------------------------------------

    public final void insertItem(int index, Item item)
    {
        // The slot set is fixed because handleKey and paint assume exactly four items.
        throw new RuntimeException("Operation not supported");
    }

    public final void removeItem(int index)
    {
        throw new RuntimeException("Operation not supported");
    }

    public final void removeAll()
    {
        throw new RuntimeException("Operation not supported");
    }

    public final boolean handleKey(int keyCode)
    {
        boolean result;
        int index;

        index = -1;
        result = true;

        // Select maps 0 to 3, 1 to 2, 2 to 0 and 3 to 1; deselect maps 0 to 2, 1 to 3, 2 to 1 and
        // 3 to 0. With no focus (-1) neither key matches a case, so the focus stays put while the
        // key still counts as handled.
        if (keyCode == selectKeyCode) {
            switch (focusIndex) {
                case 0: index = 3; break;
                case 1: index = 2; break;
                case 2: index = 0; break;
                case 3: index = 1; break;
            }
        } else if (keyCode == deselectKeyCode) {
            switch (focusIndex) {
                case 0: index = 2; break;
                case 1: index = 3; break;
                case 2: index = 1; break;
                case 3: index = 0; break;
            }
        } else if (keyCode == leftKeyCode) {
            // Adding 3 steps back by one, wrapping within the four slots: from 0 this gives 3.
            // From -1 it gives 2, and the right key gives 0.
            index = (focusIndex + 3) % 4;
        } else if (keyCode == rightKeyCode) {
            index = (focusIndex + 1) % 4;
        } else {
            // Only keys other than the four configured ones are left unconsumed.
            result = false;
        }

        if (index != -1) {
            setFocusIndex(index);
        }

        return result;
    }

    public final void paint(Graphics g)
    {
        final int originalX;
        final int originalY;

        originalX = g.getTranslateX();
        originalY = g.getTranslateY();
        
        // Each box is drawn at a slot origin taken from leftX or rightX and topY or bottomY. Both
        // top slots use paintLeftHighlight and both bottom slots use paintRightHighlight.
        if (focusIndex != 0) {
            g.translate(originalX + StartBar.leftX - g.getTranslateX(),
                        originalY + StartBar.topY - g.getTranslateY());
            paintLeftHighlight(g);
        }

        if (focusIndex != 1) {
            g.translate(originalX + StartBar.rightX - g.getTranslateX(),
                        originalY + StartBar.topY - g.getTranslateY());
            paintLeftHighlight(g);
        }

        if (focusIndex != 2) {
            g.translate(originalX + StartBar.leftX - g.getTranslateX(),
                        originalY + StartBar.bottomY - g.getTranslateY());
            paintRightHighlight(g);
        }

        if (focusIndex != 3) {
            g.translate(originalX + StartBar.rightX - g.getTranslateX(),
                        originalY + StartBar.bottomY - g.getTranslateY());
            paintRightHighlight(g);
        }

        final int leftX;
        final int leftY;

        leftX = horizontalOffset(leftItem);
        leftY = verticalOffset(leftItem);
        g.translate(originalX + leftX - g.getTranslateX(),
                    originalY + leftY - g.getTranslateY());
        leftItem.paint(g);

        TitleBar title;

        // The caption is reset on every paint: it is cleared when nothing has focus, and otherwise
        // it shows label 1 of the focused item, which must be a TitleBar.
        if (focusIndex < 0) {
            rightItem.setText(null);
        } else {
            title = (TitleBar)items.elementAt(focusIndex);
        
            rightItem.setText(title.getLabel(1));
        }

        final int rightX;
        final int rightY;

        rightX = horizontalOffset(rightItem);
        rightY = verticalOffset(rightItem);
        g.translate(originalX + rightX - g.getTranslateX(),
                    originalY + rightY - g.getTranslateY());
        rightItem.paint(g);
        
        // The translation is restored before super.paint, so the container's items are drawn from
        // the bar's own origin.
        g.translate(originalX - g.getTranslateX(), originalY - g.getTranslateY());
        super.paint(g);
    }

    // - Auxiliary methods  -----------------------------------------------------------------------

    private void paintLeftHighlight(Graphics g)
    {
        // Fill first, then the outline over it, with corner arcs of 5.
        g.setColor(StartBar.fillColor);
        g.fillRoundRect(StartBar.leftHighlightX, StartBar.leftHighlightY,
                        StartBar.highlightWidth, StartBar.highlightHeight, 5, 5);

        g.setColor(StartBar.strokeColor);
        g.drawRoundRect(StartBar.leftHighlightX, StartBar.leftHighlightY,
                        StartBar.highlightWidth, StartBar.highlightHeight, 5, 5);
    }

    private void paintRightHighlight(Graphics g)
    {
        g.setColor(StartBar.fillColor);
        g.fillRoundRect(StartBar.rightHighlightX, StartBar.rightHighlightY,
                        StartBar.highlightWidth, StartBar.highlightHeight, 5, 5);

        g.setColor(StartBar.strokeColor);
        g.drawRoundRect(StartBar.rightHighlightX, StartBar.rightHighlightY,
                        StartBar.highlightWidth, StartBar.highlightHeight, 5, 5);
    }    
}
