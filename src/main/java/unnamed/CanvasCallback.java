/*
 * Callbacks for a host that sets commands or displayables for a widget, shows popup lists, flushes
 * and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CanvasCallback {
    void setCommands(final Widget p0, final Command[] p1);

    void setDisplayable(final Widget p0);

    void show(final PopupList p0, final boolean p1, final boolean p2);

    void flush();

    void repaint();
}
