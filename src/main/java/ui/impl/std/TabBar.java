package ui.impl.std;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Tab bar control.
 * Draws a shape for every unselected tab, a header image with the head text
 * of the selected tab, a focus image over the selected tab, the tab images
 * and the selected item below the header.
 */
final class TabBar
    extends
        ItemHolder {
    /** Key to go to previous tab */
    private static int keyPrev = StdResources.keyCodes[5];

    /** Key to go to next tab */
    private static int keyNext = StdResources.keyCodes[6];

    /** Head text color */
    private static int textColor = ((Integer) StdResources.colors.get("txt")).
        intValue();

    /** Head text glow color */
    private static int textGlowColor = ((Integer) StdResources.colors.get("txtG")).
        intValue();

    /** Tab stroke color */
    private static int strokeColor = ((Integer) StdResources.colors.get("stroke")).
        intValue();

    /** Tab fill color */
    private static int fillColor = ((Integer) StdResources.colors.get("fill")).
        intValue();

    /** Tab background color */
    private static int tabBackColor = ((Integer)
                StdResources.colors.get("tabBck")).
            intValue();

    /** Left border, outer line color */
    private static int borderL1LColor =
            ((Integer) StdResources.colors.get("borderL1L")).intValue();

    /** Left border, inner line color */
    private static int borderL2LColor =
            ((Integer) StdResources.colors.get("borderL2L")).intValue();

    /** Right border, inner line color */
    private static int borderL1RColor =
            ((Integer) StdResources.colors.get("borderL1R")).intValue();

    /** Right border, outer line color */
    private static int borderL2RColor =
            ((Integer) StdResources.colors.get("borderL2R")).intValue();

    // *** Tab Bar Parameters ***

    /** Width of the slot one tab shape is centered in */
    private int barWidth;

    /** Width of one tab */
    private int tabWidth;

    /** Height of one tab */
    private int tabHeight;

    /** X coordinate of the first tab */
    private int firstTabX;

    /** Horizontal distance between two tabs */
    private int tabStep;

    /** Picture shown in header */
    private AnimatedImage headerImage;

    /** Focus image displayed over the selected tab */
    private AnimatedImage focusImage;

    /** Y position of the header image */
    private int headerY;

    /** Y position of the selected tab's head text */
    private int panelY;

    /** Tab head height */
    private int headHeight;

    /**
     * Creates a tab bar if the key matches the configured tab key.
     * 
     * @param key key of the requested component
     * 
     * @return new TabBar, or null if the key does not match
     */
    static final TabBar createForKey(final String key) {
        // Returns null unless a tab key is configured and equals the requested key, so a null key
        // always gives null.
        TabBar result = null;

        if (StdResources.tabKey != null && StdResources.tabKey.equals(key) ==
            true) {
            result = new TabBar(StdResources.tabBarWidth,
                            StdResources.tabBarHeight, StdResources.firstTabX,
                            StdResources.tabStep, StdResources.barWidth,
                            StdResources.tabWidth, StdResources.tabHeight,
                            StdResources.headerY, StdResources.panelY,
                            StdResources.headHeight);

            // Only bars made by this factory get the layout hint from StdResources.
            result.setLayout(new LayoutHint(StdResources.hintX,
                            StdResources.hintY));
        }
        return result;
    }

    // *** PUBLIC INTERFACE ***

    public TabBar(final int barWidth, final int barHeight,
        final int firstTabX, final int tabStep, final int tab1Width,
        final int stripWidth, final int stripHeight, final int headY,
        final int panelAllY, final int hHeight) {

        // Create item holder
        super();

        // Assign
        this.width = barWidth;
        this.height = barHeight;
        this.firstTabX = firstTabX;
        this.tabStep = tabStep;

        // The field barWidth is the slot width taken from tab1Width, while the parameter named
        // barWidth went to width above. Keep the two apart when editing.
        this.barWidth = tab1Width;
        this.tabWidth = stripWidth;
        this.tabHeight = stripHeight;
        this.headerY = headY;

        // Set up header
        headerImage = new AnimatedImage();
        headerImage.setImage(0, "/tab_header.png");

        // Set up focus image
        focusImage = new AnimatedImage();
        focusImage.setImage(0, "/tab_focus.png");

        this.panelY = panelAllY;
        this.headHeight = hHeight;
    }

    /**
     * Inserts item to the specified index.
     *
     * @param aIndex position of the new tab
     * @param aItem item to be inserted to items list
     */
    public final void insertItem(final int aIndex, final Item aItem) {
        // Insert to items list
        super.insertItem(aIndex, aItem);

        // Add a head text item and an empty tab image for the new tab
        itemTexts.insertElementAt(createTabHead(), aIndex);
        // items, itemTexts and itemValues stay index-aligned. paint reads the head text at
        // selectedIndex and the tab image at each tab index, so all three take the new entry at
        // the same aIndex.
        itemValues.insertElementAt(new AnimatedImage(), aIndex);
    }

    /**
     * Handles the previous and next tab keys to switch tabs and notifies the
     * owner.
     *
     * @param keyCode key code to handle
     * 
     * @return True if key was handled.
     */
    public final boolean handleKey(final int keyCode) {
        boolean result;
        // Keys the held items consume come first. Tab switching only sees keys that super leaves
        // unhandled.
        result = super.handleKey(keyCode);

        if (result == false) {
            if (keyCode == keyPrev) {
                // With no selection the key is not consumed and the owner is not notified.
                if (selectedIndex != -1) {
                    // Adding the size before the modulo keeps the index non-negative and wraps it:
                    // index 0 of 4 tabs gives (0 - 1 + 4) % 4 = 3.
                    setSelectedIndex((selectedIndex - 1 +
                                    items.size()) % items.size());
                    result = true;
                    // The owner is notified after the index changes, so it sees the new tab.
                    notifyOwner();
                }
            } else if (keyCode == keyNext) {
                if (selectedIndex != -1) {
                    // Wraps from the last tab to the first: index 3 of 4 tabs gives 0.
                    setSelectedIndex((selectedIndex + 1) % items.size());
                    result = true;
                    notifyOwner();
                }
            }
        }
        return result;
    }

    /**
     * Paints tab bar on provided graphics context including its panel with
     * chosen item.
     *
     * @param graph graphics context to paint on
     */
    public final void paint(final Graphics graph) {
        // Save original left and top for offset to absolute screen coord.
        int origLeft = graph.getTranslateX();
        // Graphics.translate is cumulative, so later steps reach absolute positions by translating
        // by origLeft + x - getTranslateX().
        int origTop = graph.getTranslateY();

        LookFactory lf = LookFactory.getInstance();

        // Background area from below the header image down to the bottom
        // coordinate given by the look
        int x0 = (width - headerImage.getWidth()) / 2;
        int y0 = headerY + headerImage.getHeight();
        int w0 = headerImage.getWidth();
        // The background runs from just below the header to the look's bottom coordinate. For
        // headerY 10 and a 30 pixel header, y0 is 40, and a bottom of 200 gives h0 160.
        int h0 = lf.getPanelCount() - y0;

        // Tab background
        graph.setColor(tabBackColor);
        graph.fillRect(x0, y0, w0, h0);

        // 2 pixel border on left
        graph.setColor(borderL1LColor);
        graph.drawLine(x0, y0, x0, lf.getPanelCount());
        graph.setColor(borderL2LColor);
        graph.drawLine(x0 + 1, y0, x0 + 1, lf.getPanelCount());

        // 2 pixel border on right
        graph.setColor(borderL1RColor);
        // The right lines sit at w0 - 2 and w0 - 1 so both fall inside the filled width. For x0 10
        // and w0 100 they are at 108 and 109.
        graph.drawLine(x0 + w0 - 2, y0, x0 + w0 - 2, lf.getPanelCount());
        graph.setColor(borderL2RColor);
        graph.drawLine(x0 + w0 - 1, y0, x0 + w0 - 1, lf.getPanelCount());

        // Unselected tabs
        graph.translate(firstTabX, 0);
        for (int iI = 0;iI < items.size(); iI++) {
            // The selected tab gets no shape, because the focus image is drawn at its slot
            // instead.
            if (iI != selectedIndex) {
                paintTab(graph);
            }
            // The step is taken for the selected tab too, so every slot stays at firstTabX + index
            // * tabStep.
            graph.translate(tabStep, 0);
        }

        // Header
        graph.translate(origLeft + (width - headerImage.getWidth()) / 2 -
            graph.getTranslateX(), origTop + headerY - graph.getTranslateY());

        // The header is painted after the tab shapes, so it covers them where they overlap.
        headerImage.paint(graph);

        // Paint head text item of the selected tab
        if (selectedIndex >= 0) {
            TextItem headTextItem = ((TextItem) itemTexts.elementAt(
                        selectedIndex));

            if (headTextItem != null) {
                graph.translate(origLeft + (width - headTextItem.getWidth()) /
                    2 - graph.getTranslateX(), origTop + panelY -
                    graph.getTranslateY());

                headTextItem.paint(graph);
            }
        }

        // Focus image on selected tab
        if (selectedIndex >= 0) {
            // Uses the same slot position as the tab shapes, at y 0 relative to the bar.
            graph.translate(origLeft + firstTabX + selectedIndex * tabStep -
                graph.getTranslateX(), origTop - graph.getTranslateY());
            focusImage.paint(graph);
        }

        // Paint tab images centered in the focus image area
        int focusWidth = focusImage.getWidth();
        int focusHeight = focusImage.getHeight();

        for (int iI = 0;iI < itemValues.size(); iI++) {
            AnimatedImage tabNumImage =
                (AnimatedImage) itemValues.elementAt(iI);

            if (tabNumImage != null) {
                int absNumX;
                int absNumY;
                // Centers each tab image in a focus-sized box at its slot. A focus width of 40 and
                // an image width of 16 give an inset of 12. These images are drawn after the focus
                // image, so they show on top of it.
                absNumX = firstTabX + iI * tabStep +
                    (focusWidth - tabNumImage.getWidth()) / 2;

                absNumY = (focusHeight - tabNumImage.getHeight()) / 2;

                graph.translate(origLeft + absNumX -
                    graph.getTranslateX(), origTop + absNumY -
                    graph.getTranslateY());

                tabNumImage.paint(graph);
            }
        }

        // Selected item below the header
        if (selectedIndex >= 0) {
            Item panelItem = (Item) items.elementAt(selectedIndex);

            if (panelItem != null) {
                // The selected item starts at the bar's left edge, at y0 just below the header.
                graph.translate(origLeft - graph.getTranslateX(), origTop +
                    y0 - graph.getTranslateY());

                panelItem.paint(graph);
            }
        }

        // Return to original offsets
        graph.translate(origLeft - graph.getTranslateX(), origTop -
            graph.getTranslateY());
    }

    // *** PRIVATE INTERFACE *** **************************************

    /**
     * Creates the head text item for one tab, using the "tabHead" font and
     * the tab text and glow colors.
     * 
     * @return ScrollingText of standard tab header style
     */
    private TextItem createTabHead() {
        TextItem newTextItem;
        newTextItem = new ScrollingText((short) 0, headHeight, -1);

        newTextItem.setFont(0, (Font) StdResources.fonts.get("tabHead"));

        newTextItem.setForeground(0, textGlowColor);
        newTextItem.setForeground(2, textColor);

        return newTextItem;
    }

    /** Paints one unselected tab shape centered in its slot. */
    private void paintTab(final Graphics graph) {
        // Centers the shape in its slot: a slot of 60 and a tab of 50 give an offset of 5.
        int offs = (barWidth - tabWidth) / 2;
        graph.setColor(fillColor);
        // drawRoundRect covers width + 1 by height + 1 pixels, so the - 1 keeps the outline within
        // tabWidth by tabHeight. The fill uses the same size so it lines up with the outline.
        graph.fillRoundRect(offs, 0, tabWidth - 1, tabHeight - 1, 5, 5);
        graph.setColor(strokeColor);
        graph.drawRoundRect(offs, 0, tabWidth - 1, tabHeight - 1, 5, 5);
    }
}
