/*
 * Keeps parallel lists of child items, each slot paired with an optional value item and an
 * optional text item, and shows only the selected slot. Selecting a slot moves the inner listener
 * onto that child, sets flag 1 on the child and flag 2 on its value and text partners, and clears
 * the same flags on the slot it leaves. Events from the selected child pass through the inner
 * listener: its command changes replace the holder's own commands, and its other events go on to
 * the parent listener. Keys go to the selected child first and then to the optional key handler.
 */
package sv.jp.uifwk;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class ItemHolder implements Item
{
    protected PanelListener listener;
    /**
     * Created on the first non-null setListener call and reused after that; it is only ever
     * attached to the selected child.
     */
    protected PanelListener innerListener;
    /**
     * Commands reported by the selected child. While non-null they are reported instead of
     * softKeys; a change of selection sets them back to null.
     */
    protected Command[] commands;
    protected InvalidateListener owner;
    protected LayoutHint layout;
    protected int width;
    protected int height;
    protected int flags;
    /**
     * The holder's own commands, reported whenever the selected child has reported none.
     */
    protected Command[] softKeys;
    /**
     * The three vectors are indexed together and insertItem grows them in step. Value and text
     * slots start as null; setItemValue and setItemText cast them to AnimatedImage and TextItem.
     */
    protected Vector items;
    protected Vector itemValues;
    protected Vector itemTexts;
    /**
     * -1 means no slot is selected.
     */
    protected int selectedIndex;
    protected KeyHandler inputHandler;

    // - Public methods ---------------------------------------------------------------------------

    public ItemHolder()
    {
        listener = null;
        innerListener = null;
        owner = null;
        layout = null;
        width = height = 0;
        flags = 0;
        softKeys = null;
        items = new Vector(4);
        itemValues = new Vector(4);
        itemTexts = new Vector(4);
        selectedIndex = -1;
    }

    // - Holder implementation --------------------------------------------------------------------

    public final void setListener(final PanelListener listener)
    {
        if (listener != null) {
            if (innerListener == null) {
                innerListener = new PanelListener() {
                        public final void onCommandsChanged(Item item, Command[] softKeys)
                        {
                            // The child's commands take the place of softKeys in what the parent
                            // sees, until the selection changes.
                            commands = softKeys;
                            notifyCommands();
                        }
    
                        public final void onComponentChanged(Item item)
                        {
                            // Reported under the child item, not under the holder.
                            notifyItem(item);
                        }
    
                        public final void onVisibilityChanged(Panel panel, boolean visible, boolean handled)
                        {
                            final PanelListener parentListener;
                            
                            // The parent listener is read at each call, so replacing or clearing
                            // it takes effect without rebuilding this inner listener.
                            if ((parentListener = ItemHolder.this.listener) != null) {
                                parentListener.onVisibilityChanged(panel, visible, handled);
                            }
                        }
    
                        public final void onStateChanged()
                        {
                            final PanelListener parentListener;

                            if ((parentListener = ItemHolder.this.listener) != null) {
                                parentListener.onStateChanged();
                            }
                        }

                        public final void repaint()
                        {
                            final PanelListener parentListener;

                            if ((parentListener = ItemHolder.this.listener) != null) {
                                parentListener.repaint();
                            }                            
                        }
                };
            }
                        
            // Only the selected child is wired here; the others get the inner listener when
            // setSelectedIndex selects them.
            if (selectedIndex >= 0) {
                Item item;
                
                if ((item = (Item)items.elementAt(selectedIndex)) != null) {
                    item.setListener(innerListener);
                }
            }
        } else if (selectedIndex >= 0) {
            Item item;

            if ((item = (Item)items.elementAt(selectedIndex)) != null) {
                item.setListener(null);
            }
        }
        
        // Stored after the child is rewired. With a null listener notifyCommands reports nothing
        // and the key handler gets onAttach(null, null).
        this.listener = listener;
        notifyCommands();
        updateInputHandler();
    }

    public final void setHandler(final InvalidateListener owner)
    {
        this.owner = owner;
    }

    public final void notifyOwner()
    {
        if (owner != null) {
            // The callback is deferred with zero delay, and owner is read again when it runs, so a
            // handler cleared in between is skipped.
            MainCanvas.getNotifier().schedule(new Runnable()
                {
                    public final void run()
                    {
                        final InvalidateListener dest;
                        
                        if ((dest = owner) != null) {
                            dest.onInvalidate(ItemHolder.this);
                        }
                    }
                }, 0L);
        }
    }


    public void insertItem(int position, Item item)
    {
        items.insertElementAt(item, position);
        itemValues.insertElementAt(null, position);
        itemTexts.insertElementAt(null, position);

        // Inserting at or before the selected slot shifts that slot right, so the index still
        // points at the same child. Example: selected 2, insert at 1, the index becomes 3; insert
        // at 3 and it stays 2.
        if (selectedIndex >= 0 && position <= selectedIndex) {
            ++selectedIndex;
        }
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void setSelectedIndex(final int selected)
    {
        // Reselecting the current slot returns early and sends no notifications.
        if (selected == selectedIndex) {
            return;
        }

        if (selectedIndex >= 0) {
            Item item, itemValue, itemText;

            item = (Item)items.elementAt(selectedIndex);
            itemValue = (Item)itemValues.elementAt(selectedIndex);
            itemText = (Item)itemTexts.elementAt(selectedIndex);
            
            // Cleared before softKeys is reported, so the parent falls back to the holder's own
            // commands.
            commands = null;
            // The child is detached, and the parent told, only when a parent listener is attached.
            if (item != null && listener != null) {
                item.setListener(null);
                listener.onCommandsChanged(this, softKeys);
            }
            
            if (item != null) {
                item.removeFlags(1);
            }
            
            if (itemValue != null) {
                itemValue.removeFlags(2);
            }
            
            if (itemText != null) {
                itemText.removeFlags(2);
            }

            // onComponentChanged(null) tells the parent that no child is current any more.
            notifyItem(null);
        }

        // -1 leaves nothing selected; any other value must be a valid slot index for the elementAt
        // calls below.
        selectedIndex = selected;

        if (selectedIndex >= 0) {
            Item item, itemValue, itemText;

            item = (Item)items.elementAt(selectedIndex);
            itemValue = (Item)itemValues.elementAt(selectedIndex);
            itemText = (Item)itemTexts.elementAt(selectedIndex);
            
            if (item != null && listener != null) {
                item.setListener(innerListener);
            }
            
            if (item != null) {
                item.addFlags(1);
            }
            
            if (itemValue != null) {
                itemValue.addFlags(2);
            }
            
            if (itemText != null) {
                itemText.addFlags(2);
            }
        }
    }

    public final void setCommands(Command[] softKeys)
    {
        this.softKeys = softKeys;
        notifyCommands();
    }

    public boolean handleKey(int keyCode)
    {
        boolean item;

        item = false;

        // The selected child sees the key first; the key handler is asked only when the child
        // returns false. The result is true if either one consumed the key.
        if (selectedIndex >= 0) {
            Item comp;

            if ((comp = (Item)items.elementAt(selectedIndex)) != null) {
                item = comp.handleKey(keyCode);
            }
        }

        if (!item && inputHandler != null) {
            return inputHandler.handleKey(keyCode);
        }

        return item;
    }
    
    public final void setKeyHandler(KeyHandler handler)
    {
        this.inputHandler = handler;
        
        // Without a parent listener the handler is not attached yet; setListener attaches it later
        // through updateInputHandler.
        if (listener != null) {
            updateInputHandler();
        }
    }

    public final void setItemValue(int index, int imageIndex, String imageData)
    {
        AnimatedImage image;

        // A slot still holding null is ignored.
        if ((image = (AnimatedImage)itemValues.elementAt(index)) != null) {
            image.setImage(imageIndex, imageData);
        }
    }

    public final void setItemText(int index, String text)
    {
        TextItem textItem;

        if ((textItem = (TextItem)itemTexts.elementAt(index)) != null) {
            textItem.setText(text);
        }
    }

    // - Item implementation ----------------------------------------------------------------------

    public final int getFlags()
    {
        return flags;
    }

    public final void addFlags(int flags)
    {
        // only bit 4 is passed on to the held items
        flags &= 4;
        // The mask also applies to the holder's own flags, so bits 1 and 2 never stick here.
        // Example: addFlags(5) stores and passes on only 4.
        this.flags |= flags;

        for (int i = 0; i < items.size(); ++i) {
            Item item, itemValue, itemText;

            item = (Item)items.elementAt(i);
            itemValue = (Item)itemValues.elementAt(i);
            itemText = (Item)itemTexts.elementAt(i);

            if (item != null) {
                item.addFlags(flags);
            }

            if (itemValue != null) {
                itemValue.addFlags(flags);
            }

            if (itemText != null) {
                itemText.addFlags(flags);
            }
        }
    }

    public final void removeFlags(int flags)
    {
        // only bit 4 is passed on to the held items
        flags &= 4;
        // Same mask as in addFlags: removeFlags(6) clears only bit 4, here and in every held item.
        this.flags &= ~flags;
        
        for (int i = 0; i < items.size(); ++i) {
            Item item, itemValue, itemText;

            item = (Item)items.elementAt(i);
            itemValue = (Item)itemValues.elementAt(i);
            itemText = (Item)itemTexts.elementAt(i);

            if (item != null) {
                item.removeFlags(flags);
            }

            if (itemValue != null) {
                itemValue.removeFlags(flags);
            }

            if (itemText != null) {
                itemText.removeFlags(flags);
            }
        }
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final LayoutHint getLayout()
    {
        return layout;
    }

    public final void setLayout(LayoutHint layout)
    {
        this.layout = layout;
    }

    public void paint(Graphics g)
    {
        final int originalX, originalY;

        // The starting translation is saved so the child can be placed relative to it and restored
        // afterwards.
        originalX = g.getTranslateX();
        originalY = g.getTranslateY();

        if (selectedIndex >= 0) {
            Item item;

            if ((item = (Item)items.elementAt(selectedIndex)) != null) {
                final int x, y;
                
                x = getItemX(item);
                y = getItemY(item);

                // Adding the saved origin and subtracting the current translation makes the shift
                // absolute, giving the holder's origin plus (x, y).
                g.translate(originalX + x - g.getTranslateX(),
                            originalY + y - g.getTranslateY());

                // Only the selected child is painted; the holder draws nothing of its own.
                item.paint(g);
            }
        }

        // Restores the caller's translation whether or not a child was painted.
        g.translate(originalX - g.getTranslateX(),
                    originalY - g.getTranslateY());
    }

    // - Protected methods ------------------------------------------------------------------------
    
    protected final void notifyCommands()
    {
        if (listener != null) {
            // Commands from the selected child win over the holder's softKeys.
            if (commands != null) {
                listener.onCommandsChanged(this, commands);
            } else {
                listener.onCommandsChanged(this, softKeys);
            }
        }
    }

    protected final void notifyItem(Item item)
    {
        if (listener != null) {
            listener.onComponentChanged(item);
        }
    }

    protected final void updateInputHandler()
    {
        if (inputHandler != null) {
            if (listener == null) {
                inputHandler.onAttach(null, null);
            } else {
                inputHandler.onAttach(this, listener);
            }
        }
    }

    protected final int getItemX(final Item item)
    {
        final LayoutHint hint;
        
        if ((hint = item.getLayout()) != null) {
            // Type 0 uses the hint's own X. Type 1 aligns within the holder: 1 at the left, 2 at
            // the right edge, 3 centred. Example: holder width 100 and item width 30 give 70 for
            // alignment 2 and 35 for alignment 3. Other types or alignments give 0.
            switch (hint.getType()) {
                // absolute position
                case 0:
                    return hint.getX();
                    
                // aligned inside the holder
                case 1:
                    switch (hint.getHAlign()) {
                        case 1:
                            return 0;

                        case 2:
                            return width - item.getWidth();

                        case 3:
                            return (width - item.getWidth()) / 2;

                    }
            }
        }
        
        return 0;
    }

    protected final int getItemY(final Item item)
    {
        final LayoutHint hint;
        
        if ((hint = item.getLayout()) != null) {
            // Same scheme as getItemX for the vertical axis. Example: height 40 and item height 15
            // give (40 - 15) / 2 = 12 for alignment 3, through integer division.
            switch (hint.getType()) {
                // absolute position
                case 0:
                    return hint.getY();
                    
                // aligned inside the holder
                case 1:
                    switch (hint.getVAlign()) {
                        case 1:
                            return 0;

                        case 2:
                            return height - item.getHeight();

                        case 3:
                            return (height - item.getHeight()) / 2;

                    }
            }
        }
        
        return 0;
    }
}
