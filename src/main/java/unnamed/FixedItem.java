package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Square widget that paints the owning screen's marker sprite.
 *
 * The item is not focusable and takes no callbacks, commands or layout;
 * those methods are no-ops.
 */
public final class FixedItem implements Widget {

    /** Owning screen whose marker sprite is painted. */
    public final GuidanceScreen screen;

    /** First sprite parameter. */
    private int offsetX;

    /** Second sprite parameter. */
    private int offsetY;

    /** Third sprite parameter. */
    private int alpha;

    /** Pixel size (width and height — always square). */
    private int size;

    /**
     * Creates a fixed item.
     *
     * @param owner owning screen
     * @param s     size in pixels (width and height are the same)
     * @param sx    first sprite parameter
     * @param sy    second sprite parameter
     * @param alpha third sprite parameter
     */
    public FixedItem(GuidanceScreen owner, int s, int sx, int sy, int alpha) {
        this.screen = owner;
        this.size = s;
        this.offsetX = sx;
        this.offsetY = sy;
        this.alpha = alpha;
    }

    /**
     * Returns the item's pixel size.
     */
    public final int getWidth() {
        return this.size;
    }

    /**
     * Returns the item's pixel size; the item is square.
     */
    public final int getHeight() {
        return this.size;
    }

    /**
     * Paints the marker sprite at the origin. While an action is set and
     * highlighted, the frame is derived from the action index; otherwise
     * frame 0 is used.
     */
    public final void paint(Graphics g) {
        // set the sprite parameters
        this.screen.markerSprite.setSource(this.offsetX, this.offsetY, this.alpha);

        if (this.screen.actionIndex != -1 && this.screen.actionHighlighted) {
            this.screen.markerSprite.setFrame(10 - this.screen.actionIndex);
        } else {
            this.screen.markerSprite.setFrame(0);
        }

        // draw at the current translation origin
        this.screen.markerSprite.setPosition(0, 0);

        this.screen.markerSprite.paint(g);
    }

    // The following methods are no-ops: the item takes no model, listeners,
    // key handler, commands, layout or flags.

    public final void setModel(Display2 listener) {
    }

    public final void setStyle(ScreenSelectListener listener) {
    }

    public final void setRenderer(Drawer handler) {
    }

    public final boolean isFocusable(int keyCode) {
        return false;
    }

    public final void setCommands(Command[] cmds) {
    }

    public final CoordPair getLayout() {
        return null;
    }

    public final void setLayout(CoordPair layout) {
    }

    public final int getFlags() {
        return 0;
    }

    public final void addFlag(int flag) {
    }

    public final void removeFlag(int flag) {
    }
}
