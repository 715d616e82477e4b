/*
 * Composes a screen area from layered child items: background, foreground, decoration, content,
 * and either an overlay or an underlay. Attaching a PanelListener passes a proxy to the foreground
 * and to the active child; the proxy turns the foreground's reported commands into own commands
 * and its reported component into the underlay. refreshCommands merges own commands with extra
 * commands and hands the result to the menu bar. paint places each child by its LayoutHint, and
 * handleKey offers a key to the foreground, then the key handler, then the menu bar.
 */
package sv.jp.uifwk;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Lightweight implementation of UI components that also can be used as
 * a base class for custom implementation.
 */
public class Panel implements Item {

    // INSTANCE
    protected PanelListener listener;
    /**
     * Created once, on the first non-null setListener, and reused; it reads listener at call time,
     * so events reach whichever listener is current.
     */
    protected PanelListener proxyListener;
    protected InvalidateListener parentListener = null;
    protected boolean visible = false;

    /** System size */
    protected int width;
    protected int height;
    // INSTANCE
    
    protected LayoutHint layout; // required for Layout procedures
    protected int state = 0;
    
    protected Item background = null; // children
    protected CommandItem decoration = null;
    protected MenuBar menuBar = null;
    protected CommandListener commandProxy = null;
    protected Item content = null;
    protected Item foreground = null;
    protected Item activeChild = null;
    protected Item overlay = null;
    protected Item underlay = null;
    
    /** Supplemental commands from Panel User */
    protected Command[] extraCommands = null;
    
    /** Commands set by a subclass/compound item */
    protected Command[] commands;
    
    /** Active Commands combined from extra/overriding */
    protected Command[] activeCommands;
    /**
     * Receives the commands the menu bar reports, through commandProxy and dispatchCommand, with
     * this panel as source.
     */
    protected CommandListener commandListener = null;
    
    protected KeyHandler keyHandler;
    
    public Panel(int theWidth, int theHeight) {
        this.width = theWidth;
        this.height = theHeight;
    }
    
    // METHODS
    public final boolean hasListener() {
        if (listener != null) {
            return true;
        }
        return false;
    }

    /**
     * Everything that depends on the listener runs inside the lock; the onShown or onHidden
     * callback and the parent notification run after it is released.
     */
    public void setListener(PanelListener newListener) {
        synchronized (this) {
            if (newListener != null) {
                // Whenever listener is non-null the proxy exists, which setForeground and
                // updateActive rely on when they attach children.
                if (proxyListener == null) {
                    proxyListener = new PanelListener() {
                        public final void onCommandsChanged(Item source,
                                Command[] commands) {
                            setOwnCommands(commands);
                        }

                        public final void onComponentChanged(Item source) {
                            setUnderlay(source);
                        }

                        public final void onVisibilityChanged(Panel source,
                                boolean visible, boolean viewable) {
                            PanelListener l = listener;
                            if (l != null) {
                                l.onVisibilityChanged(source, visible, viewable);
                            }
                        }

                        public final void onStateChanged() {
                            PanelListener l = listener;
                            if (l != null) {
                                l.onStateChanged();
                            }
                        }

                        public final void repaint() {
                            PanelListener l = listener;
                            if (l != null) {
                                l.repaint();
                            }
                        }
                    };
                }
                if (foreground != null) {
                    foreground.setListener(proxyListener);
                }
            }
            else if (foreground != null) {
                // Clearing the own commands here, while listener still holds the old value, lets
                // refreshCommands push the reduced set to the menu bar before listener becomes
                // null.
                foreground.setListener((PanelListener) null);
                setOwnCommands((Command[]) null);
                setUnderlay(null);
            }
            // Set before initMenu, notifyKeyHandler and updateActive, since each of them branches
            // on listener.
            this.listener = newListener;
            initMenu();
            notifyKeyHandler();
            updateActive();
        }
        // visible simply mirrors whether a listener is attached.
        if (newListener != null) {
            visible = true;
            onShown();
        }
        else {
            visible = false;
            onHidden();
        }
        notifyParent();
    }
    
    public final void setHandler(InvalidateListener handler) {
        this.parentListener = handler;
    }
    
    /**
     * Lets the parent container react after the panel is attached or detached.
     */
    public final void notifyParent() {
        if (parentListener != null) {
            parentListener.onInvalidate(this);
        }
    }
    
    public final int getFlags() {
        return state;
    }
    
    public final void addFlags(int flags) {
        // All bits are kept in the panel's state, but only bit 4 is passed on to background,
        // content, foreground and decoration; overlay and underlay get nothing.
        this.state |= flags;
        if (background != null) {
            background.addFlags(flags & 4);
        }
        if (content != null) {
            content.addFlags(flags & 4);
        }
        if (foreground != null) {
            foreground.addFlags(flags & 4);
        }
        if (decoration != null) {
            decoration.addFlags(flags & 4);
        }
    }
    
    /**
     * Mirrors addFlags: clears the bits here and clears only bit 4 on the same four children.
     */
    public final void removeFlags(int flags) {
        this.state &= ~flags;
        if (background != null) {
            background.removeFlags(flags & 4);
        }
        if (content != null) {
            content.removeFlags(flags & 4);
        }
        if (foreground != null) {
            foreground.removeFlags(flags & 4);
        }
        if (decoration != null) {
            decoration.removeFlags(flags & 4);
        }
    }
    
    public final void setBackground(Item source) {
        background = source;
    }
    
    public final void setDecoration(CommandItem source) {
        decoration = source;
    }
    
    public final void setMenuBar(MenuBar source) {
        menuBar = source;
    }
    
    public final Item getContent() {
        return content;
    }
    
    public final void setContent(Item item) {
        content = item;
    }
    
    public final Item getForeground() {
        return foreground;
    }
    
    /**
     * While attached, the old foreground is detached and its underlay and commands are dropped
     * before the new one receives the proxy; while detached, only the reference changes.
     */
    public synchronized void setForeground(Item source) {
        if (this.listener != null && foreground != null) {
            foreground.setListener((PanelListener) null);
            setUnderlay(null);
            setOwnCommands((Command[]) null);
        }
        foreground = source;
        if (this.listener != null && foreground != null) {
            foreground.setListener(proxyListener);
        }
    }
    
    /**
     * A new overlay takes focus over the underlay through updateActive.
     */
    public final void setOverlay(Item source) {
        if (source != overlay) {
            overlay = source;
            updateActive();
        }
    }
    
    /**
     * Extra commands from the panel's user; own commands of the same type take precedence over
     * them in refreshCommands.
     */
    public final void setCommands(Command[] theCommands) {
        extraCommands = theCommands;
        refreshCommands();
    }

    public void setCommandListener(CommandListener newListener) {
        commandListener = newListener;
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
    
    /**
     * Each translate moves to the absolute target xo plus offset minus the current translation, so
     * offsets never accumulate. For example, with xo 10 and a background offset of 5 the call
     * translates by 5; a foreground offset of 0 then translates by -5, back to 10.
     */
    public void paint(Graphics g) {
        int xo = g.getTranslateX();
        int yo = g.getTranslateY();
        
        if (background != null) {
            g.translate(
                xo + getXOffset(background) - g.getTranslateX(),
                yo + getYOffset(background) - g.getTranslateY());
            background.paint(g);
        }
        if (foreground != null) {
            g.translate(
                xo + getXOffset(foreground) - g.getTranslateX(),
                yo + getYOffset(foreground) - g.getTranslateY());
            foreground.paint(g);
        }
        if (decoration != null) {
            g.translate(
                xo + getXOffset(decoration) - g.getTranslateX(),
                yo + getYOffset(decoration) - g.getTranslateY());
            decoration.paint(g);
        }
        if (content != null) {
            g.translate(
                xo + getXOffset(content) - g.getTranslateX(),
                yo + getYOffset(content) - g.getTranslateY());
            content.paint(g);
        }
        // An overlay hides the underlay; only one of the two is painted, after all other children.
        if (overlay != null) {
            g.translate(
                xo + getXOffset(overlay) - g.getTranslateX(),
                yo + getYOffset(overlay) - g.getTranslateY());
            overlay.paint(g);
        }
        else if (underlay != null) {
            g.translate(
                xo + getXOffset(underlay) - g.getTranslateX(),
                yo + getYOffset(underlay) - g.getTranslateY());
            underlay.paint(g);
        }
        // Restores the translation the caller passed in.
        g.translate(
            xo - g.getTranslateX(),
            yo - g.getTranslateY());
    }
    
    /**
     * Short-circuit order: the foreground gets the first chance, the key handler the second and
     * the menu bar the last; the result is true as soon as one consumes the key.
     */
    public boolean handleKey(int keyCode) {
        return ((foreground != null && foreground.handleKey(keyCode)) ||
            (keyHandler != null && keyHandler.handleKey(keyCode)) ||
            (menuBar != null && menuBar.handleKey(keyCode)));
    }
    
    public final void setKeyHandler(KeyHandler handler) {
        keyHandler = handler;
        // Without a listener the notification waits until setListener calls notifyKeyHandler.
        if (listener != null) {
            notifyKeyHandler();
        }
    }
    
    // PROTECTED
    protected void onShown() {
        // nothing to do
    }
    
    protected void onHidden() {
        // nothing to do
    }
    
    protected final void dispatchCommand(Command command) {
        if (commandListener != null) {
            commandListener.onCommand(this, command);
        }
    }
    
    /**
     * Runs only when both a menu bar and a listener exist; the command proxy is created once and
     * routes menu selections to commandListener.
     */
    protected void initMenu() {
        if (menuBar != null && listener != null) {
            menuBar.attach(decoration, null, null, null);

            if (commandProxy == null) {
                commandProxy = new CommandListener() {
                    public final void onCommand(Item source, Command command) {
                        dispatchCommand(command);
                    }
                };
            }
            menuBar.setCommandListener(commandProxy);
            refreshCommands();
        }
    }
    
    /**
     * Does nothing while detached or without a menu bar, so commands set meanwhile are applied on
     * the next initMenu.
     */
    protected final void refreshCommands() {
        if (listener != null && menuBar != null) {
            int k;

            // The array is reused and only grown, so stale entries are cleared first and slots
            // past the merged commands stay null.
            if (activeCommands != null) {
                for (k = 0; k < activeCommands.length; ++k) {
                    activeCommands[k] = null;
                }
            }

            if (commands != null) {
                if (extraCommands == null) {
                    if (activeCommands == null ||
                            activeCommands.length < commands.length) {
                        activeCommands = new Command[commands.length];
                    }
                    for (k = 0; k < commands.length; ++k) {
                        activeCommands[k] = commands[k];
                    }
                }
                else {
                    if (activeCommands == null ||
                            activeCommands.length < extraCommands.length + commands.length) {
                        activeCommands = new Command[extraCommands.length + commands.length];
                    }
                    for (k = 0; k < commands.length; ++k) {
                        activeCommands[k] = commands[k];
                    }
                    // For example, own commands of types A and B with extras of types B and C give
                    // own A, own B, extra C, followed by any remaining nulls.
                    int pos = commands.length;
                    // extra commands are skipped when an own command has the same type
                    for (k = 0; k < extraCommands.length; ++k) {
                        boolean skip = false;
                        for (int m = 0; m < commands.length; ++m) {
                            if (extraCommands[k].getCommandType() == commands[m].getCommandType()) {
                                skip = true;
                                break;
                            }
                        }
                        if (!skip) {
                            activeCommands[pos] = extraCommands[k];
                            pos++;
                        }
                    }
                }
            }
            else if (extraCommands != null) {
                if (activeCommands == null ||
                        activeCommands.length < extraCommands.length) {
                    activeCommands = new Command[extraCommands.length];
                }
                for (k = 0; k < extraCommands.length; ++k) {
                    activeCommands[k] = extraCommands[k];
                }
            }

            // The menu bar receives the shared array itself, which may have trailing null slots.
            menuBar.setCommands(activeCommands);
        }
    }

    /**
     * Sends onAttach with this panel and its listener, or with nulls when the panel has been
     * detached.
     */
    protected final void notifyKeyHandler() {
        if (keyHandler != null) {
            if (listener == null) {
                keyHandler.onAttach(null, null);
                return;
            }
            keyHandler.onAttach(this, listener);
        }
    }

    protected final void setOwnCommands(Command[] newCommands) {
        commands = newCommands;
        refreshCommands();
    }
    
    /**
     * Called by the proxy when the foreground reports a component; updateActive runs only on an
     * actual change.
     */
    protected final void setUnderlay(Item source) {
        if (source != underlay) {
            underlay = source;
            updateActive();
        }
    }
    
    /**
     * Overlay wins over underlay. A child that loses focus is detached, and the new one gets the
     * proxy only while this panel has a listener.
     */
    protected void updateActive() {
        Item focused = null;
        if (overlay != null) {
            focused = overlay;
        }
        else {
            focused = underlay;
        }
        if (activeChild != focused && activeChild != null) {
            activeChild.setListener((PanelListener) null);
        }
        activeChild = focused;
        if (activeChild != null) {
            if (this.listener != null) {
                activeChild.setListener(proxyListener);
            }
            else {
                activeChild.setListener((PanelListener) null);
            }
        }
    }

    /**
     * Absolute hints give their x; relative ones align within the panel width. For example, a
     * 100-wide item in a 240-wide panel gets 140 for right and 70 for center; any other type or
     * align gives 0, and a wider item gives a negative offset.
     */
    protected final int getXOffset(Item item) {
        int value = 0;
        LayoutHint lt = item.getLayout();

        if (lt != null) {
            switch (lt.getType()) {
                case 0: { // absolute
                    value = lt.getX();
                    break;
                }
                case 1: { // relative
                    switch (lt.getHAlign()) {
                        case 1: // left
                        value = 0;
                        break;
                        case 2: // right
                        value = width - item.getWidth();
                        break;
                        case 3: // center
                        value = (width - item.getWidth()) / 2;
                        break;
                    }
                    break;
                }
            }
        }

        return value;
    }
    
    /**
     * Vertical counterpart of getXOffset using height and vAlign; for example, a 40-high item in a
     * 300-high panel gets 260 for bottom and 130 for middle.
     */
    protected final int getYOffset(Item item) {
        int value = 0;
        LayoutHint lt = item.getLayout();

        if (lt != null) {
            switch (lt.getType()) {
                case 0: { // absolute
                    value = lt.getY();
                    break;
                }
                case 1: { // relative
                    switch (lt.getVAlign()) {
                        case 1: // top
                        value = 0;
                        break;
                        case 2: // bottom
                        value = height - item.getHeight();
                        break;
                        case 3: // middle
                        value = (height - item.getHeight()) / 2;
                        break;
                    }
                    break;
                }
            }
        }

        return value;
    }
}
