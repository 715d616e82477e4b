/*
 * A fixed-size item that paints a frame of two vertical edges and one horizontal bar across the
 * middle. Each of these lines is ringed by outline strokes at four diagonal one-pixel offsets, and
 * the inner lines take one of two colours depending on the state flags. create maps a string key
 * through the static registry to a style code: the registry holds one key, mapped to style 0,
 * which is the style paint draws. All colours are read from the current UILook when the class
 * loads, so every instance shares them. The listener, handler, command and key methods do nothing,
 * and handleKey reports every key as unhandled.
 */
package ui.impl.std;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.PanelListener;

final class FrameBorder implements Item {
    private short style;
    
    private int width;
    
    private int height;
    
    /**
     * Flag bits changed through addFlags and removeFlags. paint compares the whole value to 2, so
     * if any other bit is set alongside bit 2, the normal colour is used. For example, state 6
     * paints with normalColor.
     */
    private int state;
    
    private LayoutHint layout;
    
    /**
     * Maps a string key to a style code. It is filled once in the static block and afterwards only
     * read by create.
     */
    private static Hashtable registry;
    
    private static int outlineColor;
    
    private static int selectedColor;
    
    private static int normalColor;
    
    static {
        // Colours are taken from the look that is active when the class first loads. They are held
        // in static fields, so a later change of look does not reach this class.
        final UILook instance = UILook.current();
        (FrameBorder.registry = new Hashtable(10)).put(StdResources.frameBorderKey, new Short((short)0));
        FrameBorder.outlineColor = instance.getColor("gdnceOutline");
        FrameBorder.selectedColor = instance.getColor("gdnceScaleS");
        FrameBorder.normalColor = instance.getColor("gdnceScaleNS");
    }
    
    /**
     * Returns null when the key is not registered, or when it maps to a style with no case. For
     * the registered key it builds a style-0 border with the standard width and height from
     * StdResources.
     */
    static final Item create(final String key) {
        Item item = null;
        final Short style;
        if ((style = (Short) FrameBorder.registry.get(key)) != null) {
            switch (style) {
                case 0: {
                    item = new FrameBorder(style, StdResources.frameBorderWidth, StdResources.frameBorderHeight);
                    break;
                }
            }
        }
        return item;
    }
    
    FrameBorder(final short style, final int width, final int height) {
        this.state = 0;
        this.style = style;
        this.width = width;
        this.height = height;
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
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final LayoutHint getLayout() {
        return this.layout;
    }
    
    public final void setLayout(final LayoutHint layout) {
        this.layout = layout;
    }
    
    public final int getFlags() {
        return this.state;
    }
    
    /**
     * Ors the bits into the state. For example, state 0 with flags 2 gives 2, the value that
     * selects the highlight colour.
     */
    public final void addFlags(final int flags) {
        this.state |= flags;
    }
    
    /**
     * Clears only the given bits. For example, state 6 with flags 4 leaves 2.
     */
    public final void removeFlags(final int flags) {
        this.state &= ~flags;
    }
    
    /**
     * Styles other than 0 paint nothing.
     */
    public final void paint(final Graphics graphics) {
        switch (this.style) {
            case 0: {
                this.paintBorder(graphics);
                break;
            }
        }
    }
    
    /**
     * Works in the item's own coordinates. For height 10, middle is 5 and bottom is 9. The -1
     * strokes reach one pixel above and left of the item box, and the +1 strokes reach x = width
     * and y = height, so the painted area is width+2 by height+2.
     */
    private void paintBorder(final Graphics graphics) {
        final int left = 0;
        final int right = this.width - 1;
        final int top = 0;
        final int middle = this.height / 2;
        final int bottom = this.height - 1;
        // outline drawn at the four diagonal offsets around the scale lines
        graphics.setColor(FrameBorder.outlineColor);
        graphics.drawLine(left + 1, top + 1, left + 1, bottom + 1);
        graphics.drawLine(right + 1, top + 1, right + 1, bottom + 1);
        graphics.drawLine(left + 1, middle + 1, right + 1, middle + 1);
        graphics.drawLine(left - 1, top - 1, left - 1, bottom - 1);
        graphics.drawLine(right - 1, top - 1, right - 1, bottom - 1);
        graphics.drawLine(left - 1, middle - 1, right - 1, middle - 1);
        graphics.drawLine(left + 1, top - 1, left + 1, bottom - 1);
        graphics.drawLine(right + 1, top - 1, right + 1, bottom - 1);
        graphics.drawLine(left + 1, middle - 1, right + 1, middle - 1);
        graphics.drawLine(left - 1, top + 1, left - 1, bottom + 1);
        graphics.drawLine(right - 1, top + 1, right - 1, bottom + 1);
        graphics.drawLine(left - 1, middle + 1, right - 1, middle + 1);
        // The highlight needs a state of exactly 2.
        if (this.state == 2) {
            graphics.setColor(FrameBorder.selectedColor);
        }
        else {
            graphics.setColor(FrameBorder.normalColor);
        }
        // The inner lines are drawn after the outline, so they sit on top of the outline strokes.
        graphics.drawLine(left, top, left, bottom);
        graphics.drawLine(right, top, right, bottom);
        graphics.drawLine(left, middle, right, middle);
    }
}
