/*
 * A non-focusable Widget of fixed size that paints two vertical lines joined by a horizontal line
 * at mid-height, surrounded by an outline. The colours are read once from UILook in the static
 * block. create maps a style name through the styles table to a kind code, and only kind 0
 * (Theme.OUTLINE_KEY) is built. Most setters are no-ops; only the layout and the flag bits are
 * kept.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.impl.std.UILook;

public final class OutlineRenderer implements Widget {
    /**
     * Maps style names to kind codes; only Theme.OUTLINE_KEY is registered.
     */
    private static Hashtable styles = new Hashtable(10);
    private int width;
    private int height;
    private int flags = 0;
    /**
     * Shared by all instances and set only in the static initializer.
     */
    private static int outlineColor;
    private static int selectedColor;
    private static int normalColor;
    private short kind;
    private CoordPair layout;

    static {
        UILook look = UILook.getInstance();
        styles.put(Theme.OUTLINE_KEY, new Short((short) 0));
        outlineColor = look.getColor("gdnceOutline");
        selectedColor = look.getColor("gdnceScaleS");
        normalColor = look.getColor("gdnceScaleNS");
    }

    /**
     * Returns null for an unregistered style or for any kind other than 0.
     */
    public static final Widget create(String style) {
        Short type = null;
        if ((type = (Short) styles.get(style)) == null) {
            return null;
        }
        switch (type.shortValue()) {
            case 0:
                return new OutlineRenderer(type.shortValue(), Theme.OUTLINE_WIDTH, Theme.OUTLINE_HEIGHT);
            default:
                return null;
        }
    }

    public OutlineRenderer(short type, int width, int height) {
        this.kind = type;
        this.width = width;
        this.height = height;
    }

    @Override // Widget
    public final void setModel(CanvasCallback callback) {
    }

    @Override // Widget
    public final void setStyle(ScreenSelectListener style) {
    }

    @Override // Widget
    public final void setCommands(Command[] forms) {
    }

    @Override // Widget
    public final boolean isFocusable(int form) {
        return false;
    }

    @Override // Widget
    public final void setRenderer(Drawer drawer) {
    }

    @Override // Widget
    public final int getWidth() {
        return this.width;
    }

    @Override // Widget
    public final int getHeight() {
        return this.height;
    }

    @Override // Widget
    public final CoordPair getLayout() {
        return this.layout;
    }

    @Override // Widget
    public final void setLayout(CoordPair coordinates) {
        this.layout = coordinates;
    }

    @Override // Widget
    public final int getFlags() {
        return this.flags;
    }

    @Override // Widget
    public final void addFlag(int flag) {
        this.flags |= flag;
    }

    @Override // Widget
    public final void removeFlag(int flag) {
        // flag ^ -1 is the bitwise NOT, so only those bits are cleared. Example: flags 6 with flag
        // 2 removed gives 6 & ~2 = 4.
        this.flags &= flag ^ (-1);
    }

    @Override // Widget
    public final void paint(Graphics g) {
        switch (this.kind) {
            case 0:
                // Example: a 10×20 widget gives right 9, midY 10 and bottom 19. Its outline copies
                // reach x = -1 and y = 20, one pixel outside the widget bounds.
                int right = this.width - 1;
                int midY = this.height / 2;
                int bottom = this.height - 1;
                g.setColor(outlineColor);
                // outline: the shape drawn again at the four diagonal one-pixel offsets
                g.drawLine(1, 1, 1, bottom + 1);
                g.drawLine(right + 1, 1, right + 1, bottom + 1);
                g.drawLine(1, midY + 1, right + 1, midY + 1);
                g.drawLine(-1, -1, -1, bottom - 1);
                g.drawLine(right - 1, -1, right - 1, bottom - 1);
                g.drawLine(-1, midY - 1, right - 1, midY - 1);
                g.drawLine(1, -1, 1, bottom - 1);
                g.drawLine(right + 1, -1, right + 1, bottom - 1);
                g.drawLine(1, midY - 1, right + 1, midY - 1);
                g.drawLine(-1, 1, -1, bottom + 1);
                g.drawLine(right - 1, 1, right - 1, bottom + 1);
                g.drawLine(-1, midY + 1, right - 1, midY + 1);
                // The whole flag word is compared, so flags 2 picks the selected colour but flags
                // 6 (2 plus 4) does not.
                if (this.flags == 2) {
                    g.setColor(selectedColor);
                } else {
                    g.setColor(normalColor);
                }
                // The main lines are drawn last so they sit on top of the outline.
                g.drawLine(0, 0, 0, bottom);
                g.drawLine(right, 0, right, bottom);
                g.drawLine(0, midY, right, midY);
                return;
            default:
                return;
        }
    }
}
