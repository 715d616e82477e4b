/*
 * A soft-key bar item that shows a left label, a right label and a centred hint image, set through
 * setCommand slots 0, 1 and 2. create builds it from StdResources sizes, the menuTxt colour and
 * the menu font; the two labels are scrolling text items of a fixed width. paint places the three
 * parts by moving the Graphics translation and puts the caller's translation back at the end. The
 * layout, listener, command and key methods are empty, so the bar takes no input and keeps the
 * layout hint it was built with.
 */
package ui.impl.std;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandItem;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.TextItem;

final class SoftKeyBar implements CommandItem {
    private int width;
    
    private int height;
    
    /**
     * Inset of the left label from the left edge. paint also uses it as the right label's inset
     * from the right edge.
     */
    private int offsetX;
    
    /**
     * Vertical offset shared by both labels; paint changes only x between them.
     */
    private int offsetY;
    
    /**
     * Top of the hint image, measured from the bar's top.
     */
    private int hintY;
    
    /**
     * Holds at most bit 4; addFlags and removeFlags mask out every other bit.
     */
    private int state;
    
    private TextItem leftLabel;
    
    private TextItem rightLabel;
    
    private AnimatedImage hint;
    
    private LayoutHint layout;
    
    static final SoftKeyBar create(final String id) {
        SoftKeyBar softKeyBar = null;
        if (StdResources.softKeyBarKey != null && StdResources.softKeyBarKey.equals(id)) {
            softKeyBar = new SoftKeyBar(StdResources.softKeyWidth, StdResources.softKeyHeight, StdResources.softKeyLabelWidth, StdResources.softKeyOffsetX, StdResources.softKeyOffsetY, StdResources.softKeyHintY, (Integer) StdResources.colors.get("menuTxt"), (Font) StdResources.fonts.get("menu"));
        }
        return softKeyBar;
    }
    
    /**
     * The colour argument becomes the labels' foreground colour. Both labels have the same width
     * and font and differ only in alignment.
     */
    private SoftKeyBar(final int width, final int height, final int labelWidth, final int offsetX, final int offsetY, final int hintY, final int background, final Font font) {
        this.state = 0;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.hintY = hintY;
        (this.leftLabel = new ScrollingText((short)0, labelWidth, -1)).setHorizontalAlign((short)1);
        this.leftLabel.setForeground(0, background);
        this.leftLabel.setFont(0, font);
        (this.rightLabel = new ScrollingText((short)0, labelWidth, -1)).setHorizontalAlign((short)2);
        this.rightLabel.setForeground(0, background);
        this.rightLabel.setFont(0, font);
        this.hint = new AnimatedImage();
        this.layout = new LayoutHint((short)3, (short)2);
    }
    
    public final void setListener(final PanelListener panelListener) {
    }
    
    public final void setHandler(final InvalidateListener invalidateListener) {
    }
    
    public final void setCommands(final Command[] commands) {
    }
    
    public final boolean handleKey(final int keyCode) {
        return false;
    }
    
    public final void setKeyHandler(final KeyHandler keyHandler) {
    }
    
    public final int getFlags() {
        return this.state;
    }
    
    // only flag 4 is kept by this item
    public final void addFlags(final int flags) {
        this.state = (flags & 0x4 | this.state);
    }
    
    /**
     * Also touches only bit 4. For example, state 4 with flags 0xFF gives 0, while flags 2 leaves
     * 4.
     */
    public final void removeFlags(final int flags) {
        this.state = (this.state & ~(flags & 0x4));
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final LayoutHint getLayout() {
        return this.layout;
    }
    
    public final void setLayout(final LayoutHint layoutHint) {
    }
    
    /**
     * Each translate is worked out from the caller's saved origin minus the current translation,
     * so every part lands at an absolute offset. For example, width 176, offsetX 4 and a right
     * label width of 60 put the right label at translateX+112.
     */
    public final void paint(final Graphics graphics) {
        final int translateX = graphics.getTranslateX();
        final int translateY = graphics.getTranslateY();
        graphics.translate(this.offsetX, this.offsetY);
        this.leftLabel.paint(graphics);
        graphics.translate(translateX + this.width - this.offsetX - this.rightLabel.getWidth() - graphics.getTranslateX(), 0);
        this.rightLabel.paint(graphics);
        // Centres the hint horizontally. For example, bar width 176 and image width 16 give x =
        // translateX+80.
        graphics.translate(translateX + (this.width - this.hint.getWidth()) / 2 - graphics.getTranslateX(), translateY + this.hintY - graphics.getTranslateY());
        this.hint.paint(graphics);
        // Returns the translation to what the caller passed in.
        graphics.translate(translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY());
    }
    
    /**
     * The left and right slots show the command's short label, and slot 2 gives the hint its long
     * label. A null command clears its slot, and any other key id throws.
     */
    public final void setCommand(final short keyId, final Command command) {
        switch (keyId) {
            case 0: {
                if (command != null) {
                    this.leftLabel.setText(command.getLabel());
                    break;
                }
                this.leftLabel.setText(null);
                break;
            }
            case 1: {
                if (command != null) {
                    this.rightLabel.setText(command.getLabel());
                    break;
                }
                this.rightLabel.setText(null);
                break;
            }
            case 2: {
                if (command != null) {
                    this.hint.setImage(0, command.getLongLabel());
                    break;
                }
                this.hint.setImage(0, null);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown key ID: " + keyId);
            }
        }
    }
}
