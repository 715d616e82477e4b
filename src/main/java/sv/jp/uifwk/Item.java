/*
 * The contract every visual element meets so containers can treat elements alike. It covers
 * listener and invalidation-handler wiring, key handling with a consumed flag, size, a layout hint
 * for placement, flag bits, and painting at the current translated origin.
 */
package sv.jp.uifwk;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract interface Item
{
 public abstract void setListener(PanelListener listener);

 public abstract void setCommands(Command[] commands);

 public abstract void setHandler(InvalidateListener handler);

 public abstract boolean handleKey(int keyCode);

 public abstract void setKeyHandler(KeyHandler keyHandler);

 public abstract int getWidth();

 public abstract int getHeight();

 public abstract LayoutHint getLayout();

 public abstract void setLayout(LayoutHint layout);

 public abstract int getFlags();

 public abstract void addFlags(int mask);

 public abstract void removeFlags(int mask);

 public abstract void paint(Graphics graphics);
}
