/*
 * A full-screen Canvas that shows one Screen at a time. It registers itself as the screen's
 * listener and paints the screen into an off-screen image, then copies that image to the display.
 * It forwards key presses and releases, repainting when the screen reports a key handled. The
 * first instance creates the static scheduler that items use to run invalidation handlers.
 */
package sv.jp.uifwk;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sv.jp.sys.thr.TaskScheduler;

public final class MainCanvas extends Canvas
 implements PanelListener
{
 private static TaskScheduler notifier = null;
 protected Screen screen;
 private Image buffer;

 /**
  * Returns null until the first MainCanvas is constructed.
  */
 static final TaskScheduler getNotifier()
 {
  return notifier;
 }

 public MainCanvas() {
  this.screen = null;

  setFullScreenMode(true);
  if (notifier == null)
   notifier = new TaskScheduler("UIFWKNOTIFY");
 }

 public final Screen getScreen()
 {
  return this.screen;
 }

 /**
  * The old screen is detached before the cache is cleared, and the new screen is attached before
  * it becomes current.
  */
 public final void setScreen(Screen newScreen) {
  if (this.screen != null)
   this.screen.setListener(null);
  ImageCache.clearCache();
  if (newScreen != null)
   newScreen.setListener(this);
  this.screen = newScreen;
  repaint();
 }

 protected final void paint(Graphics graphics) {
  // The buffer is created once, at the first paint, at the canvas size of that moment.
  if (this.buffer == null)
   this.buffer = Image.createImage(getWidth(), getHeight());
  if (this.screen != null) {
   Graphics bufferGraphics = this.buffer.getGraphics();
   this.screen.paint(bufferGraphics);
   // Anchor 20 is TOP | LEFT.
   graphics.drawImage(this.buffer, 0, 0, 20);
  }
 }

 protected final void keyPressed(int keyCode) {
  if ((this.screen != null) && (this.screen.handleKey(keyCode)))
   repaint();
 }

 protected final void keyReleased(int keyCode) {
  if ((this.screen != null) && (this.screen.handleKeyReleased(keyCode)))
   repaint();
 }

 public final void onCommandsChanged(Item item, Command[] commands)
 {
 }

 public final void onComponentChanged(Item item)
 {
 }

 public final void onVisibilityChanged(Panel panel, boolean firstFlag, boolean secondFlag)
 {
 }

 public final void onStateChanged()
 {
 }
}
