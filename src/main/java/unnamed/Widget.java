package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A UI element that can be laid out and painted.
 */
public interface Widget {
    /**
     * Links this widget to a model.
     *
     * @param model - The model data to set.
     */
    public void setModel(CanvasCallback model);

    /**
     * Sets the commands for this widget.
     *
     * @param map - Commands to set.
     */
    public void setCommands(Command map[]);
    /**
     * Sets the style for this widget.
     *
     * @param s - Style to set.
     */
    public void setStyle(ScreenSelectListener s);

    /**
     * Returns <code>true</code> if the specified index corresponds
     * to a focusable element in this widget.
     *
     * @param index - Index in the component.
     *
     * @return <code>true</code> if focusable, <code>false</code> otherwise.
     */
    public boolean isFocusable(int index);
    public void setRenderer(Drawer renderer);
    public int getFlags();
    /**
     * SoftKeyBar keeps only bit 4 of the flags given here.
     */
    public void addFlag(int flag);
    /**
     * In SoftKeyBar this sets flags from the argument rather than clearing bits from the current
     * flags.
     */
    public void removeFlag(int flag);

    /**
     * Return the width of this widget, in pixels.
     *
     * @return The width value in pixels.
     */
    public int getWidth();
    /**
     * Return the height of this widget, in pixels.
     *
     * @return The height value in pixels.
     */
    public int getHeight();

    /**
     * Returns the layout information for this widget.
     *
     * @return Layout information for this component.
     */
    public CoordPair getLayout();

    /**
     * Sets layout information for this widget.
     *
     * @param bg - Layout information for this widget.
     */
    public void setLayout(CoordPair bg);
  
    /**
     * Asks this component to paint itself.
     *
     * @param g - Graphics object to use.
     */
    public void paint(Graphics g);
}
