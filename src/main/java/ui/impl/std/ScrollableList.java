package ui.impl.std;

import javax.microedition.lcdui.Graphics;

import sv.jp.sys.trc.TraceLog;
import sv.jp.uifwk.GridContainer;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemSource;
import sv.jp.uifwk.LayoutHint;

/**
 * A scrollable list.
 * <p>
 * The class implements a scrollable list component which includes optional support for 
 * a virtual list.
 * </p>
 */
final class ScrollableList extends GridContainer {

	/* Fields used to layout the list */
	private int originX;
	private int originY;
	private int itemGap;
	private int scrollBarX;

	/** index of the first visible item, used by the layout algorithm */
	private int topIndex;

	/** result of layout algorithm: number of visible items */
	private int visibleCount;

	/** result of layout algorithm: pixel height of visible items */
	private int visibleHeight;

	/**
	 * flag telling that the layout must be computed before painting
	 */
	private boolean needsLayout = false;

	/**
	 * When non-null the list is virtual: items holds a window of at most 15 items from the source,
	 * columns is the source index of its first item, and rows is the source count. When null, rows
	 * counts the items directly and the item edit methods are allowed.
	 */
	private ItemSource provider;

	/*============================================================================
	 * STATIC INITIALIZER
	 *============================================================================
	 */
	private static int scrollUpKey;
	private static int scrollDownKey;
    /**
     * These initial values are always replaced by the static block below, which runs after the
     * field initializers.
     */
    private static int scrollLineColor = 0xFFFFFFFF;
    private static int scrollRect1Color = 0xFFFFFFFF;
    private static int scrollRect2Color = 0xFFFFFFFF;
    private static int scrollRect3Color = 0xFFFFFFFF;
	private static int scrollBarStyle;

	static {
		// Read once when the class is initialized, so StdResources must already be filled; later
		// changes there are not seen here.
		scrollUpKey = StdResources.keyCodes[3];
		scrollDownKey = StdResources.keyCodes[4];

		// Each named value must be an Integer; a missing key throws NullPointerException and the
		// class fails to initialize.
		scrollLineColor = ((Integer) StdResources.namedValues.get("scrollLine")).intValue();
		scrollRect1Color = ((Integer) StdResources.namedValues.get("scrollRect1")).intValue();
		scrollRect2Color = ((Integer) StdResources.namedValues.get("scrollRect2")).intValue();
		scrollRect3Color = ((Integer) StdResources.namedValues.get("scrollRect3")).intValue();
		scrollBarStyle = StdResources.scrollBarStyle;
	}

	/*============================================================================
	 * PUBLIC API
	 *============================================================================
	 */

	/**
	 * Creates a ScrollableList instance from a configuration key.
	 * 
	 * @param key
	 *            the key
	 * @return the ScrollableList instance, or <code>null</code> if the key is unknown
	 */
	static final ScrollableList createByKey(String key) {
		ScrollableList ref = null;
		Integer iRef = null;

		// The index selects one entry in each parallel array in StdResources, so all of them need
		// an entry at that index.
		if ((iRef = (Integer) StdResources.indexByKey.get(key)) != null) {
			int index = iRef.intValue();
			ref = new ScrollableList(

			StdResources.originXs[index], 
			StdResources.originYs[index], 
					
			StdResources.itemGaps[index], 
			StdResources.scrollBarXs[index]);

			ref.setSize(StdResources.itemWidths[index], StdResources.itemHeights[index]);
			ref.setLayout(new LayoutHint(StdResources.layoutTypes[index], StdResources.layoutValues[index]));
		}
		return ref;
	}

	/**
	 * Creates a new ScrollableList instance (virtual list is set to null).
	 */
	ScrollableList(int originX, int originY, int itemGap, int scrollBarX) {
		this.originX = originX;
		this.originY = originY;
		this.itemGap = itemGap;
		this.scrollBarX = scrollBarX;
		topIndex = 0;
	}

	/**
	 * To change focusable object dynamically (adding component to a virtual list is forbidden).
	 * 
	 * @param index position where to add the new focusable object
	 * @param item focusable object
	 */
	public final void insertItem(int index, Item item) {
		// A virtual list takes its items only from the source; direct edits throw.
		if (provider != null) {
			throw new RuntimeException("Panel.addChild not allowed on a virtual list");
		}
		super.insertItem(index, item);
		// rows tracks the item count of a non-virtual list; the selection and paging helpers rely
		// on it.
		++rows;
		// Layout is deferred until the next paint.
		needsLayout = true;
	}

	/**
	 * To change focusable object dynamically (replacing component in a virtual list is forbidden).
	 * 
	 * @param index position where to replace the new focusable object
	 * @param item focusable object
	 */
	public final void replaceItem(int index, Item item) {
		if (provider != null) {
			throw new RuntimeException("Panel.setChild not allowed on a virtual list");
		}
		super.replaceItem(index, item);
		needsLayout = true;
	}

	/**
	 * Removes a component from the list..
	 * 
	 * @param index to obtain the component to be removed
	 */
	public final void removeItem(int index) {
		if (provider != null) {
			throw new RuntimeException("Panel.removeChild not allowed on a virtual list");
		}
		super.removeItem(index);
		--rows;
		needsLayout = true;
	}

	/**
	 * Removes all components from the list.
	 */
	public final void removeAll() {
		if (provider != null) {
			throw new RuntimeException("Panel.addChild not allowed on a virtual list");
		}
		super.removeAll();
		rows = 0;
		needsLayout = true;
	}

	/**
	 * Obtain current focused item.
	 * 
	 * @return currently focused item: for a virtual list the global index (including
	 *         cells out of RAM), otherwise the simple index
	 */
	public final int getFocusIndex() {
		// list virtual <=> global index
		if (provider == null) {
			return focusIndex;
		}
		// focusIndex is relative to the loaded window; adding columns gives the source index, e.g.
		// window start 30 and local focus 4 give 34.
		return (focusIndex + columns);
	}

	/**
	 * Set current focused item.
	 * 
	 * @param newIndex
	 *            index for virtual list (global index - including cells out of RAM)
	 *            otherwise (simple index)
	 */
	public final void setFocusIndex(int newIndex) {
		// list virtual <=> global index
		if (provider != null) {
			synchronized (lock) {
				// provider may have been removed meanwhile: then handle as a non virtual list
				if (provider != null) {
					try {
						applyFocusedIndex(newIndex);
					} 
					catch (RuntimeException exception) {
						TraceLog.print("UIFWK/List.setFocusedIndex: unexpected exception: " + exception);
						TraceLog.print("UIFWK/List.setFocusedIndex: fallback handling: list re-initialization");
						// focusIndex is reset before clearItems so that clearItems does not call
						// applyFocusedIndex again, which may be what just failed.
						this.focusIndex = -1;
						clearItems();
					}
					return;
				}
			}
		}

		// no focus change => dont update
		if (newIndex == this.focusIndex) {
			return;
		}

		int lastIndex = this.focusIndex;
		// The scroll helpers below read focusIndex, so it is updated before they run.
		super.setFocusIndex(newIndex);

		// new focus index is no focus =>back to top
		if (newIndex < 0) {
			topIndex = 0;
			layoutItems();
		} 
		// no former focus => layout from top
		else if (lastIndex < 0) {
			topIndex = 0;
			layoutItems();
			scrollForwardToFocus();
		} 
		// forward scroll
		else if (newIndex > lastIndex) {
			scrollForwardToFocus();
		} 
		// backward scroll
		else if (newIndex < lastIndex) {
			scrollBackwardToFocus();
		}
	}

	/**
	 * Keys go to the focused item first; only unhandled up and down keys page the list or move the
	 * focus, wrapping at either end.
	 */
	public final boolean handleKey(int key) {
		// first deal with focusable item key events
		boolean handled = super.handleKey(key);
		if (handled) {
			return true;
		}

		// Source index of the focus; negative means nothing is focused.
		int focus = this.focusIndex + this.columns;

		// ScrollableList without any focus cell
		if (focus < 0) {
			if (provider != null) {
				// A virtual list without focus does not scroll on keys.
				return handled;
			}

			if (key == scrollUpKey) {
				handled = true;
				topIndex -= visibleCount;
				if (topIndex < 0) {
					topIndex = 0;
				}
			} 
			else if (key == scrollDownKey) {
				handled = true;
				topIndex += visibleCount;
				// Paging is clamped to the last full page: with 12 rows and 5 visible, topIndex 5
				// moves to 7, not 10.
				if (topIndex > rows - visibleCount) {
					topIndex = rows - visibleCount;
				}
			}
			return handled;
		}

		// ScrollableList with focus cell
		if (key == scrollUpKey) {
			handled = true;
			// setFocusIndex takes the same lock again; Java monitors are reentrant, so this does
			// not block.
			synchronized (lock) {
				setFocusIndex(findPreviousSelectable());
			}
			// The handler is dispatched only after the lock is released.
			dispatchHandler();
		} 
		else if (key == scrollDownKey) {
			handled = true;
			synchronized (lock) {
				setFocusIndex(findNextSelectable());
			}
			dispatchHandler();
		}

		return handled;
	}

	/*============================================================================
	 * PUBLIC PANEL PART (overrided)
	 *============================================================================
	 */

	/**
	 * To draw list object on current graphic context.
	 * 
	 * @param graphics
	 */
	public final void paint(Graphics graphics) {
		// commit layout (if ScrollableList requir relayout)
		int curX = graphics.getTranslateX();
		int curY = graphics.getTranslateY();

		// Layout and drawing run under the same lock as the virtual list updates.
		synchronized (lock) {
			if (needsLayout) {
				layoutItems();
			}
			// calculate relative coordinates repere
			graphics.translate(originX, originY);

			Item item = null;
			// Relies on the layout having kept topIndex + visibleCount within items.size().
			for (int ii = topIndex; ii < topIndex + visibleCount; ++ii) {
				item = (Item) items.elementAt(ii);
				item.paint(graphics);
				graphics.translate(0, item.getHeight() + itemGap);
			}

			// restore graphic context cartesian position
			graphics.translate(curX - graphics.getTranslateX(), curY - graphics.getTranslateY());

			// last op must be paint scroll bar
			paintScrollBar(graphics);
		}
	}

	/*============================================================================
	 * PRIVATE API
	 *============================================================================
	 */

	/* Scrollable list behavior for virtual items protected virtuals */

	/**
	 * Sets the provider of the items of a virtual list.
	 * 
	 * @param contentsProvider object that will provide items 
	 *        representing the subset of the whole data
	 *        set of items in this list to display, or <code>null</code> if no items should 
	 *        be made visible
	 */
	public final void setSource(ItemSource contentsProvider) {

		synchronized (lock) {
			// Setting the same source again does nothing; layoutCells is the way to refresh after
			// its contents change.
			if (provider != contentsProvider) {
				try {
					// set the new source provider
					provider = contentsProvider;
					
					// load new items if source provider  is not null
					if (contentsProvider != null) {
						reloadFromProvider();
					} 
					// otherwise clear current items
					else {
						clearItems();
					}
				} 
				catch (RuntimeException exception) {
					TraceLog.print("UIFWK/List.setContentsProvider: unexpected exception: " + exception);
					TraceLog
							.print("UIFWK/List.setContentsProvider: fallback handling: list re-initialization");
					// As in setFocusIndex, focus is reset first so clearItems skips
					// applyFocusedIndex.
					this.focusIndex = -1;
					clearItems();
				}
			}
		}
	}

	/**
	 * Updates a virtual list after the contents of its provider changed.
	 * 
	 * @param start
	 *            index of the first changed item
	 * @param removed
	 *            number of items removed at <code>start</code>
	 * @param inserted
	 *            number of items inserted at <code>start</code>
	 */
	public final void layoutCells(int start, int removed, int inserted) {
		synchronized (lock) {
			// in non-virtual case there is nothing to update
			if (provider == null) {
				return;
			}

            int firstIndex = 0;
			try {
				// Source index of the focus; the fast paths below apply only when it lies outside
				// the changed range start .. start + removed - 1.
				int focus = this.focusIndex + this.columns;
				// This local shadows the field; this.rows is the stored count.
				int rows = provider.getCount();
				// A size of 15 means the window is full; the first two cases below rely on it.
				int windowSize = items.size();
	
				// if there is some data, and all replaced elements are NOT the focused one
				if (rows>0 && this.rows>0 &&
						((start>focus) || (focus>=(start+removed))) ) {
					//and range well positioned
					if ( start >= (this.columns + 15) && windowSize==15) {
						// thus table 0 untouched and we only refresh the rest of items
						// calculate the new count of rows (without any overflow)
						this.rows = provider.getCount();
	
						// windows is static, space cell array untouched (refresh an element out of the array let it untouched
						// and layout view will refresh to an identic view
					} 
					// else if range ends before the begin of the window
					else if ((start + removed) <= this.columns &&
								windowSize == 15){
						//push the table to the end
						this.rows = provider.getCount();
						// Items before the window changed, so every loaded item shifts in the
						// source: window start 30 with 2 removed and 5 inserted at 10 becomes 33.
						this.columns += (inserted - removed);
						
						// windows is static, space cell array untouched (refresh an element out of the array let it untouched
						// and layout view will refresh to an identique view
					} 
					else {
						// change the absolute focus coordinate relative to windows position
						firstIndex = ((this.focusIndex - topIndex));
						
						// set no focus on window
						super.setFocusIndex(-1);
						
	                    // Only a change before the focus moves its source index; the window start
	                    // moves with it so the same items reload.
	                    if (start < focus) {
							focus += inserted - removed;
							this.columns += inserted - removed;
						}
	
						// reloading from provider, windows will be clear-out
						loadWindow(this.columns);
						
						// back with focus , at windows relative index
						super.setFocusIndex(focus - this.columns);
						
						// reverse Top Browser to relative ancient position
						this.topIndex = this.focusIndex - firstIndex;
						// topIndex was set so the focus stays at the same distance from the top
						// row as before the reload.
						layoutItems();
					}
				} 
				// empty list, or focused item among the replaced ones
				else {
					// This drops the focus and restarts the window at source index 0; a former
					// focus returns to the first item.
					reloadFromProvider();
					//set back the focus if there was,
					if( focus>=0 ){
		                //reset only focus if list non-empty
						if (this.rows > 0){
		                	//hard reset focus
		                	super.setFocusIndex(0);
		                }
	                }
				}
			} 
			catch (RuntimeException exception) {
				TraceLog.print("UIFWK/List.setVirtualFocusedIndex: unexpected exception: " + exception);
				TraceLog.print("UIFWK/List.setVirtualFocusedIndex: fallback handling: list re-initialization");
				this.focusIndex = -1;
				clearItems();

			}
		}
	}

	/* Helpers */
	private int findPreviousSelectable() {
		// Returns the source index to focus, or the unchanged negative value when nothing is
		// focused.
		int focus = focusIndex + columns;

		if (focus < 0) {
			return focus;
		}

		// optimised case
		if (provider != null) {
			// A virtual list wraps without checking flags: focus 0 with 10 rows gives 9.
			return ((focus - 1 + rows) % rows);
		}

		// non virtual case
		int candidate = focus;
		// can loop only as much as there is elements in list
		for (int ii = 0; ii < rows; ++ii) {
			// candidate indexes items directly, so this relies on rows equal to items.size().
			candidate = (candidate - 1 + rows) % rows;
			Item item = (Item) items.elementAt(candidate);
			// items with flag 4 are skipped
			if ((item.getFlags() & 4) == 0) {
				focus = candidate;
				break;
			}
		}
		// If every other item has flag 4 set, the focus stays where it was.
		return focus;
	}

	private int findNextSelectable() {
		int focus = this.focusIndex + this.columns;

		if (focus < 0) {
			return focus;
		}

		// optimized case
		if (provider != null) {
			// Wraps past the end: focus 9 with 10 rows gives 0.
			return ((focus + 1) % rows);
		}

		// non virtual case
		int candidate = focus;
		for (int ii = 0; ii < rows; ++ii) {
			candidate = (candidate + 1) % rows;
			Item item = (Item) items.elementAt(candidate);
			// items with flag 4 are skipped
			if ((item.getFlags() & 4) == 0) {
				focus = candidate;
				break;
			}
		}
		return focus;
	}

	/*============================================================================
	 * SCROLLING HELPERS
	 *============================================================================
	 */

	/* basic layouter: do not jump over any index */
	private void layoutItems() {
		// Cleared once topIndex is pushed down; the upward fill below then does not run.
		boolean backScroll = true;
		int count = 0;
		int height = 0;

		// used to display if not virtual or when focus index at borders
		if (topIndex < 0) {
			topIndex = 0;
		}

		// loop as necessary until there is no backward scrolling
		boolean backwardScroll = true;
		while (backwardScroll) {
			count = 0;
			// Starting at -itemGap leaves only the gaps between items in the total: heights 20,
			// 20, 20 with gap 2 in a height of 50 give count 2 and height 42.
			height = -itemGap;

			Item item = null;
			for (int ii = topIndex, max = items.size(); ii < max; ++ii) {
				item = (Item) items.elementAt(ii);
				int itemHeight = item.getHeight();

				// focused item is not enterily visible
				int newHeight = height + itemGap + itemHeight;
				if (newHeight > this.height) {
					height = (newHeight - itemHeight - itemGap);
					break;
				}
				++count;
				height = newHeight;
			}

			// check if there is no some backward scrolling to do.
			backwardScroll = (focusIndex > 0 && (topIndex + count) <= focusIndex);
			if (backwardScroll) {
				++topIndex;
				backScroll = false; // 'could' have lost last element when up
									// scrolling
			}
		}

		int visibleCount = count;
		int visibleHeight = height;

		// try scroll ahead, check if there is some place in top not seen
		int index = topIndex;
		height = visibleHeight;
		// Fills space left at the bottom by moving the top up while earlier items still fit.
		while (backScroll && topIndex > 0) {
			Item item = (Item) items.elementAt(--index);
			height += item.getHeight() + itemGap;
			// is indeed visible ...
			if (height > this.height) {
				// no need of any more  scrolling
				break;
			}

			// set top index then
			topIndex = index;
			visibleHeight = height;
			++visibleCount;
		}

		this.visibleHeight = visibleHeight;
		this.visibleCount = visibleCount;
	}

	/* core scrolling logic */
	private void scrollBackwardToFocus() {
		// Rows kept above the focus: 5 visible rows give 2, 6 give 2.
		int offset = (visibleCount - 1) / 2;
		int focus = focusIndex + columns;

		// focus index is in the middle of the visible item list (not to close from top border)
		if (focus <= offset) {
			// scroll to begin of list
			topIndex = 0;
			return;
		}

		// do we have to better center the current focus item visually?
		int linePos = focusIndex - topIndex;
		// Keeps the focus at least offset rows below the top: with offset 2 and the focus on row
		// 0, topIndex moves up by 2.
		if (linePos < offset) {
			topIndex -= (offset - linePos);
		}
	}

	/* core scrolling logic */
	private void scrollForwardToFocus() {
		int offset = (visibleCount - 1) / 2;
		int focus = focusIndex + columns;

		// focus index is in the middle of the visible item list (not to close from bottom border)
		if (focus >= (rows - 1 - offset)) {
			// scrolling to end of list
			topIndex = items.size() - visibleCount;
			return;
		}

		// do we have to better center the current focus item visually?
		int linePos = focusIndex - topIndex;
		// Lowest row allowed for the focus: 5 visible rows give 2, 6 give 3.
		offset = visibleCount - 1 - offset;
		if (linePos > offset) {
			topIndex += (linePos - offset);
		}
	}

	/*============================================================================
	 * VIRTUAL LIST HELPERS
	 *============================================================================
	 */

	// set focus index to the global ItemSource index, reloading the window
	// of items when the focus comes close to its start or end
	private void applyFocusedIndex(int gFocus) {
		// Source index of the current focus; offset is the requested focus relative to the window
		// start.
		int oldGFocus = focusIndex + columns;
		int offset = gFocus - columns;

		// nothing to do if the focus does not change
		if (gFocus == oldGFocus) {
			return;
		}

		// ensure lost focus
		super.setFocusIndex(-1);
		
		int siz = items.size();

		// focus close to the start of the window and data before it:
		// load a window starting before the focus
		if (offset <= 2 && columns > 0) {
			// Starts the new window 9 before the focus, but not below 0: focus 20 gives a window
			// from 11, with the focus at position 9.
			int i = (gFocus - 3 + 1 - 7);
			if (i < 0) {
				i = 0;
			}
			// columns changes here, so the window-relative focus is computed only after the
			// reload.
			loadWindow(i);
		}
		// focus close to the end of the window and data after it:
		// load a window ending after the focus
		else if (offset >= siz - 3 && columns < (rows - siz)) {
			// Starts the new window 5 before the focus, but so that 15 items fit before the source
			// end: focus 40 of 100 gives 35, focus 95 gives 85.
			int i = (gFocus - 15 + 7 + 3);
			if (i > rows - 15) {
				i = rows - 15;
			}
			loadWindow(i);
		}

		// focus the element held in the window
		super.setFocusIndex(gFocus - columns);

		// no focus: back to top
		if (gFocus < 0) {
			topIndex = 0;
			layoutItems();
		} 
		// full new focused data: only calculated scrolls
		else if (oldGFocus < 0) {
			topIndex = 0;
			layoutItems();
			scrollForwardToFocus();
		} 
		// window up (data down)
		else if (gFocus > oldGFocus) {
			scrollForwardToFocus();
		} 
		// window down (data up)
		else if (gFocus < oldGFocus) {
			scrollBackwardToFocus();
		}

	}

	private void reloadFromProvider() {
		// Starts over at source index 0; clearItems first drops the focus and sets rows to 0.
		clearItems();
		loadWindow(0);
	}

	// clear-out listviewer
	private void clearItems() {
		// ensure lost focus
		if (focusIndex > -1) {
			// Drops the focus through the window logic while the old items are still loaded.
			applyFocusedIndex(-1);
		}
		rows = 0;
		topIndex = 0;
		needsLayout = true;
		removeAllItems();
	}

	// clear-out data (but keep focus index)
	private void removeAllItems() {
		// clear content
		items.removeAllElements();
		columns = 0; // first global index of current data vector
	}

	// browse element into itemSource and put in the vector 
	private void loadWindow(int newColumnBase) {
		// Saved before removeAllItems resets columns to 0; it is needed to move topIndex with the
		// window.
		int oldColumnBase = this.columns;

		removeAllItems();

		// load data from itemSource
		if (provider != null) {
			// With an empty source or a start at or past its end, nothing is loaded and items
			// stays empty.
			int providerCount = provider.getCount();

			// nothing is loaded if the source is empty
			// or the requested start is out of it
			if (providerCount > 0 && newColumnBase < providerCount) {
				// newColumnBase is changed as predictable ItemSource length
				int requestLength;
				// A source of up to 15 items is loaded whole from index 0.
				if (providerCount <= 15) {
					requestLength = providerCount;
					newColumnBase = 0;
				} else {
					requestLength = 15;
					// Otherwise the start is moved so a full 15 items load: 100 items with start
					// 90 load from 85.
					if (providerCount - newColumnBase < 15) {
						// close to bottom (includes focus)
						newColumnBase = providerCount - 15;
					} else if (newColumnBase < 0) {
						// close to top (includes focus)
						newColumnBase = 0;
					}
				}

				Item[] folderData = provider.getRange(newColumnBase, requestLength);

				// browse returned elements and put them in the vector 
				if (folderData != null) {
					// Copying stops at the first null entry, so the array needs requestLength
					// entries or a null before its end; a shorter one throws
					// ArrayIndexOutOfBoundsException.
					for (int ii = 0; ii < requestLength && folderData[ii] != null; ++ii) {
						items.addElement(folderData[ii]);
					}

					// keep the top item in place after the window moved
					int offset = (newColumnBase - oldColumnBase);
					// Shifts topIndex against the window move so the same source item stays on
					// top: start 20 moving to 11 adds 9.
					topIndex += -offset;
					if (topIndex < 0) {
						topIndex = 0;
					} else if (topIndex + visibleCount > items.size()) {
						topIndex = items.size() - visibleCount;
					}

					this.columns = newColumnBase;
					this.rows = providerCount;
				} 
				// folder return element array null, this is NOT expected: clear out 
				else {
					// clearItems ends in removeAllItems, so the list is left empty with columns 0.
					clearItems();
				}
			}
		}
	}

	/**
	 * Draws in the caller's coordinate frame: originY and scrollBarX are used directly, so paint
	 * calls this after restoring the translation.
	 */
	private void paintScrollBar(Graphics graphics) {
		int len = 0;
		int pos = 0;
		int lineHeight = 0;
		int lineTop = 0;

		if (provider == null) {
			len = items.size();
			pos = topIndex;
		} else {
			len = rows;
			pos = topIndex + columns;
		}

		// full box in list, no scroll bar should appear
		if (visibleCount <= 0 || visibleCount >= len) {
			return;
		}

		// Thumb length is in proportion to the visible share: 5 of 20 rows in 100 pixels gives 25.
		lineHeight = (visibleCount * visibleHeight) / len;

		// The thumb top moves over the free track in proportion to pos; with the numbers above,
		// pos 15 gives originY + 75, the last position. The early return keeps len and len -
		// visibleCount above zero here.
		lineTop = originY + (((visibleHeight - lineHeight) * pos) / (len - visibleCount));

		// paint border
		graphics.setColor(scrollLineColor);
		graphics.drawLine(scrollBarX, originY, scrollBarX, originY + visibleHeight - 1);

		// paint box
		graphics.setColor(scrollRect1Color);
		graphics.drawLine(scrollBarX - 1, lineTop, scrollBarX - 1, lineTop
				+ lineHeight - 1);
		// Style 3 draws a thumb three pixels wide, from scrollBarX - 1 to + 1; other styles draw
		// four, to + 2, with the middle two in scrollRect2Color.
		switch (scrollBarStyle) {
		case 3: {
			graphics.setColor(scrollRect2Color);
			graphics.drawLine(scrollBarX, lineTop, scrollBarX, lineTop + lineHeight - 1);
			graphics.setColor(scrollRect3Color);
			graphics.drawLine(scrollBarX + 1, lineTop, scrollBarX + 1, lineTop
					+ lineHeight - 1);
		}
			break;
		default: {
			graphics.setColor(scrollRect2Color);
			graphics.drawLine(scrollBarX, lineTop, scrollBarX, lineTop + lineHeight - 1);
			graphics.drawLine(scrollBarX + 1, lineTop, scrollBarX + 1, lineTop
					+ lineHeight - 1);
			graphics.setColor(scrollRect3Color);
			graphics.drawLine(scrollBarX + 2, lineTop, scrollBarX + 2, lineTop
					+ lineHeight - 1);
		}
		}
	}
}
