/*
 * Supplies simple painted widgets for a theme: createElement turns a key into a background icon
 * panel or one of four ThemeElement kinds, trying each factory in a fixed order and returning null
 * when none accepts the key. Colors and knob geometry are read once from Theme when the class
 * loads and shared by all elements, so later changes to Theme are not picked up. Each element
 * keeps only its kind, size and layout; paint dispatches on the kind, while the other Widget
 * methods do nothing, report no flags and decline focus.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class ThemeElement
implements Widget {
    private int width;
    private int height;
    /**
     * Kind set by the factory: 1 border, 2 switch, 3 frame, 4 cross; any other value paints
     * nothing.
     */
    private short type;
    private CoordPair layout;
    private static int fillColor;
    private static int boxDark;
    private static int boxLight;
    private static int bgColor;
    private static int popupColor;
    private static int borderColor1l;
    private static int borderColor2l;
    private static int borderColor1r;
    private static int borderColor2r;
    private static int stroke;
    private static int knob1x;
    private static int knob1y;
    private static int knob2x;
    private static int knob2y;
    private static int knobSize;

    static {
        // Each lookup casts a map entry to Integer, so every named color must be present in
        // Theme.colors when the class is first used.
        bgColor = ((Integer)Theme.colors.get("bck")).intValue();
        popupColor = ((Integer)Theme.colors.get("popBck")).intValue();
        borderColor1l = ((Integer)Theme.colors.get("borderL1L")).intValue();
        borderColor2l = ((Integer)Theme.colors.get("borderL2L")).intValue();
        borderColor1r = ((Integer)Theme.colors.get("borderL1R")).intValue();
        borderColor2r = ((Integer)Theme.colors.get("borderL2R")).intValue();
        fillColor = ((Integer)Theme.colors.get("fill")).intValue();
        stroke = ((Integer)Theme.colors.get("stroke")).intValue();
        knob1x = Theme.knob1X;
        knob1y = Theme.knob1Y;
        knob2x = Theme.knob2X;
        knob2y = Theme.knob2Y;
        knobSize = Theme.knobSize;
        boxDark = ((Integer)Theme.colors.get("boxDark")).intValue();
        boxLight = ((Integer)Theme.colors.get("boxLight")).intValue();
    }

    // Tries each kind of element in turn; null if the key matches none
    public static final Widget createElement(String key) {
        // The first factory that accepts the key wins, so a key matching several gets the earliest
        // kind.
        Widget component;
        if ((component = createPanel(key)) == null) {
            component = createBorder(key);
        }

        if (component == null) {
            component = createSwitch(key);
        }

        if (component == null) {
            component = createFrame(key);
        }

        if (component == null) {
            component = createCross(key);
        }

        return component;
    }

    /**
     * Returns an IconItem rather than a ThemeElement, built from the factory's icon set and given
     * the background color.
     */
    public static final Widget createPanel(String key) {
        IconItem component = null;
        if (key.equals(Theme.backPanelKey)) {
            UiFactory uiFactory = UiFactory.getInstance();
            component = new IconItem(uiFactory.getIconSet(), uiFactory.getIconSize());
            component.setIcon(0, bgColor);
        }

        return component;
    }

    /**
     * The key's index in Theme.indexedColors selects the width and height from the parallel
     * indexed arrays.
     */
    public static final Widget createBorder(String key) {
        ThemeElement component = null;
        Integer index = (Integer)Theme.indexedColors.get(key);
        if (index != null) {
            int i = index.intValue();
            component = new ThemeElement((short)1, Theme.indexedWidths[i], Theme.indexedHeights[i]);
            component.setLayout(new CoordPair((short)3, (short)2));
        }

        return component;
    }

    public static final Widget createSwitch(String key) {
        ThemeElement component = null;
        if (key.equals(Theme.popupKey)) {
            component = new ThemeElement((short)2, Theme.popupWidth, Theme.popupHeight);
            component.setLayout(new CoordPair((short)3, (short)2));
        }

        return component;
    }

    public static final Widget createFrame(String key) {
        ThemeElement element = null;
        if (key.equals(Theme.fillKey)) {
            // Uses the square frame size for both sides, as createCross does.
            element = new ThemeElement((short)3, Theme.frameSize, Theme.frameSize);
        }

        return element;
    }

    public static final Widget createCross(String key) {
        ThemeElement element = null;
        if (key.equals(Theme.frameKey)) {
            element = new ThemeElement((short)4, Theme.frameSize, Theme.frameSize);
        }

        return element;
    }

    public ThemeElement(short theme_, int w, int h) {
        type = theme_;
        width = w;
        height = h;
    }

    public final void setModel(CanvasCallback model) {
    }

    public final void setStyle(ScreenSelectListener style) {
    }

    public final void setCommands(Command[] commands) {
    }

    public final boolean isFocusable(int clipX) {
        return false;
    }

    public final void setRenderer(Drawer renderer) {
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final CoordPair getLayout() {
        return layout;
    }

    public final void setLayout(CoordPair layout) {
        this.layout = layout;
    }

    public final int getFlags() {
        return 0;
    }

    public final void addFlag(int flag) {
    }

    public final void removeFlag(int flag) {
    }

    public final void paint(Graphics g) {
        switch(type) {
            case 1:
                paintBorder(g);
                return;
            case 2:
                paintSwitch(g);
                return;
            case 3:
                paintFrame(g);
                return;
            case 4:
                paintCross(g);
                return;
            default:
                return;
        }
    }

    /**
     * Fills with the popup color, then draws two one-pixel columns at each side in differing
     * colors; width 40 puts them at x 0, 1, 38 and 39.
     */
    private void paintBorder(Graphics g) {
        g.setColor(popupColor);
        g.fillRect(0, 0, width, height);
        g.setColor(borderColor1l);
        g.drawLine(0, 0, 0, height - 1);
        g.setColor(borderColor2l);
        g.drawLine(1, 0, 1, height - 1);
        g.setColor(borderColor1r);
        g.drawLine(width - 2, 0, width - 2, height - 1);
        g.setColor(borderColor2r);
        g.drawLine(width - 1, 0, width - 1, height - 1);
    }

    /**
     * Sizes are reduced by one because MIDP outlines cover one pixel more than the given width and
     * height, so each knob fits within knobSize pixels.
     */
    private void paintSwitch(Graphics g) {
        paintBorder(g);
        g.setColor(fillColor);
        g.fillRoundRect(knob1x, knob1y, knobSize - 1, knobSize - 1, 5, 5);
        g.fillRoundRect(knob2x, knob2y, knobSize - 1, knobSize - 1, 5, 5);
        g.setColor(stroke);
        g.drawRoundRect(knob1x, knob1y, knobSize - 1, knobSize - 1, 5, 5);
        g.drawRoundRect(knob2x, knob2y, knobSize - 1, knobSize - 1, 5, 5);
    }

    /**
     * Draws a dark rounded outline, then the same outline in the light color clipped to start at
     * (2, 2), so only its right and lower edges show. The caller's clip is saved first and
     * restored last, because clipRect only narrows it and later painting would stay clipped.
     */
    private void paintFrame(Graphics g) {
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        g.setColor(boxDark);
        g.drawRoundRect(0, 0, this.width - 1, this.height - 1, 5, 5);
        g.clipRect(2, 2, this.width, this.height);
        g.setColor(boxLight);
        g.drawRoundRect(0, 0, this.width - 1, this.height - 1, 5, 5);
        g.setClip(x, y, width, height);
    }

    /**
     * Draws a light line through the center each way with a dark line one pixel left or above it,
     * so width 20 gives light at x 10 and dark at x 9, then adds the frame outline.
     */
    private void paintCross(Graphics g) {
        int centerX = width / 2;
        int centerY = height / 2;
        g.setColor(boxLight);
        g.drawLine(0, centerY, width - 1, centerY);
        g.drawLine(centerX, 0, centerX, height - 1);
        g.setColor(boxDark);
        g.drawLine(0, centerY - 1, width - 1, centerY - 1);
        g.drawLine(centerX - 1, 0, centerX - 1, height - 1);
        paintFrame(g);
    }
}
