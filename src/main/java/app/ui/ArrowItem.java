/*
 * Draws a square guidance arrow by pushing its three stored arrow parameters and a progress value
 * into the owning screen's shared LcdRenderer, then letting that renderer paint. All the other
 * Item methods do nothing or return fixed values, so the item takes no keys, commands, layout or
 * flags.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.PanelListener;

final class ArrowItem implements Item {

    /**
     * Side length in pixels, returned as both width and height.
     */
    private int size;
    private int arrowA;
    private int arrowB;
    private int arrowC;
    final GuidanceScreen owner;

    public ArrowItem(GuidanceScreen owner, int size, int arrowA, int arrowB, int arrowC) {
        this.owner = owner;
        this.size = size;
        this.arrowA = arrowA;
        this.arrowB = arrowB;
        this.arrowC = arrowC;
    }

    public final int getWidth() {
        return size;
    }

    public final int getHeight() {
        return size;
    }

    public final void paint(Graphics graphics) {
        // The screen builds two instances with different parameters that share one renderer, so
        // the parameters and offset are set again on every paint.
        owner.renderer.setArrowParams(arrowA, arrowB, arrowC);
        if (owner.speedLimitIndex != -1 && owner.gpsOk) {
            // Progress is 10 minus speedLimitIndex: an index of 1 gives 9 and 10 gives 0. An index
            // of -1, or GPS not locked, forces 0.
            owner.renderer.setProgress(10 - owner.speedLimitIndex);
        } else {
            owner.renderer.setProgress(0);
        }
        owner.renderer.setOffset(0, 0);
        owner.renderer.paint(graphics);
    }

    public final void setListener(PanelListener listener) {
    }

    public final void setHandler(InvalidateListener handler) {
    }

    public final void setKeyHandler(KeyHandler handler) {
    }

    public final boolean handleKey(int key) {
        return false;
    }

    public final void setCommands(Command[] arr) {
    }

    public final LayoutHint getLayout() {
        return null;
    }

    public final void setLayout(LayoutHint hint) {
    }

    public final int getFlags() {
        return 0;
    }

    public final void addFlags(int flags) {
    }

    public final void removeFlags(int flags) {
    }
}
