/*
 * Holds an ordered list of child items, at most one of them focused, and passes the focused
 * child's events on to a single panel listener. Focus moves through setFocusIndex. It sets flag
 * bit 1 on the focused child and, while a listener is attached, gives that child an inner relay
 * that copies its commands upward and reports selection changes. Insert, replace and remove clear
 * focus before editing the list and restore it afterward, so focus stays on the same child. Keys
 * go to the focused child first and then to the container's own key handler. Painting places each
 * child at an offset taken from its layout hint.
 */
package sv.jp.uifwk;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class Container implements Item {
 /**
  * Outer listener set by setListener. While it is null, notifyCommands and notifyItemSelected send
  * nothing, and the key handler is told onAttach(null, null).
  */
 protected PanelListener listener;
 /**
  * Created once, on the first non-null setListener, and reused after that; it is the listener
  * given to whichever child holds focus.
  */
 protected PanelListener listenerRelay;
 /**
  * Commands reported by the focused child. When non-null they replace menuCommands in
  * notifyCommands, and every focus change sets them back to null.
  */
 protected Command[] commands;
 protected InvalidateListener handler;
 protected LayoutHint layout;
 protected int width;
 protected int height;
 /**
  * Flag bits. Of these, addFlags and removeFlags pass only bit 4 on to the children.
  */
 protected int flags;
 protected Command[] menuCommands;
 protected Vector items;
 /**
  * Index into items of the focused child, or -1 when nothing is focused.
  */
 protected int focusIndex;
 protected KeyHandler keyHandler;

 public Container() {
  this.listener = null;
  this.listenerRelay = null;
  this.commands = null;
  this.handler = null;
  this.layout = null;
  this.width = 0;
  this.height = 0;
  this.flags = 0;
  this.menuCommands = null;
  this.focusIndex = -1;
  this.items = new Vector(10);
 }

 /**
  * Attaching installs the relay on the focused child, and detaching clears that child's listener.
  * The field is stored before the notify calls so they see the new state. With null,
  * notifyCommands sends nothing and the key handler gets onAttach(null, null).
  */
 public void setListener(PanelListener newListener)
 {
  if (newListener != null)
  {
   if (this.listenerRelay == null) {
    // Forwards the focused item's events to this container's listener
    this.listenerRelay = new PanelListener() {
     private final Container owner = Container.this;

     public final void onCommandsChanged(Item item, Command[] itemCommands) {
      // From here the focused child's commands override menuCommands until focus moves.
      this.owner.commands = itemCommands;
      this.owner.notifyCommands();
     }

     public final void onComponentChanged(Item item) {
      this.owner.notifyItemSelected(item);
     }

     public final void onVisibilityChanged(Panel panel, boolean firstFlag, boolean secondFlag)
     {
      PanelListener target;
      if ((target = this.owner.listener) != null)
       target.onVisibilityChanged(panel, firstFlag, secondFlag);
     }

     public final void onStateChanged()
     {
      PanelListener target;
      if ((target = this.owner.listener) != null)
       target.onStateChanged();
     }

     public final void repaint()
     {
      PanelListener target;
      if ((target = this.owner.listener) != null)
       target.repaint();
     }
    };
   }
   if (this.focusIndex >= 0)
   {
    ((Item)this.items.elementAt(this.focusIndex)).setListener(this.listenerRelay);
   }
  } else if (this.focusIndex >= 0) {
   ((Item)this.items.elementAt(this.focusIndex)).setListener(null);
  }this.listener = newListener;
  notifyCommands();
  notifyKeyHandler();
 }

 public final void setHandler(InvalidateListener newHandler)
 {
  this.handler = newHandler;
 }

 /**
  * The handler is read again when the task runs on the shared notifier, so a handler cleared in
  * between is not called. The delay of 0 queues the task without waiting.
  */
 public final void dispatchHandler() {
  if (this.handler != null)
   MainCanvas.getNotifier().schedule(new Runnable() {
    private final Container owner = Container.this;

    public final void run() {
     InvalidateListener target;
     if ((target = this.owner.handler) != null)
      target.onInvalidate(this.owner);
    }
   }
   , 0L);
 }

 public final int getCount()
 {
  return this.items.size();
 }

 public final Item getItem(int index) {
  return (Item)this.items.elementAt(index);
 }

 /**
  * Example: with focus at 3, inserting at 1 clears focus, shifts the old child to 4, then
  * refocuses 4, so the same child keeps focus. Inserting after the focus leaves it untouched.
  */
 public void insertItem(int index, Item item) {
  int previous = -1;
  if (index <= this.focusIndex) {
   previous = this.focusIndex;
   setFocusIndex(-1);
  }
  this.items.insertElementAt(item, index);
  if (index <= previous)
   setFocusIndex(previous + 1);
 }

 /**
  * Replacing the focused slot hands focus to the new child, so it gets flag 1 and the relay.
  */
 public void replaceItem(int index, Item item) {
  int previous = -1;
  if (index == this.focusIndex) {
   previous = this.focusIndex;
   setFocusIndex(-1);
  }
  this.items.setElementAt(item, index);
  if (index == previous)
   setFocusIndex(index);
 }

 /**
  * Example: with focus at 3, removing index 1 refocuses 2, which is the same child. Removing index
  * 3 leaves focus at -1, because the test index < previous fails.
  */
 public void removeItem(int index) {
  int previous = -1;
  if (index <= this.focusIndex) {
   previous = this.focusIndex;
   setFocusIndex(-1);
  }
  this.items.removeElementAt(index);
  if (index < previous)
   setFocusIndex(previous - 1);
 }

 public void removeAll() {
  setFocusIndex(-1);
  this.items.removeAllElements();
 }

 public int getFocusIndex()
 {
  return this.focusIndex;
 }

 /**
  * index must be -1 or a valid position, since elementAt is called with it. The old child loses
  * flag 1 and the relay, and its commands are dropped so the listener falls back to menuCommands.
  * A null selection is then reported. Passing the current index repeats this leave-and-enter
  * cycle.
  */
 public void setFocusIndex(int index) {
  if (this.focusIndex >= 0) {
   Item item = (Item)this.items.elementAt(this.focusIndex);
   if (this.listener != null)
    item.setListener(null);
   item.removeFlags(1);
   this.commands = null;
   notifyCommands();
   notifyItemSelected(null);
  }
  this.focusIndex = index;
  if (this.focusIndex >= 0) {
   Item item = (Item)this.items.elementAt(this.focusIndex);
   item.addFlags(1);
   if (this.listener != null)
    item.setListener(this.listenerRelay);
  }
 }

 public final void setCommands(Command[] newCommands) {
  this.menuCommands = newCommands;
  notifyCommands();
 }

 /**
  * Returns true if the focused child consumed the key or, failing that, the container's key
  * handler did.
  */
 public boolean handleKey(int keyCode) {
  boolean bool = false;
  if (this.focusIndex >= 0) {
   Item focused = (Item)this.items.elementAt(this.focusIndex);
   bool = focused.handleKey(keyCode);
  }
  if ((!bool) && (this.keyHandler != null))
   bool = this.keyHandler.handleKey(keyCode);
  return bool;
 }

 public final void setKeyHandler(KeyHandler newKeyHandler) {
  this.keyHandler = newKeyHandler;
  if (this.listener != null)
   notifyKeyHandler();
 }

 public final int getFlags()
 {
  return this.flags;
 }

 /**
  * Only bit 4 of the mask reaches the children. For example, addFlags(5) sets bits 1 and 4 here
  * but only bit 4 on each child, so a child's focus bit 1 is untouched.
  */
 public final void addFlags(int mask) {
  this.flags |= mask;
  for (int i = 0; i < this.items.size(); i++) {
   Item item;
   if ((item = (Item)this.items.elementAt(i)) != null)
    item.addFlags(mask & 0x4);
  }
 }

 public final void removeFlags(int mask) {
  // mask ^ 0xFFFFFFFF is the bitwise complement, so this clears exactly the mask bits.
  this.flags &= (mask ^ 0xFFFFFFFF);
  for (int i = 0; i < this.items.size(); i++) {
   Item item;
   if ((item = (Item)this.items.elementAt(i)) != null)
    item.removeFlags(mask & 0x4);
  }
 }

 public final int getWidth() {
  return this.width;
 }

 public final int getHeight() {
  return this.height;
 }

 public final void setSize(int newWidth, int newHeight) {
  this.width = newWidth;
  this.height = newHeight;
 }

 public final LayoutHint getLayout()
 {
  return this.layout;
 }

 public final void setLayout(LayoutHint newLayout) {
  this.layout = newLayout;
 }

 /**
  * translate is relative, so each call subtracts the current translation to land at origin plus
  * offset. For example, origin (10,20) with offsets (5,0) and then (0,8) gives translate(5,0) and
  * then translate(-5,8). The final call restores the caller's origin.
  */
 public void paint(Graphics graphics) {
  int originX = graphics.getTranslateX();
  int originY = graphics.getTranslateY();
  for (int i = 0; i < this.items.size(); i++) {
   Item item = (Item)this.items.elementAt(i);
   int offsetX = horizontalOffset(item);
   int offsetY = verticalOffset(item);
   graphics.translate(originX + offsetX - graphics.getTranslateX(), originY + offsetY - graphics.getTranslateY());
   item.paint(graphics);
  }
  graphics.translate(originX - graphics.getTranslateX(), originY - graphics.getTranslateY());
 }

 /**
  * The child's commands take precedence over menuCommands, and the container itself is reported as
  * the item.
  */
 protected final void notifyCommands() {
  if (this.listener != null)
   if (this.commands != null)
    this.listener.onCommandsChanged(this, this.commands);
   else
    this.listener.onCommandsChanged(this, this.menuCommands);
 }

 protected final void notifyItemSelected(Item item)
 {
  if (this.listener != null)
   this.listener.onComponentChanged(item);
 }

 protected final void notifyKeyHandler() {
  if (this.keyHandler != null)
  {
   if (this.listener == null)
   {
    this.keyHandler.onAttach(null, null);
   }
   else
   {
    this.keyHandler.onAttach(this, this.listener);
   }
  }
 }

 /**
  * Type 0 uses the hint's absolute x. Type 1 aligns within the container width: 1 is left, 2 is
  * right, 3 is centred. For example, width 100 and item width 40 give 60 for right and 30 for
  * centre. No hint, or any other value, gives 0.
  */
 protected final int horizontalOffset(Item item) {
  int i = 0;
  LayoutHint hint;
  if ((hint = item.getLayout()) != null)
  {
   switch (hint.getType()) {
   case 0:
    i = hint.getX();
    break;
   case 1:
    switch (hint.getHAlign()) {
    case 1:
     i = 0;
     break;
    case 2:
     i = this.width - item.getWidth();
     break;
    case 3:
     i = (this.width - item.getWidth()) / 2;
    }

   }

  }

  return i;
 }

 /**
  * Works like horizontalOffset on the vertical axis, using the hint's y and vertical alignment
  * against height.
  */
 protected final int verticalOffset(Item item) {
  int i = 0;
  LayoutHint hint;
  if ((hint = item.getLayout()) != null)
  {
   switch (hint.getType()) {
   case 0:
    i = hint.getY();
    break;
   case 1:
    switch (hint.getVAlign()) {
    case 1:
     i = 0;
     break;
    case 2:
     i = this.height - item.getHeight();
     break;
    case 3:
     i = (this.height - item.getHeight()) / 2;
    }

   }

  }

  return i;
 }
}
