/*
 * Shows one Screen2 at a time on a full-screen canvas: it paints the screen into an off-screen
 * image, copies that image out, and forwards key presses and releases. The first instance creates
 * the scheduler that UI items use for deferred notifications. setScreen detaches the previous
 * screen, clears the image cache and attaches the new one before repainting.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that paints the current screen through an off-screen
 * buffer.
 *
 */
public final class UiThread extends Canvas implements Display2 {

    /**
     * Static and shared; null until the first UiThread is constructed, and later instances reuse
     * it.
     */
    private static RouteListView scheduler = null;
    public Screen2 currentScreen = null;
    private Image buffer;

    public static final RouteListView getScheduler() {
        return scheduler;
    }

    public UiThread() {
        setFullScreenMode(true);

        if (scheduler == null)
            scheduler = new RouteListView("UIFWKNOTIFY");
    }

    public final void setScreen(Screen2 screen) {
        if (this.currentScreen != null)
            this.currentScreen.setDisplay((Display2) null);

        // Cleared on every screen change, including a change to null.
        ImageCache.clearCache();

        if (screen != null)
            screen.setDisplay(this);

        this.currentScreen = screen;
        repaint();
    }

    public final void paint(Graphics g) {
        if (this.buffer == null) {
            // Created once at the canvas size seen on the first paint and never resized.
            this.buffer = Image.createImage(getWidth(), getHeight());
        }

        if (this.currentScreen != null) {
            Graphics bufferGraphics = this.buffer.getGraphics();

            this.currentScreen.paint(bufferGraphics);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(this.buffer, 0, 0, 20);
        }
    }

    public final void keyPressed(int keyCode) {
        if (this.currentScreen != null) {
            // Repaints only when the screen reports the key as handled.
            if (this.currentScreen.handleKey(keyCode))
                repaint();
        }
    }

    public final void keyReleased(int keyCode) {
        if (this.currentScreen != null) {
            if (this.currentScreen.releaseKey(keyCode))
                repaint();
        }
    }

    /** Display callbacks that need no action on this canvas. */
    public final void setCommands(Widget w, Command[] arr) {
    }

    public final void show(PopupList p, boolean b1, boolean b2) {
    }

    public final void setDisplayable(Widget w) {
    }

    public final void flush() {
    }
}
