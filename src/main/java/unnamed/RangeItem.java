/*
 * Holds an int value kept within minValue and maxValue (0 to 9 at first) behind the Widget
 * interface. It paints nothing, never takes focus, and ignores the model, renderer, command and
 * flag setters. setStyle stores the select handler. notifyHandler posts a task on UiThread that
 * reads the handler again when it runs and, if it is still set, passes this item to onSelect.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class RangeItem implements Widget {
    public int value;
    public int minValue;
    public ScreenSelectListener handler;
    public int maxValue;

    public int state;
    public int height;
    public CoordPair style;
    public int width;
    public short id;
    public boolean selectable;

    /**
     * Values outside the range are clamped: with the defaults 0 and 9, setValue(12) stores 9 and
     * setValue(-3) stores 0.
     */
    public void setValue(int value) {
        if(value < minValue)
            this.value = minValue;
        else if(value > maxValue)
            this.value = maxValue;
        else
            this.value = value;
    }

    /**
     * Negative minimums throw IllegalArgumentException; an accepted one also moves value to the
     * new minimum.
     */
    public final void setMinValue(int minValue) {
        if(minValue < 0) {
            throw new IllegalArgumentException();
        } else {
            this.minValue = minValue;
            value = minValue;
            return;
        }
    }

    /**
     * Zero or negative maximums throw; an accepted one also moves value to the new maximum.
     */
    public final void setMaxValue(int maxValue) {
        if(maxValue <= 0) {
            throw new IllegalArgumentException();
        } else {
            this.maxValue = maxValue;
            value = maxValue;
            return;
        }
    }

    public RangeItem(short id, boolean selectable, int width, int height) {
        this.handler = null;
        this.style = null;
        value = 0;
        minValue = 0;
        maxValue = 9;
        state = 0;
        this.id = id;
        this.selectable = selectable;
        this.width = width;
        this.height = height;
    }

    /**
     * Nothing is posted when no handler is set, and the posted task checks again because the
     * public handler field can be cleared before the task runs.
     */
    public final void notifyHandler() {
        if (this.handler != null) {
            UiThread.getInstance().post(new Runnable() {
                public final RangeItem owner;

                {
                    this.owner = RangeItem.this;
                }

                public final void run() {
                    ScreenSelectListener listener;
                    if ((listener = ((RangeItem)this.owner).handler) != null) {
                        listener.onSelect(this.owner);
                    }
                }
            }, 0L);
        }
    }

    public boolean isFocusable(int direction) {
        return false;
    }

    public void paint(Graphics g) {}

    // *****************************************
    // Getters
    // *****************************************

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final CoordPair getLayout() {
        return style;
    }

    public final void setLayout(CoordPair layout) {
        style = layout;
    }

    /**
     * The flags reported here come from state, which addFlag and removeFlag leave untouched.
     */
    public final int getFlags() {
        return state;
    }

    // *****************************************
    // Setters
    // *****************************************

    public final void setModel(CanvasCallback model) {
    }

    public final void setRenderer(Drawer renderer) {
    }

    public final void setCommands(Command[] commands) {
    }

    public final void addFlag(int flag) {
    }

    public final void removeFlag(int flag) {
    }

    public final void setStyle(ScreenSelectListener handler) {
        this.handler = handler;
    }
}
