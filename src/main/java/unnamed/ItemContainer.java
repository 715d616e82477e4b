package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Base container widget that manages a list of child widgets with keyboard
 * focus. Only one item can hold focus at a time (index focusIndex); the
 * container delegates key handling to the focused child, falling back to its
 * own key handler.
 */
public class ItemContainer implements Widget {

    /** Display that owns this widget; null when not shown. */
    public Display2 listener = null;

    /** Proxy handed to the focused child; forwards its callbacks to {@link #listener}. */
    public Display2 proxyListener = null;

    /** Commands set by the focused child; take precedence over {@link #commands}. */
    public Command[] pendingCommands = null;

    /** Listener notified through {@link #scheduleChange()}. */
    public ScreenSelectListener changeListener = null;

    /** Layout of this container within its parent, or null. */
    public CoordPair layout = null;

    /** Current width in pixels. */
    public int width = 0;

    /** Current height in pixels. */
    public int height = 0;

    /** Bitmask of state flags. */
    public int flags = 0;

    /** Commands of the container itself. */
    public Command[] commands = null;

    /** Ordered list of child widgets managed by this container. */
    public Vector items;

    /** Index in {@link #items} of the currently focused child, or -1 for no focus. */
    public int focusIndex = -1;

    /** Fallback key-event handler when no child claims the key. */
    public Drawer keyHandler;

    /**
     * Creates an empty container with a zero-size bounds and no listeners.
     */
    public ItemContainer() {
        this.items = new Vector(10);
    }

    /**
     * Sets the display callback. When set, the focused child gets a proxy
     * that forwards its commands/displayable/show/flush/repaint calls to this
     * container's {@link #listener}. When cleared (null), the child's model
     * is cleared too.
     */
    public void setModel(Display2 screen) {
        if (screen != null) {
            // create the callback listener on demand
            if (this.proxyListener == null) {
                this.proxyListener = new Display2() {
                    public final void setCommands(Widget displayable, Command[] cmds) {
                        // store the child's commands and propagate them upstream
                        ItemContainer.this.pendingCommands = cmds;
                        ItemContainer.this.notifyCommands();
                    }

                    public final void setDisplayable(Widget displayable) {
                        // forward upstream
                        ItemContainer.this.notifyItem(displayable);
                    }

                    public final void show(PopupList dlg, boolean forward, boolean wasBack) {
                        // propagate directly
                        Display2 listener;
                        if ((listener = ItemContainer.this.listener) != null) {
                            listener.show(dlg, forward, wasBack);
                        }
                    }

                    public final void flush() {
                        // propagate directly
                        Display2 listener;
                        if ((listener = ItemContainer.this.listener) != null) {
                            listener.flush();
                        }
                    }

                    public final void repaint() {
                        // propagate directly
                        Display2 listener;
                        if ((listener = ItemContainer.this.listener) != null) {
                            listener.repaint();
                        }
                    }
                };
            }

            // update child model with the proxy listener
            if (this.focusIndex >= 0) {
                Widget target;
                (target = (Widget) this.items.elementAt(this.focusIndex)).setModel(this.proxyListener);
            }
        } else
        // clear child model upon removal
        if (this.focusIndex >= 0) {
            Widget target;
            (target = (Widget) this.items.elementAt(this.focusIndex)).setModel(null);
        }
        this.listener = screen;

        this.notifyCommands();
        this.notifyKeyHandler();
    }

    /**
     * Sets the listener notified by {@link #scheduleChange()}.
     */
    public final void setStyle(ScreenSelectListener callback) {
        this.changeListener = callback;
    }

    /**
     * Schedules a deferred {@link ScreenSelectListener#onSelect} on the UI thread.
     */
    public final void scheduleChange() {
        if (this.changeListener != null) {
            UiThread.getInstance().schedule(new Runnable() {
                public final void run() {
                    // call the select callback
                    ScreenSelectListener callback;
                    if ((callback = ItemContainer.this.changeListener) != null) {
                        callback.onSelect(ItemContainer.this);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Returns the number of child widgets.
     */
    public final int size() {
        return this.items.size();
    }

    /**
     * Returns the child widget at the given index.
     */
    public final Widget getItem(int loopIndex) {
        return (Widget) this.items.elementAt(loopIndex);
    }

    /**
     * Inserts a child widget at the given index, updating focusIndex to keep
     * the focused item focused through the shift.
     */
    public void insertItem(int itemIndex, Widget child) {
        // unfocus temporarily if the focused item shifts
        int previousFocusIndex = -1;
        if (itemIndex <= this.focusIndex) {
            previousFocusIndex = this.focusIndex;
            this.setFocusIndex(-1);
        }

        // add the item to the list
        this.items.insertElementAt(child, itemIndex);

        // refocus the shifted item
        if (itemIndex <= previousFocusIndex) {
            this.setFocusIndex(previousFocusIndex + 1);
        }
    }

    /**
     * Replaces the child widget at the given index, keeping the focus position
     * if the replaced item was the focused one.
     */
    public void setItem(int itemIndex, Widget child) {
        // unfocus temporarily if the focused item is replaced
        int previousFocusIndex = -1;
        if (itemIndex == this.focusIndex) {
            previousFocusIndex = this.focusIndex;
            this.setFocusIndex(-1);
        }

        // change the item at the index
        this.items.setElementAt(child, itemIndex);

        // focus the new item
        if (itemIndex == previousFocusIndex) {
            this.setFocusIndex(itemIndex);
        }
    }

    /**
     * Removes the child widget at the given index, updating focusIndex to
     * track the focused item through the shift.
     */
    public void removeItem(int itemIndex) {
        // drop or shift the focus
        int previousFocusIndex = this.focusIndex;
        if (itemIndex <= this.focusIndex) {
            this.setFocusIndex(-1);
        }

        // remove the item from the list
        this.items.removeElementAt(itemIndex);

        // refocus the shifted item
        if (itemIndex < previousFocusIndex) {
            this.setFocusIndex(previousFocusIndex - 1);
        }
    }

    /**
     * Removes all child widgets and clears the focus.
     */
    public void clear() {
        this.setFocusIndex(-1);
        this.items.removeAllElements();
    }

    /**
     * Returns the index of the currently focused child, or -1 when none.
     */
    public int getFocusIndex() {
        return this.focusIndex;
    }

    /**
     * Sets the focused child index. The previous child loses flag 1 and (when
     * shown) its model; the child's commands are cleared and the displayable
     * is reset. The new child gets flag 1 and (when shown) the proxy listener.
     */
    public void setFocusIndex(int loopIndex) {
        // unfocus the existing item (if any)
        if (this.focusIndex >= 0) {
            Widget item = (Widget) this.items.elementAt(this.focusIndex);

            // remove the model callback
            if (this.listener != null) {
                item.setModel(null);
            }

            // remove the focus flag, and clear the child's commands
            item.removeFlag(1);
            this.pendingCommands = null;
            this.notifyCommands();
            this.notifyItem(null);
        }

        // set the index (may be less than zero)
        this.focusIndex = loopIndex;

        // focus the new item (if any)
        if (this.focusIndex >= 0) {
            Widget item;
            (item = (Widget) this.items.elementAt(this.focusIndex)).addFlag(1);

            // set the new callbacks
            if (this.listener != null) {
                item.setModel(this.proxyListener);
            }
        }
    }

    /**
     * Sets the command list of this container, then notifies the parent model.
     */
    public final void setCommands(Command[] cmds) {
        this.commands = cmds;
        this.notifyCommands();
    }

    /**
     * Delegates key handling to the focused child first; if no child claims
     * the key, falls back to the container's own key handler.
     */
    public boolean isFocusable(int keyCode) {
        boolean handled = false;

        // let the focused item handle the key
        if (this.focusIndex >= 0) {
            Widget displayable;
            handled = (displayable = (Widget) this.items.elementAt(this.focusIndex)).isFocusable(keyCode);
        }

        // fallback to the key handler on the container
        if (!handled && this.keyHandler != null) {
            handled = this.keyHandler.handleKey(keyCode);
        }

        return handled;
    }

    /**
     * Sets the fallback key-event handler for this container. When shown,
     * the handler is attached immediately.
     */
    public final void setRenderer(Drawer model) {
        this.keyHandler = model;

        // propagate upwards
        if (this.listener != null) {
            this.notifyKeyHandler();
        }
    }

    /**
     * Returns the current state flags.
     */
    public final int getFlags() {
        return this.flags;
    }

    /**
     * Adds flag bits and propagates bit 4 of them to all children.
     */
    public final void addFlag(int flag) {
        this.flags |= flag;

        for (int i = 0; i < this.items.size(); i++) {
            Widget item;
            if ((item = (Widget) this.items.elementAt(i)) != null) {
                item.addFlag(flag & 4);
            }
        }
    }

    /**
     * Removes flag bits and propagates bit 4 of them to all children.
     */
    public final void removeFlag(int flag) {
        this.flags &= ~flag;

        for (int i = 0; i < this.items.size(); i++) {
            Widget item;
            if ((item = (Widget) this.items.elementAt(i)) != null) {
                item.removeFlag(flag & 4);
            }
        }
    }

    /**
     * Returns the current width in pixels.
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Returns the current height in pixels.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Sets the width and height.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the layout of this container, or null if none has been assigned.
     */
    public final CoordPair getLayout() {
        return this.layout;
    }

    /**
     * Sets the layout of this container within its parent.
     */
    public final void setLayout(CoordPair coord) {
        this.layout = coord;
    }

    /**
     * Paints each child widget at the position computed from its layout.
     */
    public void paint(Graphics g) {
        // save the current translation (done by the host)
        int transX = g.getTranslateX();
        int transY = g.getTranslateY();

        // loop through the children
        for (int i = 0; i < this.items.size(); i++) {
            Widget child = (Widget) this.items.elementAt(i);
            {
                // get the position of this item based on its layout and size
                int x = this.itemX(child);
                int y = this.itemY(child);

                // translate to the child position
                g.translate(transX + x - g.getTranslateX(), transY + y - g.getTranslateY());
                child.paint(g);
            }
        }

        // restore the original translation
        g.translate(transX - g.getTranslateX(), transY - g.getTranslateY());
    }

    /**
     * Propagates the current command set to the parent model. Commands set by
     * the focused child take precedence over the container's own commands.
     */
    public final void notifyCommands() {
        if (this.listener != null) {
            if (this.pendingCommands != null) {
                this.listener.setCommands(this, this.pendingCommands);
            } else // fallback on local commands
            {
                this.listener.setCommands(this, this.commands);
            }
        }
    }

    /**
     * Propagates a displayable change to the parent model.
     */
    public final void notifyItem(Widget displayable) {
        if (this.listener != null) {
            this.listener.setDisplayable(displayable);
        }
    }

    /**
     * Attaches the key handler to this container and its model, or detaches it
     * with nulls when not shown.
     */
    public final void notifyKeyHandler() {
        if (this.keyHandler != null) {
            if (this.listener == null) {
                this.keyHandler.attach(null, null);
            } else {
                this.keyHandler.attach(this, this.listener);
            }
        }
    }

    /**
     * Computes the X pixel offset for a child item from its layout.
     */
    public final int itemX(Widget displayable) {
        int loopX = 0;

        CoordPair layout;
        if ((layout = displayable.getLayout()) != null) {
            switch (layout.type) {
                // explicit coordinate
                case 0:
                    loopX = layout.x;
                    break;

                // anchored
                case 1:
                    switch (layout.shortX) {
                        // left side
                        case 1:
                            loopX = 0;
                            break;

                        // right side
                        case 2:
                            loopX = this.width - displayable.getWidth();
                            break;

                        // centered horizontally
                        case 3:
                            loopX = (this.width - displayable.getWidth()) / 2;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return loopX;
    }

    /**
     * Computes the Y pixel offset for a child item from its layout.
     */
    public final int itemY(Widget displayable) {
        int loopY = 0;

        CoordPair layout;
        if ((layout = displayable.getLayout()) != null) {
            switch (layout.type) {
                // explicit coordinate
                case 0:
                    loopY = layout.y;
                    break;

                // anchored
                case 1:
                    switch (layout.shortY) {
                        // top side
                        case 1:
                            loopY = 0;
                            break;

                        // bottom side
                        case 2:
                            loopY = this.height - displayable.getHeight();
                            break;

                        // centered vertically
                        case 3:
                            loopY = (this.height - displayable.getHeight()) / 2;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return loopY;
    }
}
