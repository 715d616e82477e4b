package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Soft key bar: shows the labels of the left and right soft keys and an
 * icon for the center key.
 */
public final class SoftKeyBar implements ViewItemMarker {
    
    private Item leftLabel;
    private Item rightLabel;
    private IconItem centerText;
    private int originX;
    private int originY;
    private int labelY;
    private int width; 
    private int height; 
    private int flags = 0;
    private CoordPair background;

    /**
     * Creates a new SoftKeyBar from the current theme, or returns
     * <code>null</code> if the given theme is not the current one.
     *
     * @param theme - Theme name.
     *
     * @return A new SoftKeyBar.
     */
    public static final SoftKeyBar create(String theme) {
        SoftKeyBar skb = null;

        if (Theme.currentName != null && Theme.currentName.equals(theme)) {
            skb = new SoftKeyBar(Theme.width, Theme.height, 
                                 Theme.labelWidth, Theme.originX, 
                                 Theme.originY, Theme.labelY, 
                                 (Integer)Theme.colors.get("menuTxt"), 
                                 (Font)Theme.fonts.get("menu"));
        }

        return skb;
    }

    /**
     * Constructor for class SoftKeyBar.
     *
     * @param width - Bar width, used for right and center alignment.
     * @param height - Bar height.
     * @param labelWidth - Width for the displayed softkey label.
     * @param originX - X coord of the rendering origin.
     * @param originY - Y coord of the rendering origin.
     * @param labelY - Y coord for the center icon.
     * @param labelColor - Color for labels text.
     * @param f - Label font.
     */
    private SoftKeyBar(int width, int height, int labelWidth, int originX,
                       int originY, int labelY, int labelColor, Font f) {
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.originY = originY;
        this.labelY = labelY;
        
        leftLabel = new ScrollableTextField((short) 0,
                                            labelWidth, -1);
        leftLabel.align = 1;
        leftLabel.setColor(0, labelColor);
        leftLabel.setFont(0, f);
        rightLabel = new ScrollableTextField((short) 0, 
                                             labelWidth, -1);
        rightLabel.align = 2;
        rightLabel.setColor(0, labelColor);
        rightLabel.setFont(0, f);
        centerText = new IconItem();
        /* Default layout for soft key bars. */
        background = new CoordPair((short) 3, (short) 2);
    }

    public final void setModel(CanvasCallback model) {
        // Not required in this implementation.
    }

    /**
     * This bar keeps no style, so the call does nothing.
     */
    public final void setStyle(ScreenSelectListener s) {
        // Not considered.
    }

    public final void setCommands(Command[] commands) {
        // Soft key labels are set through setKeyLabel instead.
    }
    
    public final boolean isFocusable(int index) {
        /* No focusable elements included in this specialized view item. */
        return false;
    }

    public final void setRenderer(Drawer renderer) {
    }

    public final int getFlags() {
        return flags;
    }

    public final void addFlag(int flag) {
        // Only bit 4 is kept. Every other flag bit is dropped.
        flags |= flag & 4;
    }
    public final void removeFlag(int flag) {
        // Only bit 4 is cleared. Every other stored flag bit is kept.
        flags &= ~(flag & 4);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final CoordPair getLayout() {
        return background;
    }

    public final void setLayout(CoordPair bg) {
    }

    /**
     * Paints the softkey bar using the coordinates set when the theme 
     * was applied.
     */
    public final void paint(Graphics g) {
        // The caller's translation is saved so paint can leave it exactly as it found it.
        int oldTX = g.getTranslateX();
        int oldTY = g.getTranslateY();
        g.translate(originX, originY);
        leftLabel.paint(g);
        // Each translate is relative, so the current translation is subtracted to reach an
        // absolute target. Here that target is oldTX + width - rightLabel width, right-aligned on
        // the bar, with Y left at originY.
        g.translate(oldTX + width - originX - rightLabel.getWidth() - 
                        g.getTranslateX(),
                    0);
        rightLabel.paint(g);
        // The center icon goes to x = oldTX + (width - icon width) / 2 and y = oldTY + labelY. For
        // example, with width 176 and icon width 20, it lands at oldTX + 78.
        g.translate(oldTX + (width - centerText.getWidth()) / 2 - 
                        g.getTranslateX(),
                    oldTY + labelY - g.getTranslateY());
        centerText.paint(g);
        // Restores the caller's translation.
        g.translate(oldTX - g.getTranslateX(), oldTY - g.getTranslateY());
    }

    public final void setKeyLabel(short keyID, Command command) {
        switch(keyID) {
            case 0: // left soft key
                if (command != null) {
                    leftLabel.setText(command.getLabel());
                } else {
                    leftLabel.setText((String)null);
                }
                break;
            case 1: // right soft key
                if (command != null) {
                    rightLabel.setText(command.getLabel());
                } else {
                    rightLabel.setText((String)null);
                }
                break;
            case 2: // center icon
                if (command != null) {
                    // For the center key, the command's long label is used as the image name, not
                    // as text.
                    centerText.setImage(0, command.getLongLabel());
                } else {
                    centerText.setImage(0, null);
                }
                break;
            default: 
                // Only key IDs 0 (left), 1 (right) and 2 (center) are accepted.
                throw new IllegalArgumentException("Unknown key ID: " + 
                                                   keyID);
        }
    }
}
