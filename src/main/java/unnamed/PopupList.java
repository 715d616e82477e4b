/*
 * Combines a title, content, status and decoration widget into one screen widget and connects it
 * to a listener, a renderer and a menu manager. setModel attaches or detaches the widget. It hands
 * the content a proxy callback, sets listener, then wires the menu manager, the renderer and the
 * focus, so commandManager and decoration should be set before attaching. The content reports its
 * commands and default item through the proxy. These are merged with the extra commands and passed
 * to the menu manager, and a chosen command comes back through commandForwarder to dispatchCommand
 * and commandCallback. paint draws each sub-item at the offset given by computeX and computeY.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A container widget made of a title, a content, a status and a decoration item,
 * with a menu manager that shows the merged commands.
 */

public class PopupList implements Widget
{
	//// fields ///////////////////////////////////////////////////////////////

	/**
	 * Interested party. May be null.
	 */
	public CanvasCallback listener;

	/**
	 * Proxy listener. Foward calls to listener if present.
	 */
    public CanvasCallback proxyListener;

	/**
	 * Commands of the content item,
	 * set through {@link #setBaseCommands(Command[])}.
	 */
	public Command[] baseCommands;
	
	/**
	 * Base and extra commands merged for the menu manager.
	 */
	public Command[] mergedCommands;

	/**
	 * Callback notified when a listener is set or removed. May be null.
	 */
	public ScreenSelectListener owner = null;

	/**
	 * Is this presented on the screen?
	 */
	public boolean attached = false;

	/**
	 * Width of this widget.
	 */
	public int width;

	/**
	 * Height of this widget.
	 */
	public int height;
	
	/**
	 * Layout of this widget within its container.
	 */
	public CoordPair constraints;
	
	/**
	 * Flags that control the behavior of this widget.
	 */
	public int flags = 0;

	// sub-components
	
	/**
	 * Title item, painted first.
	 */
	public Widget titleItem = null;

	/**
	 * Decoration item; it is also passed to the menu manager.
	 */
	public SoftKeyBar decoration = null;
	
	/**
	 * Menu manager that shows the merged commands and handles keys.
	 */
	public MenuManager commandManager = null;
	
	/**
	 * Intermediate listener.
	 * It is used to get calls from the manipulated command list
	 * into the user command callback.
	 */
	public CommandHandler commandForwarder = null;
	
	/**
	 * Status bar, if fitted.
	 */
	public Widget statusItem = null;
	
	/**
	 * The current panel. (content)
	 */
	public Widget contentItem = null;
	
	/**
	 * The panel that is actually being shown.
	 */
	public Widget activeItem = null;
	
	/**
	 * The panel which will be focused, or null to use the default item.
	 */
	public Widget focusedItem = null;
	
	/**
	 * Item set by the content, used when no focused item is set.
	 */
	public Widget defaultItem = null;

	// command support

	/**
	 * "Extra" commands added
	 * through {@link #setCommands(Command[])}.
	 */
	public Command[] extraCommands = null;

	/**
	 * Command handling callback. May be null.
	 */
	public CommandHandler commandCallback = null;

	/**
	 * Renderer that is told when this widget is attached or detached,
	 * and that may handle keys.
	 */
	public Drawer layoutHandler;
	
	//// constructor method ///////////////////////////////////////////////////

	public PopupList(int viewWidth, int viewHeight)
	{ 
		// The size is fixed here and is never recomputed in this class; computeX and computeY
		// align sub-items against it.
		width = viewWidth;
		height = viewHeight;
	}

	//// property method //////////////////////////////////////////////////////

	public final boolean hasListener()
	{
		if(listener != null)
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A non-null callback attaches this widget and null detaches it. The proxy is created once and
	 * reused on later attachments. The lock covers only the wiring: onShown or onHidden and the
	 * owner notification run after it is released.
	 */
	public void setModel(CanvasCallback callback)
	{
		// Associate the listener to the UI.
		
		synchronized(this)
		{
			if(callback != null)
			{
				if(proxyListener == null)
				{
					// The proxy sends content commands into the merge and the content's
					// displayable into the default item. It forwards show, flush and repaint only
					// while a listener is set at call time, so such calls from a content that has
					// been detached are dropped.
					proxyListener = new CanvasCallback()
					{
						public final void setCommands(Widget item, Command[] commands)
						{
							PopupList.this.setBaseCommands(commands);
						}
						
						public final void setDisplayable(Widget item)
						{
							PopupList.this.setDefaultItem(item);
						}
						
						public final void show(PopupList list, boolean viewTitle, boolean viewStatus)
						{
							if(PopupList.this.listener != null)
							{
								PopupList.this.listener.show(list, viewTitle, viewStatus);
							}
						}
						
						public final void flush()
						{
							if(PopupList.this.listener != null)
							{
								PopupList.this.listener.flush();
							}
						}
						
						public final void repaint()
						{
							if(PopupList.this.listener != null)
							{
								PopupList.this.listener.repaint();
							}
						}
					};
				}
				
				// Commands the content pushes from inside its setModel reach setBaseCommands while
				// listener still holds its previous value. When attaching from the detached state,
				// updateCommands skips the merge there, and attachCommandManager does it once
				// listener is set.
				if(contentItem != null)
				{
					contentItem.setModel(proxyListener);
				}
			} else if(contentItem != null)
			{
				// The content's commands and default item are cleared while listener is still set,
				// so updateCommands and updateFocus still run in the attached state. With no
				// content, the base commands and default item are left as they are.
				contentItem.setModel(null);
				setBaseCommands(null);
				setDefaultItem(null);
			}
			
			// listener must be set before the three calls below, because each one checks it to
			// choose between attaching and detaching.
			listener = callback;
			attachCommandManager();
			
			updateLayout();
			updateFocus();
		}
		
		if(callback != null)
		{
			attached = true;
			onShown();
		} else {
			attached = false;
			onHidden();
		}
		
		// The owner is notified on both attach and detach, and can tell which happened from
		// attached or hasListener.
		notifyOwner();
	}
	
	public final void setStyle(ScreenSelectListener callback)
	{
		owner = callback;
	}
	
	/**
	 * Notifies the application UI of the change.
	 * This event is to be catched into ScreenSelectListener.onSelect().
	 */
	public final void notifyOwner()
	{
		if(owner != null)
		{
			owner.onSelect(this);
		}
	}
	
	public final int getFlags()
	{
		return flags;
	}

	/**
	 * The full mask is kept here, but only the value-4 bit reaches the sub-items. For example,
	 * addFlag(6) sets 6 on this widget and passes 4 to each present sub-item, while addFlag(2)
	 * passes 0.
	 */
	public final void addFlag(int mask)
	{
		flags |= mask;
		
		if(titleItem != null)
		{
			// Only flag bit 4 is passed on to the sub-items.
			titleItem.addFlag(mask & 4);
		}
		
		if(statusItem != null)
		{
			statusItem.addFlag(mask & 4);
		}

		if(contentItem != null)
		{
			contentItem.addFlag(mask & 4);
		}

		if(decoration != null)
		{
			decoration.addFlag(mask & 4);
		}
	}

	public final void removeFlag(int mask)
	{
		// Uses the same masking as addFlag: removeFlag(5) clears values 1 and 4 here but clears
		// only 4 in the sub-items.
		flags &= ~mask;
		
		if(titleItem != null)
		{
			// Only flag bit 4 is passed on to the sub-items.
			titleItem.removeFlag(mask & 4);
		}
		
		if(statusItem != null)
		{
			statusItem.removeFlag(mask & 4);
		}
		
		if(contentItem != null)
		{
			contentItem.removeFlag(mask & 4);
		}
		
		if(decoration != null)
		{
			decoration.removeFlag(mask & 4);
		}
	}

	/**
	 * Sets the current panel.
	 * While a listener is set, the previous panel is detached
	 * and the new one gets the proxy listener.
	 */
	public synchronized void setContentItem(Widget item)
	{
		// If we already have a panel and if it already has an interested listener,
		// forward the listener request to the new panel.
		
		if(listener != null)
		{
			// While attached, the old content gets a null model and its commands and default item
			// leave the merge before the swap. While detached, the swap is a plain assignment.
			if(contentItem != null)
			{
				// Clear previous panel, including its commands.
				
				contentItem.setModel(null);
				setDefaultItem(null);
				setBaseCommands(null);
			}
		}

		// If the user passed a new panel, use it as our new contents.
		this.contentItem = item;
		
		if(listener != null)
		{
			// The new content gets the same proxy and can push its commands and default item at
			// once. updateLayout is not called here.
			if(contentItem != null)
			{
				// The panel contents is now valid and there is a listener.
				// Forward the listener request.
				
				contentItem.setModel(proxyListener);
			}
		}
	}

	/**
	 * Sets which item should be the focused item.
	 * If the item is null, then the default item should be used.
	 */
	public final void setFocusedItem(Widget item)
	{
		// Setting the same item again is skipped. Passing null makes updateFocus fall back to the
		// default item.
		if(item!= focusedItem)
		{
			focusedItem = item;
			updateFocus();
		}
	}

	/**
	 * Sets optional commands, in addition to the commands of the content.
	 */
	public final void setCommands(Command[] commandList)
	{
		// Take this as optional commands, replacing all previous optional commands.
		
		extraCommands = commandList;
		// The merge runs only while both a listener and a menu manager are present. Otherwise the
		// extras are stored and merged at the next attach.
		updateCommands();
	}

	/**
	 * Sets the command callback.
	 *
	 * @param callback the callback object to use, or null to remove the
	 *                 current callback
	 */
	public void setCommandCallback(CommandHandler callback)
	{
		commandCallback = callback;
	}

	//// accessor method ///////////////////////////////////////////////////

	/**
	 * Return the cached width of this widget.
	 */
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Return the cached height of this widget.
	 */
	public final int getHeight()
	{
		return height;
	}
	
	/**
	 * Returns the current layout constraints.
	 * @return a CoordPair object.
	 */
	public final CoordPair getLayout()
	{
		return constraints;
	}
	
	/**
	 * Sets the current layout constraints.
	 * @param bounds a CoordPair object.
	 */
	public final void setLayout(CoordPair bounds)
	{
		constraints = bounds;
	}

	//// standard methods /////////////////////////////////////////////////////

	/**
	 * Paints this widget.
	 *
	 * <p> Each sub-item is painted translated to its layout position;
	 * the original translation is restored afterwards.
	 *
	 * @param g graphics context to paint to
	 */
	public void paint(Graphics g)
	{
		// g.translate is relative, so each sub-item is translated by its target minus the current
		// translation. This places it at ox plus its offset, whatever the previous item left.
		// Example: with ox 10, a current translation of 30 and computeX 5, the call translates by
		// -15, which gives 15.
		int ox = g.getTranslateX();
		int oy = g.getTranslateY();

		// Paint all active components.
		
		if(titleItem != null)
		{
			g.translate(ox + computeX(titleItem) - g.getTranslateX(), oy + computeY(titleItem) - g.getTranslateY());
			titleItem.paint(g);
		}

		if(contentItem != null)
		{
			g.translate(ox + computeX(contentItem) - g.getTranslateX(), oy + computeY(contentItem) - g.getTranslateY());
			contentItem.paint(g);
		}
		
		if(decoration != null)
		{
			g.translate(ox + computeX(decoration) - g.getTranslateX(), oy + computeY(decoration) - g.getTranslateY());
			decoration.paint(g);
		}
		
		if(statusItem != null)
		{
			g.translate(ox + computeX(statusItem) - g.getTranslateX(), oy + computeY(statusItem) - g.getTranslateY());
			statusItem.paint(g);
		}

		// The focused item, or else the default item, is painted last, so it is drawn over the
		// other parts.
		if(focusedItem != null)
		{
			g.translate(ox + computeX(focusedItem) - g.getTranslateX(), oy + computeY(focusedItem) - g.getTranslateY());
			focusedItem.paint(g);
		} else if(defaultItem != null)
		{
			g.translate(ox + computeX(defaultItem) - g.getTranslateX(), oy + computeY(defaultItem) - g.getTranslateY());
			defaultItem.paint(g);
		}

		g.translate(ox - g.getTranslateX(), oy - g.getTranslateY());
	}
	
	/**
	 * Returns whether a key code is handled by this widget.
	 *
	 * <p> The key is offered to the content, the renderer and the menu
	 * manager in turn, until one of them handles it.
	 *
	 * @param keyCode key code to test
	 * @return true if the key code is handled by this widget
	 */
	public boolean isFocusable(int keyCode)
	{
		boolean b;
		b = false;

    	// Each stage is asked only if the earlier ones declined. The content therefore has first
    	// claim on a key, and the menu manager sees only keys that nobody else took.
    	if (contentItem != null)
    	{
    		b = contentItem.isFocusable(keyCode);
    	}

    	if (b == false)
    	{
    		if (layoutHandler != null)
    		{
        		b = layoutHandler.isKeyAccepted(keyCode);
    		}
    	}

    	if (b == false)
    	{
    		if (commandManager != null)
    		{
        		b = commandManager.handleKey(keyCode);
    		}
    	}

    	return b;
	}

	/**
	 * Sets the toolkit's layout handler.
	 * @param layout an UI-specific layout callback, or null.
	 */
	public final void setRenderer(Drawer layout)
	{
		layoutHandler = layout;
		// While detached, the renderer is only stored; setModel attaches it later through
		// updateLayout.
		if(listener != null)
		{
			updateLayout();
		}
	}

	public void onShown()
	{
		// Do nothing.
	}
	
	public void onHidden()
	{
		// Do nothing.
	}

	/**
	 * Notifies the current handler of the {@link Command} that was pressed by the user.
	 */
	public final void dispatchCommand(Command cmd)
	{
		//  Tell command receiver.
		
		if(commandCallback != null)
		{
			// This widget is passed as the item, not the content, so every command reaches the
			// callback as coming from the PopupList.
			commandCallback.handleCommand(this, cmd);
		}
	}
	
	/**
	 * Does nothing unless both a menu manager and a listener are present. Only setModel calls
	 * this, so a menu manager assigned after attaching needs a direct call. The forwarder is built
	 * once and reused.
	 */
	public void attachCommandManager()
	{
		if(commandManager != null)
		{
			if(listener != null)
			{
				commandManager.configure(decoration, null, null, null);
				
		    	if(commandForwarder == null)
		    	{
		    		commandForwarder = new CommandHandler()
		    		{
		    			public final void handleCommand(Widget item, Command cmd)
		    			{
		    				dispatchCommand(cmd);
		    			}
		    		};
		        }

		        commandManager.listener = commandForwarder;
			 
				updateCommands();
			}
		}
	}

	//// private implementation ///////////////////////////////////////////////

	/**
	 * Merges the commands of the content with the extra commands
	 * and passes the result to the menu manager.
	 * <p>
	 * An extra command is left out when a command of the content
	 * has the same command type.
	 */
	public final void updateCommands()
	{
		if(listener != null)
		{
			if(commandManager != null)
			{
				// Clear the previous merge.
				if(mergedCommands != null)
				{
					// The merged array is reused and cleared in place, and the same array object
					// goes to the menu manager each time, so any reference the manager kept sees
					// the new contents. The array grows only when it is too small, so unused slots
					// at the end stay null.
					for(int k = 0; k < mergedCommands.length; k++)
					{
						mergedCommands[k] = null;
					}
				}

		    	if(baseCommands == null)
		    	{
		    		// With no commands at all, the manager receives either null or the cleared,
		    		// all-null array.
		    		if(extraCommands == null)
		    		{
		    			// Clear the screen of any command.
		    		} else {
		    			// Show all managed commands.
		    			if(mergedCommands == null || mergedCommands.length < extraCommands.length)
		    			{
		    				mergedCommands = new Command[extraCommands.length];
		    			}
		    			for(int k = 0; k < extraCommands.length; k++)
		    			{
		    				mergedCommands[k] = extraCommands[k];
		    			}
		    		}
		    		
		    	} else if(extraCommands == null)
		    	{
	    			if(mergedCommands == null || mergedCommands.length < baseCommands.length)
	    			{
	    				mergedCommands = new Command[baseCommands.length];
	    			}
			    	for(int k = 0; k < baseCommands.length; k++)
			    	{
					    mergedCommands[k] = baseCommands[k];
				    }
		    	} else {
	    			if(mergedCommands == null || mergedCommands.length < extraCommands.length + baseCommands.length)
	    			{
	    				mergedCommands = new Command[extraCommands.length + baseCommands.length];
	    			}
			    	for(int k = 0; k < baseCommands.length; k++)
			    	{
					    mergedCommands[k] = baseCommands[k];
				    }

			    	int k1 = baseCommands.length;
			    	for(int k = 0; k < extraCommands.length; k++)
			    	{
		    			boolean f = false;
			    		// Every base entry is dereferenced, so neither array may hold null
			    		// entries. Example: base commands of types A and B and extras of types C
			    		// and A give length 4 and the merge [base A, base B, extra C, null].
			    		for(int k2 = 0; k2 < baseCommands.length; k2++)
				    	{
			    			if(extraCommands[k].getCommandType() == baseCommands[k2].getCommandType())
			    			{
			    				f = true;
			    				break;
			    			}
				    	}
			    		
			    		// Extras are compared only with base commands, so two extras of the same
			    		// type are both kept.
			    		if(!f)
			    		{
			    			// Add only the commands whose type the content does not provide.
			    			mergedCommands[k1] = extraCommands[k];
			    			k1++;
			    		}
			    	}
		    	}

		    	commandManager.setCommands(mergedCommands);
		    }
		}
	}

	/**
	 * Associates the panel to the renderer.
	 */
	public final void updateLayout()
	{
		if(layoutHandler != null)
		{
			if(listener == null)
			{
				// Tell input UI we are not displayed anymore.
				layoutHandler.attach(null, null);
			} else {
				// Tell input UI we are now being displayed.
				layoutHandler.attach(this, PopupList.this.listener);
	        }
		}
	}

	/**
	 * Sets commands of the current panel.
	 */
	public final void setBaseCommands(Command[] commands)
	{
		baseCommands = commands;
		updateCommands();
	}
	
	/**
	 * Sets the item shown when no focused item is set.
	 */
	public final void setDefaultItem(Widget item)
	{
		if(item != defaultItem)
		{
			defaultItem = item;
			updateFocus();
		}
	}
	
	/**
	 * Makes the focused item, or else the default item, the active one.
	 * The active item gets the proxy listener while this widget has a listener.
	 */
	public void updateFocus()
	{
		Widget newFocusItem = null;
		
		if(focusedItem != null)
		{
			newFocusItem = focusedItem;
		} else {
			newFocusItem = defaultItem;
		}

		// The previous item is detached only when the active item changes. An unchanged item keeps
		// its model and is given it again below.
		if(activeItem != newFocusItem)
		{
    		if(activeItem != null)
    		{
    			// Detach the previously active item.
    			activeItem.setModel(null);
    		}
		}
		
		activeItem = newFocusItem;
		
		if(activeItem != null)
		{
			// listener is only set together with the proxy in setModel, so proxyListener is never
			// null on this branch.
			if(listener != null)
			{
				// Our graphical interface is shown.
				// Notify this to the contents panel.
				activeItem.setModel(proxyListener);
			} else {
				// Inform the contents panel that we are now hidden.
				activeItem.setModel(null);
			}
		}
	}

	/**
	 * Computes the y offset of an item from its layout.
	 * <p>
	 * Layout type 0 uses the stored y position; type 1 aligns the item
	 * by its vertical alignment (1 = top, 2 = bottom, 3 = centered).
	 * Otherwise the offset is 0.
	 * @see #paint
	 */
	public final int computeY(Widget item)
	{
		int y = 0;
		CoordPair prop = item.getLayout();
	
		if(prop != null)
		{
			// Example with height 100 and an item of height 30: alignment 2 gives 70, alignment 3
			// gives 35, and 1 or any unlisted value leaves 0. With height 101 the centered value
			// is still 35, because integer division truncates. An item taller than this widget
			// gets a negative offset.
			switch(prop.type)
			{
				case 0:
					y = prop.y;
					break;

				case 1:
					switch(prop.shortY)
					{
						case 2:
							y = height - item.getHeight();
							break;
						
						case 3:
							y = (height - item.getHeight()) / 2;
							break;
						
						case 1:
							break;
					}
					break;
				
				default:
					break;
			}
		}
		
		return y;
	}
	
	/**
	 * Computes the x offset of an item from its layout.
	 * <p>
	 * Layout type 0 uses the stored x position; type 1 aligns the item
	 * by its horizontal alignment (1 = left, 2 = right, 3 = centered).
	 * Otherwise the offset is 0.
	 * @see #paint
	 */
	public final int computeX(Widget item)
	{
		int x = 0;
		CoordPair prop = item.getLayout();

		// A null layout, or a type other than 0 or 1, places the item at x 0. Example with width
		// 120 and an item of width 40: shortX 2 gives 80 and shortX 3 gives 40.
		if(prop != null)
		{
			// Case 1: the x position is an absolute position
			if(prop.type == 0)
			{
				x = prop.x;
			} else if(prop.type == 1) {
				// Case 2: the x position requires a layout calculation.
				switch(prop.shortX)
				{
					case 2:
						x = width - item.getWidth();
						break;
					
					case 3:
						x = (width - item.getWidth()) / 2;
						break;
					
					case 1:
						break;
				}
			}
		}

		return x;
	}
}
