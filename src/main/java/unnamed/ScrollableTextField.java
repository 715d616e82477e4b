package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.impl.std.UILook;

public final class ScrollableTextField extends Item {

	/**
	 * Characters that the text fields use to guide word wrapping.
	 */
	private static final char[] WRAP_CHARS = {' ', '-' };

	/**
	 * The instance of the text scroller.
	 */
	private static Scroller scroller;

	/**
	 * The number of pixels scrolled every time <i>SCROLL_DELAY</i> milliseconds
	 * pass when the text field is scrolling.
	 */
	public static int SCROLL_STEP = Theme.textScrollStep;

	/**
	 * The number of milliseconds the text field waits between scrolling the
	 * contents of the field.
	 */
	public static int SCROLL_DELAY = Theme.textScrollDelay;

	/**
	 * The number of 'ticks' of <i>SCROLL_DELAY</i> milliseconds that are
	 * waited before the scrolling start or restarts again.
	 */
	public static int PAUSE_TICKS = Theme.textScrollPauseTicks;

	/**
	 * The color with which highlighted text is shown.
	 */
	private static int highlightColor = ((Integer) (Theme.colors.get("txtHighlighted"))).intValue();
	/**
	 * The background color of highlighted text.
	 */
	private static int highlightBackColor = ((Integer) (Theme.colors.get("txtHighlightedBck"))).intValue();

	/**
	 * A string buffer used to easily insert characters in the text.
	 */
	private StringBuffer buffer = null;

	/**
	 * <code>true</code> if the <i>buffer</i> needs refreshing.
	 */
	private boolean bufferStale = false;

	/**
	 * <code>true</code> if the text field is in highlight mode when the text
	 * shown is displayed in reverse.
	 */
	public boolean highlightMode = false;

	/**
	 * The character position to place the cursor in.
	 */
	public int cursorPos = 0;

	/**
	 * <code>true</code> if the text is scrolling.
	 */
	private boolean scrolling = false;

	/**
	 * The offset used to scroll the text.
	 */
	private int scrollOffset = 0;

	/**
	 * <code>true</code> if the text is scrolling in the direction of scrolling
	 * from the edge of the text towards the starting edge of the text field.
	 */
	private boolean scrollForward = true;

	/**
	 * If this field is not <code>null</code> then all scrolling is delegated
	 * from this field to the partner field.
	 */
	public ScrollableTextField partner = null;

	/**
	 * The number of ticks from start.
	 */
	private int tickCount = 0;

	/**
	 * <code>true</code> if the scrolling field is going back to the starting
	 * edge of the text.
	 */
	private boolean bounceBack = false;

	/**
	 * Cached class of the display that shows the field with a cursor.
	 */
	public static Class cachedClass;

	/**
	 * Creates a <code>ScrollableTextField</code> component using the given
	 * style as a template.
	 * @param id The text field ID.
	 * @return The text field or <code>null</code> if no style corresponds to
	 *         the given ID.
	 */
	public static final ScrollableTextField fromStyleName(String id) {
		ScrollableTextField field = null;
		Integer idx;
		if ((idx = (Integer) (Theme.styleIndices.get(id))) != null) {
			int i = idx.intValue();
			UILook look = UILook.getInstance();
			field = new ScrollableTextField(Theme.styleTypes[i], Theme.styleWidths[i],
					Theme.styleHeights[i]);
			field.setTextMode(Theme.styleTextModes[i]);
			field.setMaxLines(Theme.styleMaxLines[i]);
			field.textAlign = Theme.styleTextAligns[i];
			field.borderStyle = Theme.styleBorderStyles[i];
			for (int j = Theme.styleStateKeys[i].length - 1; j >= 0; j--) {
				int key = Theme.styleStateKeys[i][j];
				String name;
				if (Theme.styleFontNames[i] != null && (name = Theme.styleFontNames[i][j]) != null) {
					field.setFont(key, look.getFont(name));
				}
				if (Theme.styleColorNames[i] != null && (name = Theme.styleColorNames[i][j]) != null) {
					field.setForegroundColor(key, look.getColor(name).intValue());
				}
				if (Theme.styleBackgroundColorNames[i] != null && (name = Theme.styleBackgroundColorNames[i][j]) != null) {
					field.setBackgroundColor(key, look.getColor(name).intValue());
				}
			}
		}
		return field;
	}

	/**
	 * @return The thread that runs the scrolling of text fields.
	 */
	private static Scroller getScroller() {
		if (scroller == null) {
			scroller = new Scroller();
		}
		return scroller;
	}

	/**
	 * Runs the scrolling of the registered text fields.
	 */
	private static final class Scroller implements Runnable {

		private NamedThread thread;
		private Vector items = new Vector(3);

		/**
		 * Registers an item for long text scrolling.
		 * @param item The item.
		 */
		public synchronized final void register(Item item) {
			items.addElement(item);
			if (thread == null) {
				thread = new NamedThread("UITXTSCROLLER", this);
				thread.start();
			} else {
				notify();
			}
		}

		/**
		 * Unregisters an item from the long text scroller.
		 * @param item The item.
		 */
		public synchronized final void unregister(
				ScrollableTextField item) {
			items.removeElement(item);
		}

		public final void run() {
			synchronized (this) {
				try {
					for (;;) {
						if (items.isEmpty()) {
							wait();
						} else {
							wait(SCROLL_DELAY);
						}
						for (int i = items.size() - 1; i >= 0; i--) {
							ScrollableTextField field;
							((field = (ScrollableTextField) (items
									.elementAt(i))))
									.tick();
						}
					}
				} catch (InterruptedException e) {
					// quit
				} finally {
					thread = null;
				}
			}
		}

	}

	/**
	 * Creates a <code>ScrollableTextField</code> of type 0 with no given
	 * size.
	 */
	public ScrollableTextField() {
		this((short) 0, -1, -1);
	}

	/**
	 * Creates a <code>ScrollableTextField</code> inside the specified
	 * rectangle.
	 * @param type The type of the item.
	 * @param width The width of the text field.
	 * @param height The height of the text field.
	 */
	public ScrollableTextField(short type, int width, int height) {
		super(type, width, height);
	}

	/**
	 * @return The length of the text in the field.
	 */
	public final int getLength() {
		if (text == null) {
			return 0;
		}
		return text.length();
	}

	/**
	 * Inserts a character in the text.
	 * @param pos The character position.
	 * @param ch The character.
	 */
	public final void insertChar(int pos, char ch) {
		ensureBuffer();
		buffer.insert(pos, ch);
		if (cursorPos > pos) {
			cursorPos++;
		}
		syncText();
		dirty = true;
	}

	/**
	 * Replaces a character in the text.
	 * @param pos The character position.
	 * @param ch The character.
	 */
	public final void setChar(int pos, char ch) {
		ensureBuffer();
		if (pos == buffer.length()) {
			buffer.append(ch);
		} else {
			buffer.setCharAt(pos, ch);
		}
		syncText();
		dirty = true;
	}

	/**
	 * Deletes a character in the text.
	 * @param pos The character position.
	 */
	public final void deleteChar(int pos) {
		ensureBuffer();
		buffer.deleteCharAt(pos);
		if (cursorPos > pos) {
			cursorPos--;
		}
		syncText();
		dirty = true;
	}

	/**
	 * Clears the text field contents.
	 */
	public final void clear() {
		ensureBuffer();
		buffer.delete(0, buffer.length());
		cursorPos = 0;
		dirty = true;
		syncText();
	}

	/**
	 * Sets the owner of this canvas item.
	 * @param owner The owner of this item.
	 */
	public final void setOwner(CanvasCallback owner) {
		super.setOwner(owner);
		updateScrolling();
	}

	/**
	 * Sets the text to display in the item.
	 * @param s The text to display.
	 */
	public final void setText(String s) {
		super.setText(s);
		cursorPos = 0;
		scrollOffset = 0;
		updateScrolling();
	}

	/**
	 * Delegates key handling to the base item.
	 */
	public final boolean handleKey(int keyCode) {
		boolean ret;
		return ((ret = super.handleKey(keyCode)));
	}

	/**
	 * Paint item content.
	 * @param g
	 */
	public final void paintText(Graphics g) {
		Font font;
		if ((font = getFont()) != null) {
			textY = UILook.getInstance().getFontMetric(font);
		}
		if (owner != null && display != null) {
			Class displayClass = display.getClass();
			Class cursorDisplayClass = cachedClass;
			if (cursorDisplayClass == null) {
				try {
					cursorDisplayClass = Class.forName("bz");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				cachedClass = cursorDisplayClass;
			}
			if (displayClass == cursorDisplayClass) {
				if (highlightMode) {
					paintHighlight(g);
					return;
				}
				paintCursor(g);
				return;
			}
		}
		switch (mode) {
			case 0:
			case 2:
				textX = 0;
				break;
			case 1:
				ScrollableTextField partnerRef;
				if ((partnerRef = partner) == null) {
					if (scrolling) {
						textX = scrollOffset;
					} else {
						textX = 0;
					}
				} else {
					textX = partnerRef.scrollOffset;
				}
				break;
			default:
				break;
		}
		super.paintText(g);
	}

	/**
	 * Wraps text in multiple lines.
	 */
	public final void wrapText() {
		int l, p, s, w, len;
		if (lineEnds == null) {
			lineEnds = new int[16];
		}
		if (maxWidth <= 0 || text == null) {
			lineCount = 1;
		} else {
			w = 0;
			s = 0;
			lineCount = 1;
			len = text.length();
			for (l = 0; lineCount < maxLines
					&& (metrics.substringWidth(text, s, len - s) > maxWidth); lineCount++) {
				p = len;
				for (;;) {
					l = s;
					for (int i = WRAP_CHARS.length - 1; i >= 0; i--) {
						int found;
						if ((found = text.lastIndexOf(WRAP_CHARS[i], p - 1)) > l) {
							l = found;
						}
					}
					p = l;
					if (l > s) {
						w = metrics.substringWidth(text, s, l + 1 - s);
					}
					if (l <= s || w <= maxWidth) {
						break;
					}
				}
				if (l <= s) {
					for (l = len - 1; l > s
							&& (w = metrics.substringWidth(text, s, l + 1 - s)) > maxWidth; l--) {
						// nothing
					}
				}
				s = l + 1;
				lineEnds[lineCount - 1] = s;
			}
			lineEnds[lineCount - 1] = len;
		}
	}

	/**
	 * Ensures that the string buffer used to change the text displayed is ready
	 * to up content. If everything goes well all content will be copied from
	 * <code>text</code> to the buffer.
	 */
	private void ensureBuffer() {
		if (buffer == null) {
			buffer = new StringBuffer();
			bufferStale = true;
		}
		if (bufferStale) {
			buffer.delete(0, buffer.length());
			if (text != null) {
				buffer.append(text);
			}
		}
	}

	/**
	 * Uses the contents of <code>buffer</code> to update the text displayed.
	 */
	private void syncText() {
		if (buffer != null) {
			text = buffer.toString();
		} else {
			text = null;
		}
	}

	/**
	 * Paints the field with the contents of <code>text</code> highlighted. The
	 * <i>scrollOffset</i> is not used in the highlighting of text.
	 * @param g The graphics context to draw in.
	 */
	private void paintHighlight(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		int tx = 0;
		int ty = 0;
		int tw = 0;
		int th = 0;
		// draws the background
		int c;
		if ((c = getBackgroundColor()) != -1) {
			g.setColor(c);
			g.fillRect(0, 0, w, h);
		}
		// draw the text
		Font font;
		if (text != null && (font = getFont()) != null) {
			// show the text
			int tww = getTextWidth();
			int twh = getTextHeight();
			if (w >= 0 && h >= 0) {
				tx = g.getClipX();
				ty = g.getClipY();
				tw = g.getClipWidth();
				th = g.getClipHeight();
				g.clipRect(-1, -3, w + 2, h + 4);
			}
			g.setColor(highlightBackColor);
			g.fillRect(textX - 1, textY - 1, tww + 2, twh + 2);
			g.setColor(highlightColor);
			g.setFont(font);
			g.drawString(text, textX, textY, Graphics.LEFT | Graphics.TOP);
			if (w >= 0 && h >= 0) {
				g.setClip(tx, ty, tw, th);
			}
		}
	}

	/**
	 * Paints the text and the cursor in the widget.
	 * @param g the graphics to paint in.
	 */
	private void paintCursor(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		int t, u, v;
		// set up the clips
		int tx = 0;
		int ty = 0;
		int tw = 0;
		int th = 0;
		int cw, x, x2, y;
		int c;
		// calculate where to draw the cursor
		Font font = getFont();
		x = x2 = 0;
		y = 0;
		if (font != null) {
			char ch = (text != null && cursorPos < text.length()) ? text
					.charAt(cursorPos) : ' ';
			cw = font.charWidth(ch);
			u = getFontSpacing(font);
			x = (text == null ? 0 : font.substringWidth(text, 0, cursorPos));
			x2 = x + cw - 1;
			y = u + 1;
		}
		// calculate the initial offset of the drawn text
		textX = 0;
		// decide the offset so the widget shows the cursor from both edges
		if (maxWidth != -1) {
			v = ((t = getTextWidth()) > x2) ? t : x2 + 1;
			if (v > w) {
				// cursor on left edge
				if (textX + x < 0) {
					textX = -x;
				}
				// cursor on right edge
				else if (textX + x2 >= w) {
					textX = w - x2 - 1;
				}
				// check right edge of text
				if (textX + v < w) {
					textX = w - v;
				}
			}
		}
		//
		// render the widget
		//
		// set the clipping area
		if (w >= 0 && h >= 0) {
			tx = g.getClipX();
			ty = g.getClipY();
			tw = g.getClipWidth();
			th = g.getClipHeight();
			g.clipRect(0, -3, w, h + 4);
		}
		// draw the background
		if ((c = getBackgroundColor()) != -1) {
			g.setColor(c);
			g.fillRect(0, 0, w, h);
		}
		// draw the text
		if (text != null && (c = getForegroundColor()) != -1 && font != null) {
			g.setFont(font);
			g.setColor(c);
			g.drawString(text, textX, textY, 0x00000014);
		}
		// draw the cursor
		g.setColor(getForegroundColor());
		if (font != null) {
			g.drawLine(textX + x, textY + y, textX + x2, textY + y);
		}
		// restore graphics
		if (w >= 0 && h >= 0) {
			g.setClip(tx, ty, tw, th);
		}
	}

	/**
	 * @param f the font.
	 * @return The spacing of the font used.
	 */
	private int getFontSpacing(Font f) {
		switch (f.getSize()) {
			case Font.SIZE_MEDIUM:
				return Theme.fontSpacingMedium;
			case Font.SIZE_SMALL:
				return Theme.fontSpacingSmall;
			case Font.SIZE_LARGE:
				return Theme.fontSpacingLarge;
			default:
				return Theme.fontSpacingSmall;
		}
	}

	/**
	 * Scrolls the states of the scrolling text field.
	 */
	public final void tick() {
		// the widget hasn't been added to the display list yet.
		CanvasCallback canvas;
		if ((canvas = owner) == null) {
			return;
		}
		// the widget is not scrolling on its own, but the field that has
		// overriden the scrolling state of this widget.
		if (partner != null) {
			return;
		}
		// increase the tick count
		if (tickCount < PAUSE_TICKS) {
			tickCount++;
			return;
		}
		// scroll by step
		boolean scrolled = scrollStep(scrollForward);
		if (!scrolled) {
			// the scroller has scrolled the string all the way to the edge
			tickCount = 0;
			// if we are bouncing back
			if (bounceBack) {
				// reset the bouncing back flag so we get bounce back on the
				// next scroll
				bounceBack = false;
				// scroll to the edge we came from
				scrollToEdge(scrollForward);
				canvas.repaint();
				return;
			}
			// enable bouncing back flag so we bounce back on the next scroll
			bounceBack = true;
		} else {
			canvas.repaint();
		}
	}

	/**
	 * Sets the scrolling variable scrolling to one of the edges of the text.
	 * @param forward If <code>true</code> scrolls to the beginning of the
	 *            text, otherwise the end edge.
	 */
	private void scrollToEdge(boolean forward) {
		int t = getTextWidth();
		int u = getWidth();
		if (t - 1 <= u || u <= 0) {
			return;
		}
		synchronized (this) {
			if (forward) {
				scrollOffset = 0;
			} else {
				scrollOffset = u - t;
			}
		}
	}

	/**
	 * Scrolls the text one step.
	 * @param forward <code>true</code> if the string is scrolling towards the
	 *            starting edge of the text.
	 * @return <code>false</code> if the end of scrolled string is reached.
	 */
	private boolean scrollStep(boolean forward) {
		boolean ok = false;
		int t = getTextWidth();
		int u = getWidth();
		if (t - 1 <= u || u <= 0) {
			return ok;
		}
		synchronized (this) {
			if (forward) {
				if (scrollOffset == u - t) {
					return false;
				}
				ok = true;
				scrollOffset -= SCROLL_STEP;
				if (scrollOffset < u - t) {
					scrollOffset = u - t;
				}
			} else {
				if (scrollOffset == 0) {
					return false;
				}
				ok = true;
				scrollOffset += SCROLL_STEP;
				if (scrollOffset > 0) {
					scrollOffset = 0;
				}
			}
		}
		return ok;
	}

	/**
	 * Updates the scroller state information.
	 */
	private void updateScrolling() {
		// only fields in scrolling mode take part in scrolling
		if (mode != 1) {
			return;
		}
		// if we don't have an owner
		if (owner == null) {
			if (scrolling) {
				// stop scrolling and unregister from the scroller while
				// the field is not shown
				scrolling = false;
				getScroller().unregister(this);
			}
		} else {
			// check if we need to be scrolling
			int t = getTextWidth();
			int u = getWidth();
			boolean shouldScroll = (t - 1 > u) && (u > 0);
			// if we are not scrolling but should be
			if (shouldScroll) {
				if (!scrolling) {
					// set up scrolling and add the item to the scroller
					scrollOffset = 0;
					tickCount = 0;
					scrolling = true;
					getScroller().register(this);
				}
				// if we are scrolling but should not be
			} else if (scrolling) {
				// set up non-scroll and remove the item from the scroller
				scrolling = false;
				getScroller().unregister(this);
			}
		}
	}

}
