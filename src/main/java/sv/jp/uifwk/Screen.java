package sv.jp.uifwk;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Full-screen panel shown by MainCanvas. Its content is the main item: it gets the keys and its
 * commands feed the menu. The top bar sits in the foreground slot, the back action in the
 * background. Popups are kept on a stack and shown as the overlay, the top one taking the keys.
 * The screen is the listener of its children, so a child can open a popup through
 * onVisibilityChanged. onShow runs before Panel's onShown, while the screen is not yet showing
 * (SearchScreen's onShow acts only on a screen already showing); onHide runs after onHidden.
 */
public class Screen extends Panel implements PanelListener {

    private final Vector popups = new Vector(4);
    private Panel softPopup = null;
    private Command softCommand = null;
    /** Commands fired by the key whose code is their priority. */
    private Command[] keyCommands = null;

    public Screen(int theWidth, int theHeight) {
        super(theWidth, theHeight);
        proxyListener = this;
    }

    public void setListener(PanelListener newListener) {
        if (newListener != null) {
            onShow();
        }
        super.setListener(newListener);
        // Under a popup the content stays detached, as Panel does with a covered child.
        if (content != null && (newListener == null || popups.isEmpty())) {
            content.setListener(newListener != null ? this : null);
        }
        if (newListener == null) {
            onHide();
        }
    }

    protected void onShow() {
        // nothing to do
    }

    protected void onHide() {
        // nothing to do
    }

    /**
     * The top popup takes every key. Otherwise the content, then the panel's own chain, then the
     * key commands.
     */
    public boolean handleKey(int keyCode) {
        Panel popup = getCurrent();
        if (popup != null) {
            return popup.handleKey(keyCode);
        }
        if ((content != null && content.handleKey(keyCode)) || super.handleKey(keyCode)) {
            return true;
        }
        if (keyCommands != null) {
            for (int k = 0; k < keyCommands.length; ++k) {
                if (keyCommands[k].getPriority() == keyCode) {
                    dispatchCommand(keyCommands[k]);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean handleKeyReleased(int keyCode) {
        return false;
    }

    /** Panel attaches the menu bar with no screen and no popup; attach again with them. */
    protected void initMenu() {
        super.initMenu();
        if (menuBar != null && listener != null) {
            menuBar.attach(decoration, this, softPopup, softCommand);
            refreshCommands();
        }
    }

    // popup stack

    /** Pushes the popup and shows it as the overlay in place of the content. Flags are unused. */
    public void show(Panel popup, boolean modal, boolean keep) {
        // Showing a popup that is already in the stack goes back to it (callers re-show the popup they came from).
        if (popups.contains(popup)) { while (getCurrent() != popup) pop(); return; }
        // The content is detached before the popup attaches, since they may share a key handler.
        if (popups.isEmpty() && listener != null && content != null) {
            content.setListener(null);
        }
        popups.addElement(popup);
        setOverlay(popup);
        repaint();
    }

    public final Panel getCurrent() {
        return popups.isEmpty() ? null : (Panel) popups.lastElement();
    }

    /** Removes the top popup. The one below becomes the overlay again, or else the content. */
    public void pop() {
        if (!popups.isEmpty()) {
            popups.removeElementAt(popups.size() - 1);
            setOverlay(getCurrent());
            if (popups.isEmpty() && listener != null && content != null) {
                content.setListener(this);
            }
            repaint();
        }
    }

    public final void showPopup(Panel popup, boolean a, boolean b) { show(popup, a, b); }
    public final void showPanel(Panel popup, boolean a, boolean b) { show(popup, a, b); }
    public final void closePopup() { pop(); }
    public final void goBack() { pop(); }
    public final void back() { pop(); }
    public final Panel getActivePopup() { return getCurrent(); }

    // bars and menu

    public final void setTopBar(Item bar) {
        // Not setForeground: a swap there clears the content's commands.
        foreground = bar;
        if (listener != null && bar != null) {
            bar.setListener(this);
        }
    }

    public final void setTitleBar(Item bar) { setTopBar(bar); }
    public final void setHeader(Item bar) { setTopBar(bar); }
    public final void setBackAction(Item back) { setBackground(back); }
    public final void setMenuBar(CommandItem bar) { setDecoration(bar); }
    public final void setMenuManager(MenuBar manager) { setMenuBar(manager); }
    public final void setStatusIcon(Item icon) { setUnderlay(icon); }

    /** The popup the menu bar opens with the given command when several commands remain. */
    public final void setSoftPopup(Panel popup, Command command) {
        softPopup = popup;
        softCommand = command;
    }

    public final void setMenuCommands(Command[] commands) {
        keyCommands = commands;
    }

    // redraw and focus

    public void refresh() {
        repaint();
    }

    public final void requestRedraw() { repaint(); }
    public final void refreshScreen() { repaint(); }
    public final void refreshPopup() { repaint(); }
    public final void onRefresh() { repaint(); }

    public final boolean isShowing() {
        return visible;
    }

    /** The overlay, or else the underlay. */
    public final Item getFocusedItem() {
        return activeChild;
    }

    // PanelListener, for the content, the top bar and the popups

    public void onCommandsChanged(Item source, Command[] commands) {
        setOwnCommands(commands);
    }

    public void onComponentChanged(Item source) {
        setUnderlay(source);
    }

    /** A child asks to show a popup, or to close it when it is the top one. */
    public void onVisibilityChanged(Panel source, boolean shown, boolean listening) {
        if (shown) {
            show(source, shown, listening);
        }
        else if (getCurrent() == source) {
            pop();
        }
    }

    public void onStateChanged() {
        PanelListener l = listener;
        if (l != null) {
            l.onStateChanged();
        }
    }

    public void repaint() {
        PanelListener l = listener;
        if (l != null) {
            l.repaint();
        }
    }
}
