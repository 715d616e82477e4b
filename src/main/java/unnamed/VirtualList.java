/*
 * Scrolling list panel that either holds its children directly or, once a RouteListTab provider is
 * set, keeps only a window of at most 15 provider items starting at windowStart, with itemCount as
 * the provider total. In provider mode focusIndex is relative to the window while the public focus
 * methods use absolute indexes, and moveFocusTo reloads the window as focus nears either end.
 * layoutVisible fits items from scrollOffset into the height, the scroll helpers keep focus near
 * the middle row, and paint draws those items and a scroll bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class VirtualList extends Panel {
   private static int scrollLineColor;
   private static int scrollRect1Color;
   private static int scrollRect2Color;
   private static int scrollRect3Color;

   private static int keyPrev;
   private static int keyNext;
   private RouteListTab contentsProvider;

   static {
      scrollRect3Color = -1;
      scrollRect2Color = -1;
      scrollRect1Color = -1;
      scrollLineColor = -1;
      keyPrev = Theme.keyCodes[3];
      keyNext = Theme.keyCodes[4];
      scrollLineColor = (Integer)Theme.colors.get("scrollLine");
      scrollRect1Color = (Integer)Theme.colors.get("scrollRect1");
      scrollRect2Color = (Integer)Theme.colors.get("scrollRect2");
      scrollRect3Color = (Integer)Theme.colors.get("scrollRect3");
      scrollBarStyle = Theme.scrollBarStyle;
   }
	
	/**
	 * Returns null for a name the theme does not list; otherwise every setting comes from that
	 * name's slot in the theme arrays.
	 */
	public static final VirtualList create(String name) {
		Integer index;
		VirtualList list = null;
		if ((index = (Integer)Theme.listIndexByName.get(name)) != null) {
			int i = ((Integer)index).intValue();
			(list = new VirtualList(Theme.listX[i], Theme.listY[i], Theme.listItemGap[i], Theme.listScrollBarX[i])).setSize(Theme.listWidth[i], Theme.listHeight[i]);
			list.layout = new CoordPair(Theme.listLayoutX[i], Theme.listLayoutY[i]);
		}

		return list;
	}
	
	private int x;
	
	private int y;

	private int itemGap;

	private int scrollBarX;

	private int visibleHeight;

	private int visibleCount;
	
	private boolean contentsDirty;

   private static int scrollBarStyle;

   private int scrollOffset;
	
	public VirtualList(int x, int y, int itemGap, int scrollBarX) {
		this.contentsDirty = false;
		this.x = x;
		this.y = y;
		this.itemGap = itemGap;
		this.scrollBarX = scrollBarX;
		this.scrollOffset = 0;
	}
	
	/**
	 * Direct child edits are refused in provider mode; otherwise itemCount is kept in step and
	 * contentsDirty makes the next paint rerun layoutVisible.
	 */
	public final void addChild(int index, Widget child) {
		if(this.contentsProvider != null) {
			throw new RuntimeException("Panel.addChild not allowed on a virtual list");
		} else {
			super.addChild(index, child);
			this.itemCount++;
			this.contentsDirty = true;
		}
	}
	
	public final void setChild(int index, Widget child) {
		if(this.contentsProvider != null) {
			throw new RuntimeException("Panel.setChild not allowed on a virtual list");
		} else {
			super.setChild(index, child);
			this.contentsDirty = true;
		}
	}
	
	public final void removeChild(int index) {
		if(this.contentsProvider != null) {
			throw new RuntimeException("Panel.removeChild not allowed on a virtual list");
		} else {
			super.removeChild(index);
			this.itemCount--;
			this.contentsDirty = true;
		}
	}
	
	public final void removeAllChildren() {
		if(this.contentsProvider != null) {
			throw new RuntimeException("Panel.addChild not allowed on a virtual list");
		} else {
			super.removeAllChildren();
			this.itemCount = 0;
			this.contentsDirty = true;
		}
	}
	
	public final int getFocusedIndex() {
		return this.contentsProvider == null?this.focusIndex:(this.focusIndex + this.windowStart);
	}
	
	/**
	 * In provider mode index is absolute and goes through moveFocusTo. In plain mode clearing
	 * focus scrolls to the top, gaining focus scrolls from the top down to it, and moving down or
	 * up calls the matching scroll helper.
	 */
	public final void setFocusedIndex(int index) {
		if(this.contentsProvider != null) {
			synchronized (this.lock) {
				// if the provider was removed meanwhile, fall through to the plain list handling
				if(this.contentsProvider != null) {
					try {
						moveFocusTo(index);
					} catch (RuntimeException e) {
						Logger.log((new StringBuffer("UIFWK/List.setFocusedIndex: unexpected exception: ")).append(e).toString());
						Logger.log("UIFWK/List.setFocusedIndex: fallback handling: list re-initialization");
						this.focusIndex = -1;
						clearContents();
					}
					return;
				}
			}
		}

		if(index != this.focusIndex) {
			int oldFocus = this.focusIndex;
			super.setFocusedIndex(index);
			if(index < 0) {
				this.scrollOffset = 0;
				this.layoutVisible();
			} else if(oldFocus < 0) {
				this.scrollOffset = 0;
				this.layoutVisible();
				this.scrollDownToFocus();
			} else if(index > oldFocus) {
				this.scrollDownToFocus();
			} else if(index < oldFocus) {
				this.scrollUpToFocus();
			}

		}
	}
	
	/**
	 * With a focused item, previous and next move focus with wraparound. Without one, a plain list
	 * pages by visibleCount within 0 and itemCount minus visibleCount: 10 items, 4 visible, offset
	 * 4 pages to 6, not 8.
	 */
	public final boolean handleKey(int key) {
		boolean handled;
		if (handled = super.handleKey(key)) {
			return true;
		}
		
		int absoluteFocus = focusIndex + windowStart;
		if (absoluteFocus >= 0) {
			if (key == keyPrev) {
				handled = true;
				synchronized(lock) { setFocusedIndex(findPrevEnabled()); }
				scheduleChange();
			} else if (key == keyNext) {
				handled = true;
				synchronized(lock) { setFocusedIndex(findNextEnabled()); }
				scheduleChange();
			}
		} else if (contentsProvider == null) {
			if (key == keyPrev) {
				handled = true;
				scrollOffset -= visibleCount;
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
			} else if (key == keyNext) {
				handled = true;
				scrollOffset += visibleCount;
				if (scrollOffset > itemCount - visibleCount) {
					scrollOffset = itemCount - visibleCount;
				}
			}
		}

		return handled;
	}

	/**
	 * Each item is painted below the last by its height plus itemGap; the final translate undoes
	 * the net shift so the scroll bar uses the caller's origin.
	 */
	public final void paint(Graphics g) {
		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();
		synchronized (this.lock) {
			if (this.contentsDirty) {
				this.layoutVisible();
			}

			g.translate(this.x, this.y);

			for (int index = this.scrollOffset; index < this.scrollOffset + this.visibleCount; index++) {
				Widget item = (Widget)this.children.elementAt(index);
				item.paint(g);
				g.translate(0, item.getHeight() + this.itemGap);
			}

			g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
			this.paintScrollBar(g);
		}
	}
	
	public final void setContentsProvider(RouteListTab provider) {
		synchronized(this.lock) {
			if(this.contentsProvider != provider) {
				try {
					this.contentsProvider = provider;
					if(provider != null) {
						this.reloadContents();
					} else {
						this.clearContents();
					}
				} catch (RuntimeException e) {
					Logger.log((new StringBuffer("UIFWK/List.setContentsProvider: unexpected exception: ")).append(e).toString());
					Logger.log("UIFWK/List.setContentsProvider: fallback handling: list re-initialization");
					this.focusIndex = -1;
					this.clearContents();
				}
			}

		}
	}
	
	/**
	 * Treats the call as oldCount items at start becoming newCount. If the change misses the
	 * focused item, the window is reloaded only when the change overlaps it or it holds fewer than
	 * 15 items. A change wholly before or after a full window only updates counts. A change
	 * covering the focus reloads from the start.
	 */
	public final void onRangeChanged(int start, int oldCount, int newCount) {
		synchronized (this.lock) {
			if (this.contentsProvider != null) {
				try {
					int focus = this.focusIndex + this.windowStart;
					int total = this.contentsProvider.getSize();
					int loaded = this.children.size();
					if(total > 0 && this.itemCount > 0 && (start > focus || focus >= start + oldCount)) {
						if(start < this.windowStart + loaded || loaded != 15) {
							if(start + oldCount > this.windowStart || loaded != 15) {
								// Keeps the focused item on the same screen row, shifting window
								// and focus by the size difference when the change lies before the
								// focus.
								int focusOffset = this.focusIndex - this.scrollOffset;
								super.setFocusedIndex(-1);
								if(start < focus) {
									focus += newCount - oldCount;
									this.windowStart += newCount - oldCount;
								}

								this.loadWindow(this.windowStart);
								super.setFocusedIndex(focus - this.windowStart);
								this.scrollOffset = this.focusIndex - focusOffset;
								this.layoutVisible();
								return;
							}

							// change lies entirely before the loaded window
							this.itemCount = this.contentsProvider.getSize();
							// Example: windowStart 20 with two items at 5 becoming five moves
							// windowStart to 23.
							this.windowStart += newCount - oldCount;
							return;
						}

						// change lies entirely after the loaded window
						this.itemCount = this.contentsProvider.getSize();
						return;
					}

					// Reached on an empty list or provider, or when the focused item changed; if
					// something was focused, the first item takes focus.
					this.reloadContents();
					if(focus >= 0 && this.itemCount > 0) {
						super.setFocusedIndex(0);
						return;
					}
				} catch (RuntimeException e) {
					Logger.log((new StringBuffer("UIFWK/List.setVirtualFocusedIndex: unexpected exception: ")).append(e).toString());
					Logger.log("UIFWK/List.setVirtualFocusedIndex: fallback handling: list re-initialization");
					this.focusIndex = -1;
					this.clearContents();
					return;
				}

			}
		}
	}
	
	/**
	 * Plain lists step back circularly past children whose flags have bit 4 set, keeping the old
	 * focus if every child is skipped; provider lists take the previous index with wraparound and
	 * no check. Without focus the negative index comes back.
	 */
	private int findPrevEnabled() {
		int focus = focusIndex + windowStart;
		if (focus >= 0) {
			if (contentsProvider == null) {
				int candidate = focus;

				for(int step = 0; step < itemCount; ++step) {
					candidate = (candidate - 1 + itemCount) % itemCount;
					if((((Widget)children.elementAt(candidate)).getFlags() & 4) == 0) {
						return candidate;
					}
				}

			} else {
				focus = (focus - 1 + itemCount) % itemCount;
			}
		}

		return focus;
	}
	
	private int findNextEnabled() {
		int focus = focusIndex + windowStart;
		if( focus >= 0) {
			if (contentsProvider == null) {
				int candidate = focus;

				for(int step = 0; step < itemCount; ++step) {
					candidate = (candidate + 1) % itemCount;
					if((((Widget)children.elementAt(candidate)).getFlags() & 4) == 0) {
						return candidate;
					}
				}

			} else {
				focus = (focus + 1) % itemCount;
			}
		}

		return focus;
	}
	
	// Computes how many items fit from scrollOffset on, scrolling forward until the focused item is visible.
	private void layoutVisible() {
		int count = 0;
		int usedHeight = 0;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

		boolean canScrollBack = true;
		boolean scrolled = true;

		while(scrolled) {
			count = 0;
			// Starting at minus itemGap leaves no gap above the first item.
			usedHeight = -itemGap;

			int size = children.size();
			for(int index = scrollOffset; index < size; ++index) {
				int itemHeight = ((Widget)children.elementAt(index)).getHeight();
				int bottom;
				if((bottom = usedHeight + itemHeight) > height) {
					usedHeight = bottom - itemHeight;
					break;
				}

				++count;
				usedHeight = bottom + itemGap;
			}

			// A focused item outside the fitted ones moves scrollOffset down one and refits: with
			// height 100, gap 5 and 30-high items three fit, so focus 4 from offset 0 ends at
			// offset 2.
			scrolled = focusIndex > 0 && scrollOffset + count <= focusIndex;
			if(scrolled) {
				++scrollOffset;
				canScrollBack = false;
			}
		}

		int index = scrollOffset;
		int bottom = usedHeight;

		// Without a forward push, earlier items are pulled in while they still fit, filling space
		// left at the bottom.
		while(canScrollBack && scrollOffset > 0) {
			--index;
			if((bottom += ((Widget)children.elementAt(index)).getHeight()) > height) {
				break;
			}

			scrollOffset = index;
			usedHeight = bottom;
			++count;
		}

		visibleCount = count;
		visibleHeight = usedHeight;
	}
	
	/**
	 * If focus is in the top half-screen of the list, the list shows its top; otherwise focus
	 * above row half scrolls up onto it: 5 visible, offset 9, focus 10 gives offset 8.
	 */
	private void scrollUpToFocus() {
		int half = (visibleCount - 1) / 2;
		int position;
		if((position = this.focusIndex + this.windowStart) <= half) {
			this.scrollOffset = 0;
		} else {
			position = this.focusIndex - this.scrollOffset;
			if(position < half) {
				this.scrollOffset -= half - position;
			}

		}
	}
	
	/**
	 * Focus within the last half-screen shows the last loaded children; otherwise focus below row
	 * visibleCount minus 1 minus half scrolls onto it: 5 visible, focus on row 4 adds 2.
	 */
	private void scrollDownToFocus() {
		int half = (visibleCount - 1) / 2;
		int position;
		if((position = this.focusIndex + this.windowStart) >= this.itemCount - 1 - half) {
			this.scrollOffset = this.children.size() - this.visibleCount;
		} else {
			position = this.focusIndex - this.scrollOffset;
			half = visibleCount - 1 - half;
			if(position > half) {
				this.scrollOffset += position - half;
			}

		}
	}
	
	/**
	 * index is absolute. Near the window start (local 2 or less) it reloads from index minus 9,
	 * and near its end (within 3, more items after) from index minus 5, clamped, e.g. windowStart
	 * 30, index 42 of 100 loads from 37, focus at local 5.
	 */
	private void moveFocusTo(int index) {
		int oldFocus = this.focusIndex + this.windowStart;
		int localIndex = index - this.windowStart;
		if(index == oldFocus) {
			return;
		}

		super.setFocusedIndex(-1);
		int loaded = this.children.size();
		int start;
		// reload the window when the focus gets close to either of its ends
		if(localIndex <= 2 && this.windowStart > 0) {
			if((start = index - 3 + 1 - 7) < 0) {
				start = 0;
			}

			this.loadWindow(start);
		} else if(localIndex >= loaded - 3 && this.windowStart < this.itemCount - loaded) {
			if((start = index - 15 + 7 + 3) > this.itemCount - 15) {
				start = this.itemCount - 15;
			}

			this.loadWindow(start);
		}

		super.setFocusedIndex(index - this.windowStart);
		if(index < 0) {
			this.scrollOffset = 0;
			this.layoutVisible();
		} else if(oldFocus < 0) {
			this.scrollOffset = 0;
			this.layoutVisible();
			this.scrollDownToFocus();
		} else if(index > oldFocus) {
			this.scrollDownToFocus();
		} else if(index < oldFocus) {
			this.scrollUpToFocus();
		}

	}
	
	private void reloadContents() {
		this.clearContents();
		this.loadWindow(0);
	}
	
	/**
	 * Focus is cleared through moveFocusTo before the children go.
	 */
	private void clearContents() {
		if(this.focusIndex > -1) {
			this.moveFocusTo(-1);
		}

		this.itemCount = 0;
		this.scrollOffset = 0;
		this.contentsDirty = true;
		this.clearItems();
	}
	
	private void clearItems() {
		this.children.removeAllElements();
		this.windowStart = 0;
	}
	
	// Loads a window of at most 15 items from the provider, beginning at start.
	private void loadWindow(int start) {
		int oldStart = this.windowStart;
		this.clearItems();
		if(this.contentsProvider != null) {
			int total;
			if((total = this.contentsProvider.getSize()) > 0 && start < total) {
				int count;
				// A short provider is loaded whole from 0, and a start too near the end is pulled
				// back to fill 15: total 40, start 30 loads 25 to 39.
				if(total <= 15) {
					count = total;
					start = 0;
				} else if(total - start < 15) {
					count = 15;
					start = total - 15;
				} else {
					if(start < 0) {
						start = 0;
					}

					count = 15;
				}

				Widget[] items;
				if((items = this.contentsProvider.provideContents(start, count)) != null) {
					// Copying stops at the first null slot.
					for(int index = 0; index < count && items[index] != null; ++index) {
						this.children.addElement(items[index]);
					}

					// Shifting scrollOffset by the window move keeps the same items on screen,
					// clamped to the new window.
					this.scrollOffset += oldStart - start;
					if(this.scrollOffset < 0) {
						this.scrollOffset = 0;
					} else if(this.scrollOffset + this.visibleCount > this.children.size()) {
						this.scrollOffset = this.children.size() - this.visibleCount;
					}

					this.windowStart = start;
					this.itemCount = total;
				} else {
					this.clearContents();
				}
			}
		}
	}
	
   /**
    * Counts run over the provider total in provider mode; nothing is drawn unless some but not all
    * items fit. With visibleHeight 100 and 5 of 20 visible, the thumb is 25 long and moves from y
    * to y plus 75.
    */
   private void paintScrollBar(Graphics g) {
   	int total;
   	int offset;
   	
      if (this.contentsProvider == null) {
      	total = this.children.size(); 
	      offset = this.scrollOffset;
      } else {
      	total = this.itemCount; 
	      offset = this.scrollOffset + this.windowStart;
      } 

      if (this.visibleCount > 0 && this.visibleCount < total) {
         int thumbLength = this.visibleHeight * this.visibleCount / total;
         int thumbY = this.y + (this.visibleHeight - thumbLength) * offset / (total - this.visibleCount);
         g.setColor(scrollLineColor);
         g.drawLine(this.scrollBarX, this.y, this.scrollBarX, this.y + this.visibleHeight - 1);
         g.setColor(scrollRect1Color);
         g.drawLine(this.scrollBarX - 1, thumbY, this.scrollBarX - 1, thumbY + thumbLength - 1);
         switch(scrollBarStyle) {
         default:
        	 g.setColor(scrollRect2Color);
	         g.drawLine(this.scrollBarX, thumbY, this.scrollBarX, thumbY + thumbLength - 1);
	         g.drawLine(this.scrollBarX + 1, thumbY, this.scrollBarX + 1, thumbY + thumbLength - 1);
	         g.setColor(scrollRect3Color);
    		  g.drawLine(this.scrollBarX + 2, thumbY, this.scrollBarX + 2, thumbY + thumbLength - 1);
     		  break;
         case 3:
		 	 g.setColor(scrollRect2Color);
	         g.drawLine(this.scrollBarX, thumbY, this.scrollBarX, thumbY + thumbLength - 1);
     		 g.setColor(scrollRect3Color);
    		 g.drawLine(this.scrollBarX + 1, thumbY, this.scrollBarX + 1, thumbY + thumbLength - 1);
         }
      }
   }
}
