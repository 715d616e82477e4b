package sv.jp.uifwk;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base item holding a value bounded by a minimum and a maximum, for progress
 * and level indicators.
 * 
 * @see Screen
 */
public class Gauge implements Item {

    // INSTANCE
    protected InvalidateListener layoutListener = null;
    
    // constraints
    protected LayoutHint layout = null;
    protected int state = 0;
    protected int width;
    protected int height;
    protected short kind;
    protected int value = 0;
    protected int minValue = 0;
    /**
     * The defaults give a range of 0 to 9, starting at 0.
     */
    protected int maxValue = 9;
    protected boolean visible;
    
    protected Gauge(short type, boolean editable, int theWidth, int theHeight) {
        this.kind = type;
        this.visible = editable;
        this.width = theWidth;
        this.height = theHeight;
    }
    
    // METHODS
    public final int getValue() {
        return value;
    }
    
    /**
     * Sets the current value of the gauge. If the value is larger than
     * maxValue or less than minValue, it will be assigned to maxValue or
     * minValue accordingly.
     * 
     * @param value The new value of this Gauge widget
     */
    public void setValue(int value) {
        // Clamping assumes minValue <= maxValue, which the setters do not enforce against each
        // other. If min exceeds max, values below min become min and all others become max.
        if (value < minValue) {
            this.value = minValue;
        }
        else if (value > maxValue) {
            this.value = maxValue;
        }
        else {
            this.value = value;
        }
    }
    
    /**
     * Sets the minimum valid value and resets the current value to it.
     * 
     * @param minValue Minimum value of the progress gauge
     * @throws IllegalArgumentException if minValue is negative
     */
    public final void setMinValue(int minValue) {
        if (minValue < 0) {
            throw new IllegalArgumentException();
        }
        // Resets value to the new minimum even when the old value was still in range.
        this.minValue = minValue;
        value = this.minValue;
    }
    
    /**
     * Sets the maximum valid value and sets the current value to it.
     * 
     * @param maxValue Maximum value of the progress gauge
     * @throws IllegalArgumentException if maxValue is not positive
     */
    public final void setMaxValue(int maxValue) {
        if (maxValue <= 0) {
            throw new IllegalArgumentException();
        }
        this.maxValue = maxValue;
        // Sets value to the new maximum even when the old value was still in range.
        value = this.maxValue;
    }
    
    public final void setListener(PanelListener listener) {
        // not used
    }

    public final void setCommands(Command[] theCommands) {
        // not used
    }
    
    public final void setHandler(InvalidateListener handler) {
        this.layoutListener = handler;
    }
    
    public final void requestLayout() {
        if (layoutListener != null) {
            // Handed to the notifier with delay 0 instead of calling the handler directly. The
            // handler is reread when the task runs, so clearing it beforehand drops the call.
            MainCanvas.getNotifier().schedule(new Runnable() {
                public final void run() {
                    InvalidateListener h = layoutListener;
                    if (h != null) {
                        h.onInvalidate(Gauge.this);
                    }
                }
            }, 0L);
        }
    }
    
    public boolean handleKey(int keyCode) {
        // not used
        return false;
    }
    
    public final void setKeyHandler(KeyHandler handler) {
        // not used
    }

    public final int getWidth() {
        return width;
    }
    
    public final int getHeight() {
        return height;
    }
    
    public final LayoutHint getLayout() {
        return layout;
    }
    
    public final void setLayout(LayoutHint theLayout) {
        layout = theLayout;
    }
    
    public final int getFlags() {
        return this.state;
    }
    
    /**
     * Flags are ignored. Within this class state never changes, so getFlags returns 0.
     */
    public final void addFlags(int flags) {
    }
    
    public final void removeFlags(int flags) {
    }
    
    public void paint(Graphics g) {
    }
}
