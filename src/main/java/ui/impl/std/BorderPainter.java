package ui.impl.std;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * An item to paint a shape or border: a bordered background, a focus frame,
 * a box or a cross.
 */
final class BorderPainter implements Item {
    /**
     * Background color (used for the background).
     */
    private static int backgroundColor =
            ((Integer) StdResources.colors.get("bck")). intValue();
    /**
     * Background color of a popup (used for the background).
     */
    private static int popupBgColor =
            ((Integer) StdResources.colors.get("popBck")).intValue();
    /**
     * Color1 of the popup border (left side, used for the background).
     */
    private static int borderLight1Left =
            ((Integer) StdResources.colors.get("borderL1L")).intValue();
    /**
     * Color2 of the popup border (left side, used for the background).
     */
    private static int borderLight2Left =
            ((Integer) StdResources.colors.get("borderL2L")).intValue();
    /**
     * Color1 of the popup border (right side, used for the background).
     */
    private static int borderLight1Right =
            ((Integer) StdResources.colors.get("borderL1R")).intValue();
    /**
     * Color2 of the popup border (right side, used for the background).
     */
    private static int borderLight2Right =
            ((Integer) StdResources.colors.get("borderL2R")).intValue();
    /**
     * The color with which the objects are filled.
     */
    private static int fillColor =
            ((Integer) StdResources.colors.get("fill")).intValue();
    /**
     * The color with which the filled objects are stroked.
     */
    private static int strokeColor =
            ((Integer) StdResources.colors.get("stroke")).intValue();
    /**
     * Top left X coordinate for thumb1 (used for frames).
     */
    private static int thumb1X = StdResources.frameThumb1X;
    /**
     * Top left Y coordinate for thumb1 (used for frames).
     */
    private static int thumb1Y = StdResources.frameThumb1Y;
    /**
     * Top left X coordinate for thumb2 (used for frames).
     */
    private static int thumb2X = StdResources.frameThumb2X;
    /**
     * Top left Y coordinate for thumb2 (used for frames).
     */
    private static int thumb2Y = StdResources.frameThumb2Y;
    /**
     * Thumb size (used for frames).
     */
    private static int thumbSize = StdResources.frameThumbSize;
    /**
     * The color in which to paint the dark edges of the box.
     */
    private static int darkEdgeColor =
            ((Integer) StdResources.colors.get("boxDark")).intValue();
    /**
     * The color in which to paint the light edges of the box.
     */
    private static int lightEdgeColor =
            ((Integer) StdResources.colors.get("boxLight")).intValue();
    /**
     * Kind of the item: 1 bordered background, 2 focus frame, 3 box,
     * 4 cross.
     */
    private short kind;

    /**
     * Width (in pixels).
     */
    private int width;
    /**
     * Height (in pixels).
     */
    private int height;
    /**
     * Layout specification.
     */
    private LayoutHint padding;

    /**
     * Returns a new item instance based on the specified configuration key.
     *
     * @param key panel configuration.
     * @return an item or <code>null</code> if there is no component with
     *         the specified key.
     */
    static final Item create(String key) {
        Item result = null;

        // Factories are tried in this order and the first non-null result wins. A key matching
        // several templates gets the earliest kind, and the result is null when none matches.
        if ((result = createBackground(key)) == null &&
                (result = createBorderedPanel(key)) == null &&
                (result = createFocusFrame(key)) == null &&
                (result = createBox(key)) == null) {
            result = createCross(key);
        }
        return result;
    }

    /**
     * Returns the display background (as an AnimatedImage instance).
     *
     * @param key panel configuration.
     * @return The display background or null if there is no component with
     *         the specified key.
     */
    static final Item createBackground(String key) {
        AnimatedImage result = null;

        // The background is an AnimatedImage rather than a BorderPainter; only its color slot 0 is
        // set here.
        if (key.equals(StdResources.backgroundTemplate)) {
            final LookFactory lookFactory = LookFactory.getInstance();

            result = new AnimatedImage(lookFactory.getFrameCount(),
                    lookFactory.getPanelCount());
            result.setColor(0, backgroundColor);
        }
        return result;
    }

    /**
     * Returns an item painting a bordered background.
     *
     * @param key panel configuration.
     * @return a border item or <code>null</code> if there is no component with
     *         the specified key.
     */
    static final Item createBorderedPanel(String key) {
        BorderPainter result = null;

        final Integer index;

        // The map gives an index into the panel width and height arrays; unknown keys give null.
        if ((index = (Integer) StdResources.panelTemplates.get(key)) != null) {
            final int i = index.intValue();

            (result = new BorderPainter(
                    (short) 1,
                    StdResources.panelWidths[i],
                    StdResources.panelHeights[i]))
                    .setLayout(new LayoutHint((short) 3, (short) 2));
        }
        return result;
    }

    /**
     * Returns a border item to indicate a focused component.
     *
     * @param key panel configuration.
     * @return a border item or <code>null</code> if there is no component with
     *         the specified key.
     */
    static final Item createFocusFrame(String key) {
        BorderPainter result = null;

        if (key.equals(StdResources.focusFrameTemplate)) {
            (result = new BorderPainter((short) 2,
                    StdResources.focusFrameWidth,
                    StdResources.focusFrameHeight))
                    .setLayout(new LayoutHint((short) 3, (short) 2));
        }
        return result;
    }

    /**
     * Returns a border item of a box type.
     *
     * @param key panel configuration.
     * @return a border item or <code>null</code> if there is no component with
     *         the specified key.
     */
    static final Item createBox(String key) {
        BorderPainter result = null;

        if (key.equals(StdResources.boxTemplate)) {
            // Box and cross items get no layout hint, so getLayout returns null for them.
            result = new BorderPainter((short) 3,
                    StdResources.boxSize, StdResources.boxSize);
        }
        return result;
    }

    /**
     * Returns a border item of a cross type.
     *
     * @param key panel configuration.
     * @return a border item or <code>null</code> if there is no component with
     *         the specified key.
     */
    static final Item createCross(String key) {
        BorderPainter result = null;

        if (key.equals(StdResources.crossTemplate)) {
            result = new BorderPainter((short) 4,
                    StdResources.boxSize, StdResources.boxSize);
        }
        return result;
    }

    /**
     * Constructor.
     *
     * @param kind   the kind of this item.
     * @param width  width (in pixels).
     * @param height height (in pixels).
     */
    public BorderPainter(short kind, int width, int height) {
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the listener of the item (optional).
     *
     * @param listener item listener.
     */
    public final void setListener(PanelListener listener) {
        // dummy: items of this class do not have a listener
    }

    /**
     * Sets the invalidation handler.
     *
     * @param handler invalidate event listener.
     */
    public final void setHandler(InvalidateListener handler) {
        // does not need an invalidation handler
    }

    /**
     * Sets the item commands.
     *
     * @param commands commands to associate with this item.
     */
    public final void setCommands(Command[] commands) {
        // dummy: items of this class do not have commands
    }

    /**
     * Handles a key event.
     *
     * @param kind indicates the kind of the key that has been pressed.
     * @return true if this key has been handled, false otherwise.
     */
    public final boolean handleKey(int kind) {
        // items of this class do not handle key events
        return false;
    }

    /**
     * Sets the key event handler.
     *
     * @param handler key event handler.
     */
    public final void setKeyHandler(KeyHandler handler) {
    }

    /**
     * Returns the width of the item.
     *
     * @return the width of the component's bounding area (in pixels).
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the height of the item.
     *
     * @return the height of the component's bounding area (in pixels).
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns the layout specification.
     *
     * @return layout specification.
     */
    public final LayoutHint getLayout() {
        return this.padding;
    }

    /**
     * Sets the layout specification.
     *
     * @param layout hint specifying where the component should float in regard
     *               to its container.
     */
    public final void setLayout(LayoutHint layout) {
        this.padding = layout;
    }

    /**
     * Returns the current flags for the component.
     *
     * @return current component flags.
     */
    public final int getFlags() {
        // Flags are always 0; addFlags and removeFlags ignore their argument.
        return 0;
    }

    /**
     * Adds the specified flags to the component's flags.
     *
     * @param flags encoded flag values.
     */
    public final void addFlags(int flags) {
    }

    /**
     * Removes the specified flags from the component's flags.
     *
     * @param flags encoded flag values.
     */
    public final void removeFlags(int flags) {
    }

    /**
     * Paints the item.
     *
     * @param g the paint graphics.
     */
    public final void paint(Graphics g) {
        // kind is fixed at construction, and any value outside 1 to 4 paints nothing.
        switch (kind) {
            case 1:
                paintBackground(g);
                break;
            case 2:
                paintBorderedFrame(g);
                break;
            case 3:
                paintBox(g);
                break;
            case 4:
                paintCross(g);
                break;
            default:
                break;
        }
    }

    /**
     * Paints a bordered display background.
     *
     * @param g the paint graphics.
     */
    private void paintBackground(Graphics g) {
        // The fill covers the whole item. Only the left and right sides get a border, two pixels
        // each; top and bottom have none.
        g.setColor(popupBgColor);
        g.fillRect(0, 0, width, height);

        // paint the border
        // left
        g.setColor(borderLight1Left);
        g.drawLine(0, 0, 0, height - 1);
        g.setColor(borderLight2Left);
        g.drawLine(1, 0, 1, height - 1);
        // right
        g.setColor(borderLight1Right);
        // drawLine includes both end points, so the right columns are width-2 and width-1 and the
        // rows run to height-1. For width 100 the border columns are 0, 1, 98 and 99.
        g.drawLine(width - 2, 0, width - 2, height - 1);
        g.setColor(borderLight2Right);
        g.drawLine(width - 1, 0, width - 1, height - 1);
    }

    /**
     * Paints a bordered frame.
     *
     * @param g the paint graphics.
     */
    private void paintBorderedFrame(Graphics g) {
        // (1) draw the border
        paintBackground(g);

        // (2) paint the shapes
        g.setColor(fillColor);
        // drawRoundRect covers width+1 pixels, so thumbSize - 1 makes each thumb exactly thumbSize
        // pixels wide. The fill comes before the stroke so the outline stays on top.
        g.fillRoundRect(thumb1X, thumb1Y, thumbSize - 1, thumbSize - 1, 5, 5);
        g.fillRoundRect(thumb2X, thumb2Y, thumbSize - 1, thumbSize - 1, 5, 5);
        g.setColor(strokeColor);
        g.drawRoundRect(thumb1X, thumb1Y, thumbSize - 1, thumbSize - 1, 5, 5);
        g.drawRoundRect(thumb2X, thumb2Y, thumbSize - 1, thumbSize - 1, 5, 5);
    }

    /**
     * Paints a box border.
     *
     * @param g the paint graphics.
     */
    private void paintBox(Graphics g) {
        // store the clip
        final int x = g.getClipX();
        // Saves the caller's clip, which the light pass below narrows.
        final int y = g.getClipY();
        final int w = g.getClipWidth();
        final int h = g.getClipHeight();

        // Two passes over the same outline: dark everywhere first, then light only where x and y
        // are at least 2. The top and left edges stay dark and the right and bottom edges turn
        // light; for width 20 the light part is column 19 and row 19.
        g.setColor(darkEdgeColor);
        g.drawRoundRect(0, 0, width - 1, height - 1, 5, 5);
        // clipRect only intersects with the current clip, so the caller's clip has to be restored
        // afterwards.
        g.clipRect(2, 2, width, height);
        g.setColor(lightEdgeColor);
        g.drawRoundRect(0, 0, width - 1, height - 1, 5, 5);
        g.setClip(x, y, w, h);
    }

    /**
     * Paints a cross border.
     *
     * @param g the paint graphics.
     */
    private void paintCross(Graphics g) {
        // Integer halves: for width 15 the light vertical line is column 7 and the dark one column
        // 6.
        final int hW = width / 2;
        final int hH = height / 2;

        g.setColor(lightEdgeColor);
        g.drawLine(0, hH, width - 1, hH);
        g.drawLine(hW, 0, hW, height - 1);

        // The dark lines lie one pixel left of and above the light ones.
        g.setColor(darkEdgeColor);
        g.drawLine(0, hH - 1, width - 1, hH - 1);
        g.drawLine(hW - 1, 0, hW - 1, height - 1);

        // The box outline is drawn last, over the line ends at the edges.
        paintBox(g);
    }
}
