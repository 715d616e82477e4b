package ui.impl.std;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.TextItem;

/**
 * Text item that scrolls the string horizontally to the left if the string
 * does not fit into the item's width; also paints the editable text of
 * input fields.
 */
final class ScrollingText extends TextItem {
    /**
     * Characters that can be used to wrap the text.
     */
    private final static char[] WRAP_CHARS = { ' ', '-' };

    /**
     * The shared scroller instance (lazily initialized).
     *
     * @see #getScroller()
     * @see ScrollingText.ScrollTicker
     */
    private static ScrollTicker scroller;
    /**
     * Scroll step (positive number).
     */
    static int scrollStep = StdResources.textScrollStep;
    /**
     * Delay between two consecutive scroller steps (milliseconds).
     */
    static int scrollDelay = StdResources.textScrollDelay;
    /**
     * Pause between two consecutive scrolls (measured in ticks).
     */
    static int pauseTicks = StdResources.textScrollPause;
    /**
     * Text color for highlighted InputField components.
     */
    private static int highlightTextColor =
            ((Integer) StdResources.colors.get("txtHighlighted")).intValue();
    /**
     * Background color for highlighted InputField components.
     */
    private static int highlightBgColor =
            ((Integer) StdResources.colors.get("txtHighlightedBck")).intValue();
    /**
     * Modifiable string buffer (initialized lazily).
     */
    private StringBuffer textBuffer = null;
    /**
     * Flag indicating if the modifiable string buffer requires initialization
     * from the immutable string {@code text}.
     */
    private boolean bufferStale = false;
    /**
     * Flag indicating if the item's view is highlighted or not.
     */
    private boolean selected = false;
    /**
     * Position of the caret in the text box.
     */
    private int caretPos = 0;
    /**
     * Flag indicating if scrolling is in progress.
     */
    private boolean scrolling = false;
    /**
     * Current offset of the text being scrolled.
     */
    private int scrollOffset2 = 0;
    /**
     * Direction of scrolling; <code>true</code> scrolls towards the end of
     * the text.
     */
    private boolean scrollToEnd = true;
    /**
     * Scrolling text item whose scroll offset this item follows.
     */
    private ScrollingText linkedScroller = null;
    /**
     * The number of ticks spent waiting until the next scrolling can be done.
     */
    private int idleTicks = 0;
    /**
     * Flag indicating if the next tick should trigger a view reset (back to
     * the start).
     */
    private boolean resetPending = false;

    /**
     * Returns a scrolling text item initialized from the specified UI
     * template.
     *
     * @param template name of the template.
     * @return a scrolling text item whose properties correspond to those
     *         specified in the UI template or <code>null</code> if a
     *         scrolling text item cannot be created from the template.
     */
    static final ScrollingText fromTemplate(String template) {
        Integer index;
        ScrollingText result = null;

        // Unknown template names yield null. Every StdResources.text* array is indexed with the same
        // template index i.
        if ((index = (Integer) StdResources.textTemplates.get(template)) != null) {
            final int i = index.intValue();
            final UILook look = UILook.current();

            result = new ScrollingText(StdResources.textLayouts[i],
                    StdResources.textWidths[i], StdResources.textHeights[i]);
            result.setScrollOffset(StdResources.textScrollPositions[i]);
            result.setLineSpacing(StdResources.textLineSpacings[i]);
            result.setLayout(StdResources.textVisibilities[i]);
            result.setHorizontalAlign(StdResources.textModes[i]);
            // initialize the slots in reverse order
            for (int j = StdResources.textSlots[i].length - 1; j >= 0; --j) {
                final int slot = StdResources.textSlots[i][j];
                final String backend;
                final String fg;
                final String outline;

                // Each of the background, foreground and outline key tables may be null as a
                // whole, or hold null for a single slot. Either case leaves that slot's property
                // unset.
                if ((StdResources.textBackgroundKeys[i] != null)
                        && ((backend = StdResources.textBackgroundKeys[i][j]) != null)) {
                    result.setFont(slot, look.getFont(backend));
                }
                if ((StdResources.textForegroundKeys[i] != null)
                        && ((fg = StdResources.textForegroundKeys[i][j]) != null)) {
                    result.setForeground(slot, look.getColor(fg).intValue());
                }
                if ((StdResources.textOutlineKeys[i] != null)
                        && ((outline = StdResources.textOutlineKeys[i][j]) != null)) {
                    result.setOutline(slot, look.getColor(outline).intValue());
                }
            }
        }
        return result;
    }

    /**
     * Returns the scroller instance.
     *
     * @return the scroller instance.
     */
    private static ScrollTicker getScroller() {
        // The ticker is created on first use. All scrolling items share this one ticker and its
        // single thread.
        if (scroller == null) {
            scroller = new ScrollTicker();
        }
        return scroller;
    }

    /**
     * Constructor; properties will be initialized later.
     */
    ScrollingText() {
        this((short) 0, -1, -1);
    }

    /**
     * Constructor.
     *
     * @param mode       layout mode.
     * @param fixedWidth caller-specific width or <code>-1</code> for
     *                   default width.
     * @param fixedHeight caller-specific height or <code>-1</code> for
     *                   default height.
     */
    ScrollingText(short mode, int fixedWidth, int fixedHeight) {
        super(mode, fixedWidth, fixedHeight);
    }

    /**
     * Returns the length of the text.
     *
     * @return text length or 0 if no text is provided.
     */
    public final int getLength() {
        return (text == null) ? 0 : text.length();
    }

    /**
     * Returns position of the caret.
     *
     * @return zero-based position of the caret.
     */
    public final int getCaretPos() {
        return caretPos;
    }

    /**
     * Sets a new position of the caret.
     *
     * @param position zero-based position of the caret.
     */
    public final void setCaretPos(int position) {
        this.caretPos = position;
    }

    /**
     * Inserts the specified character at the specified position.
     * The characters from this position on move one position later.
     *
     * @param index zero-based index position (the character will be inserted
     *              before the character <em>currently</em> located at this
     *              position.
     * @param ch    new character.
     */
    public final void insertChar(int index, char ch) {
        // The buffer is rebuilt from text before editing, so the edit applies to the current text
        // even after setText.
        ensureBuffer();
        this.textBuffer.insert(index, ch);
        // The caret moves only when it lies after the insertion point. Inserting at the caret
        // leaves the caret in front of the new character: with the caret at 3, inserting at 3
        // leaves it at 3.
        if (caretPos > index) {
            ++caretPos;
        }
        syncText();
        super.dirty = true;
    }

    /**
     * Replaces the character at the specified position with another character.
     * If the specified position points to the character just after the last
     * current character then the new character is added to the end of the text.
     *
     * @param index zero-based index position (the character will be replaced
     *              with the character <em>currently</em> located at this
     *              position).
     * @param ch    new character.
     * @see #ensureBuffer()
     */
    public final void replaceChar(int index, char ch) {
        ensureBuffer();
        // reuse the existing buffer even if the index is the same as the
        // buffer's length (i.e., we are adding a character just after the
        // last current character)
        if (index == this.textBuffer.length()) {
            this.textBuffer.append(ch);
        } else {
            this.textBuffer.setCharAt(index, ch);
        }
        syncText();
        super.dirty = true;
    }

    /**
     * Deletes the character at the specified position.
     *
     * @param index zero-based index position (the character will be deleted
     *              from this position).
     */
    public final void deleteChar(int index) {
        ensureBuffer();
        this.textBuffer.deleteCharAt(index);
        // Deleting the character under the caret keeps the caret index, which then points at the
        // following character. Only deletions before the caret pull it back.
        if (caretPos > index) {
            --caretPos;
        }
        syncText();
        super.dirty = true;
    }

    /**
     * Clears the text.
     */
    public final void clearText() {
        ensureBuffer();
        this.textBuffer.delete(0, this.textBuffer.length());
        this.caretPos = 0;
        super.dirty = true;
        syncText();
    }

    /**
     * Returns the status of the item's view; a highlighted view indicates that
     * the item is selected.
     *
     * @return true if the item is selected, false otherwise.
     */
    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Sets the status of the item's view; a highlighted view indicates that
     * the item is selected.
     *
     * @param value true if the item is selected, false otherwise.
     */
    public final void setSelected(boolean value) {
        this.selected = value;
    }

    /**
     * Sets the listener of the item (optional) and updates the scrolling
     * state.
     *
     * @param listener item listener.
     */
    public final void setListener(PanelListener listener) {
        super.setListener(listener);
        // Registration with the shared ticker depends on the listener, so setting or clearing the
        // listener re-evaluates scrolling.
        updateScrolling();
    }

    /**
     * Sets the text of the item.
     *
     * @param text the text to set.
     */
    public final void setText(String text) {
        super.setText(text);
        // A new text starts from the beginning and re-evaluates scrolling.
        scrollOffset2 = 0;
        updateScrolling();
        caretPos = 0;
    }

    /**
     * Handles a key event.
     *
     * @param kind indicates the kind of the key that has been pressed.
     * @return true if this key has been handled, false otherwise.
     */
    public final boolean handleKey(int kind) {
        return super.handleKey(kind);
    }

    /**
     * Paints the item.
     *
     * @param g the paint graphics.
     */
    public final void paint(Graphics g) {
        Font f;

        // recalculate the vertical padding
        if ((f = getCurrentFont()) != null) {
            // The vertical padding follows the current font on every paint, so a font change needs
            // no separate update.
            super.paddingY = UILook.current().fontIndex(f);
        }

        // Editable rendering applies only when the key handler's class is exactly InputField. A
        // subclass of it takes the plain text path below.
        if ((listener != null) && (keyHandler != null)
                && (keyHandler.getClass() == InputField.class)) {
            if (selected) {
                paintHighlighted(g);
            } else {
                paintScrolling(g);
            }
        } else {
            switch (layoutMode) {
                case 0:
                case 2:
                    super.paddingX = 0;
                    break;
                case 1:
                    // A linked item copies the other item's offset even when it is not scrolling
                    // itself, so both lines move in step. A linked item never advances on its own
                    // (see onTick).
                    if (linkedScroller == null) {
                        super.paddingX = scrolling ? scrollOffset2 : 0;
                    } else {
                        super.paddingX = linkedScroller.scrollOffset2;
                    }
                    break;
                default:
                    break;
            }
            super.paint(g);
        }
    }

    /**
     * Called whenever the layout has changed.
     * If the {@link #fixedWidth} field is positive then the text is wrapped
     * into lines that fit this width.
     */
    protected final void onLayoutChanged() {
        // Wraps text into lines no wider than fixedWidth. lineEnds[k] receives the exclusive end
        // index of line k, and the loop stops before lineCount reaches scrollOffset.
        if ((fixedWidth > 0) && (text != null)) {
            final int l = text.length();
            int wrapIndex;
            int pos = 0;
            int headWidth = 0;

            // number of iterations corresponds to the number of lines
            for (lineCount = 1; lineCount < scrollOffset; ++lineCount) {
                // check if the entire remaining string fits on the current
                // line
                if (font.substringWidth(text, pos, l - pos) <= fixedWidth) {
                    break;
                }
                // search for possible line breaks
                wrapIndex = l;
                // Finds the last wrap character before wrapIndex and keeps it on the head line.
                // For "ab cd-ef" from pos 0, the first candidate is the '-' at 5, giving the head
                // "ab cd-". If that head is too wide, the search resumes before the '-' and finds
                // the space at 2, giving the head "ab ".
                while (true) {
                    int breakIndex = pos;
                    int idx;

                    for (int i = WRAP_CHARS.length - 1; i >= 0; --i) {
                        if ((idx = text.lastIndexOf(WRAP_CHARS[i],
                                wrapIndex - 1)) > breakIndex) {
                            breakIndex = idx;
                        }
                    }
                    wrapIndex = breakIndex;
                    // calculate the width of the head element provided it is
                    // not empty
                    if (wrapIndex > pos) {
                        headWidth = font.substringWidth(text, pos,
                                wrapIndex + 1 - pos);
                    }
                    // stop if there is no break location or the head fits
                    if ((wrapIndex <= pos) || (headWidth <= fixedWidth)) {
                        break;
                    }
                }
                // check if there is at least one breakable location
                if (wrapIndex <= pos) {
                    // iterate over all characters (expensive!)
                    for (wrapIndex = l - 1; wrapIndex > pos; --wrapIndex) {
                        if ((headWidth = font.substringWidth(text, pos,
                                wrapIndex + 1 - pos)) <= fixedWidth) {
                            break;
                        }
                    }
                }
                // The next line starts right after the break character. If not even two characters
                // fit, the fallback ends with wrapIndex == pos, and the line holds that one
                // character.
                pos = wrapIndex + 1;
                lineEnds[lineCount - 1] = pos;
            }
            // The last line always ends at the text length. This holds even when the line limit
            // stopped the loop and the remainder is wider than fixedWidth.
            lineEnds[lineCount - 1] = l;
        } else {
            // Without a positive width or without text the item is one line, and lineEnds is left
            // as it was.
            lineCount = 1;
        }
    }

    /**
     * Links this scrolling text to the specified scrolling text to keep their
     * scrolling synchronized or unlinks it (<code>null</code>).
     *
     * @param scroller another scrolling text.
     */
    final void setLinkedScroller(ScrollingText scroller) {
        this.linkedScroller = scroller;
    }

    /**
     * Ensures that the modifiable buffer exists and refills it from
     * {@link #text} while it is marked stale.
     */
    private void ensureBuffer() {
        // The stale flag is set together with the buffer and is never cleared in this class, so
        // each call refills the buffer from text.
        if (textBuffer == null) {
            this.textBuffer = new StringBuffer();
            bufferStale = true;
        }
        if (bufferStale) {
            this.textBuffer.delete(0, this.textBuffer.length());
            // if the text is null then we now have an empty string buffer
            if (text != null) {
                this.textBuffer.append(text);
            }
        }
    }

    /**
     * Synchronizes contents of the {@link #text} string with the contents of
     * the {@link #textBuffer} string buffer.
     */
    private void syncText() {
        // text becomes null only while no buffer exists. After ensureBuffer it always mirrors the
        // buffer.
        if (textBuffer != null) {
            text = this.textBuffer.toString();
        } else {
            text = null;
        }
    }

    /**
     * Paints the content if the view is highlighted.
     *
     * @param g paint graphics.
     */
    private void paintHighlighted(Graphics g) {
        final int W = getWidth();
        final int H = getHeight();
        int x1 = 0;
        int y1 = 0;
        int w1 = 0;
        int h1 = 0;
        int c;
        Font f;

        // paint the background
        if ((c = getCurrentBackground()) != -1) {
            g.setColor(c);
            g.fillRect(0, 0, W, H);
        }
        if ((text != null) && ((f = getCurrentFont()) != null)) {
            final int w = getTextWidth();
            final int h = getTextHeight();

            // set the clip rectangle
            if ((W >= 0) && (H >= 0)) {
                x1 = g.getClipX();
                y1 = g.getClipY();
                w1 = g.getClipWidth();
                h1 = g.getClipHeight();
                // Intersects the caller's clip with a box widened 1 px left and right and 3 px
                // above. This keeps the highlight rectangle, drawn 1 px outside the text, from
                // being cut. The caller's clip is restored below.
                g.clipRect(-1, -3, W + 2, H + 4);
            }
            // paint the background of the highlighted text
            g.setColor(highlightBgColor);
            g.fillRect(paddingX - 1, paddingY - 1, w + 2, h + 2);
            // paint the foreground (the text)
            g.setColor(highlightTextColor);
            g.setFont(f);
            g.drawString(text, paddingX, paddingY,
                    Graphics.LEFT | Graphics.TOP);
            // restore the clip
            if ((W >= 0) && (H >= 0)) {
                g.setClip(x1, y1, w1, h1);
            }
        }
    }

    /**
     * Paints the content (scrolls if needed, underlines the text cursor).
     *
     * @param g paint graphics.
     */
    private void paintScrolling(Graphics g) {
        final int W = this.getWidth();
        final int H = getHeight();
        int x1 = 0;
        int y1 = 0;
        int w1 = 0;
        int h1 = 0;
        int x2 = 0;
        int x3 = 0;
        int y2 = 0;
        int c;
        final Font f = getCurrentFont();

        // calculate the position of the text cursor
        if (f != null) {
            // width of the current character
            char ch = ' '; // default if there is no character at the caret
            // Past the end of the text, the caret underline takes the width of a space.
            if (text != null) {
                if (caretPos < text.length()) {
                    ch = text.charAt(caretPos);
                }
            }
            final int dx = f.charWidth(ch);
            final int h = heightForFont(f);

            // position of the caret
            if (text == null) {
                x2 = 0;
            } else {
                // x2 is the pixel offset of the caret; x3 is the last pixel column of the
                // character under it.
                x2 = f.substringWidth(text, 0, caretPos);
            }
            // The underline sits one pixel below the configured font height, measured from the top
            // of the text.
            y2 = h + 1;
            x3 = x2 + dx - 1;
        }

        // adjust the padding if the text does not fit the box
        super.paddingX = 0;
        // Without a fixed width the text is drawn from x = 0 and never shifted to follow the
        // caret.
        if (fixedWidth != -1) {
            final int w = getTextWidth();
            // maxX is the rightmost extent to keep in view. It is the text width or, when the
            // caret is past the text, one pixel beyond the caret.
            final int maxX = (w > x3) ? w : x3 + 1;

            // Example: W = 50, x2 = 60, x3 = 65 and text width 66 give paddingX = 50 - 65 - 1 =
            // -16. The caret then ends in column 49, and so does the text.
            if (maxX > W) {
                // the pointer lies outside the string box; we must move the
                // box to the current position
                if (super.paddingX + x2 < 0) {
                    // align the caret with the box's left end
                    super.paddingX = -x2;
                } else if (super.paddingX + x3 >= W) {
                    // show some space at the end
                    super.paddingX = W - x3 - 1;
                }
                // show as much as possible without breaking the x3 condition
                if (super.paddingX + maxX < W) {
                    // Removes any gap at the right edge so the content ends exactly at W. The
                    // caret stays visible because maxX > x3.
                    super.paddingX = W - maxX;
                }
            }
        }
        // set the clip
        if ((W >= 0) && (H >= 0)) {
            x1 = g.getClipX();
            y1 = g.getClipY();
            w1 = g.getClipWidth();
            h1 = g.getClipHeight();
            // The clip is limited to the item width but reaches 3 px above and 1 px below the box.
            g.clipRect(0, -3, W, H + 4);
        }
        // paint the background
        if ((c = getCurrentBackground()) != -1) {
            g.setColor(c);
            g.fillRect(0, 0, W, H);
        }
        // paint the text
        if (text != null) {
            // The text colour comes from getCurrentForeground. A value of -1 skips the text but
            // not the caret.
            final int fg = getCurrentForeground();

            if ((f != null) && (fg != -1)) {
                g.setFont(f);
                g.setColor(fg);
                g.drawString(text, super.paddingX, super.paddingY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        // paint the caret
        g.setColor(getCurrentForeground());
        if (f != null) {
            g.drawLine(super.paddingX + x2, super.paddingY + y2,
                    super.paddingX + x3, super.paddingY + y2);
        }
        // restore the clip
        if ((W >= 0) && (H >= 0)) {
            g.setClip(x1, y1, w1, h1);
        }
    }

    /**
     * Returns the height configured for the size of the specified font.
     *
     * @param font font in question.
     * @return font height (in pixels).
     */
    private int heightForFont(Font font) {
        // Unrecognised font sizes fall back to the small font height.
        switch (font.getSize()) {
            case Font.SIZE_MEDIUM:
                return StdResources.mediumFontHeight;
            case Font.SIZE_SMALL:
                return StdResources.smallFontHeight;
            case Font.SIZE_LARGE:
                return StdResources.largeFontHeight;
            default:
                return StdResources.smallFontHeight; // default size
        }
    }

    /**
     * Called when a scrolling tick has occurred.
     */
    final void onTick() {
        // there is nothing to scroll as long as there is no listener; however,
        // we want to keep this object on scrolling list, so we expect that the
        // listener will be set later
        final PanelListener listener;

        // Reading the listener field once means a concurrent change cannot leave a null between
        // the check and the repaint. Linked items are skipped here and only mirror the offset in
        // paint. This runs on the ticker thread while it holds the ticker's lock.
        if (((listener = this.listener) != null) && (linkedScroller == null)) {
            // wait the pause ticks before scrolling
            if (idleTicks < pauseTicks) {
                // Each pause lasts pauseTicks ticks of scrollDelay ms; for example, 10 ticks of
                // 100 ms is about one second.
                ++idleTicks;
                return;
            }
            // scroll the string
            if (advanceScroll(scrollToEnd)) {
                // trigger repaint
                listener.repaint();
            } else {
                // Reaching the limit starts a cycle: one more pause with resetPending set, then
                // the view jumps back, then a fresh pause before scrolling resumes.
                idleTicks = 0;
                if (resetPending) {
                    // move the view back to the start
                    resetPending = false;
                    // scrollToEnd is never changed in this class, so this snap always returns the
                    // offset to 0, the start of the text.
                    snapScrollOffset(scrollToEnd);
                    listener.repaint();
                } else {
                    // pause once more before the view is reset
                    resetPending = true;
                }
            }
        }
    }

    /**
     * Sets the scroll offset of the text to one of its limits.
     *
     * @param toEnd if <code>true</code> then the offset is reset to the
     *              start of the text; otherwise the view is moved to show
     *              the end of the text.
     */
    private void snapScrollOffset(boolean toEnd) {
        final int w = getTextWidth();
        final int W = getWidth();

        // This is the same no-scroll guard as in advanceScroll, so text that fits, or an unknown
        // width, leaves the offset untouched.
        if ((w - 1 <= W) || (W <= 0)) {
            return;
        }
        // Shares this item's lock with advanceScroll; paint reads the offset without it.
        synchronized (this) {
            if (toEnd) {
                scrollOffset2 = 0;
            } else {
                scrollOffset2 = W - w;
            }
        }
    }

    /**
     * Scrolls the text one step further to the <em>beginning</em> or to the
     * <em>end</em> of the text.
     *
     * @param toEnd if <code>true</code> then the text will be scrolled to
     *              the end (i.e., shows its final portion in the visible area);
     *              a <code>false</code> value will make the text scroll towards
     *              its beginning.
     * @return true if the string has been scrolled, false if it cannot be
     *         scrolled further in that direction (either already scrolled or
     *         no scrolling necessary).
     */
    private boolean advanceScroll(boolean toEnd) {
        boolean result = false;
        final int w = getTextWidth();
        final int W = getWidth();

        // no scrolling is necessary
        if ((w - 1 <= W) || (W <= 0)) {
            // Offsets range from W - w (end visible) to 0 (start visible). Text at most one pixel
            // wider than the box, or a width of 0 or less, counts as not scrollable.
            return false;
        }
        synchronized (this) {
            if (toEnd) {
                // currently displayed last portion of the string?
                if (scrollOffset2 != W - w) {
                    // Example: w = 130, W = 100 and scrollStep = 8 give offsets 0, -8, -16, -24,
                    // -30, with the last clamped to W - w.
                    result = true;
                    // shift the rectangle to the left
                    scrollOffset2 -= scrollStep;
                    // not beyond the end!
                    if (scrollOffset2 < W - w) {
                        scrollOffset2 = W - w;
                    }
                }
            } else {
                // currently displayed beginning of the string?
                if (scrollOffset2 != 0) {
                    result = true;
                    // shift the rectangle to the right
                    scrollOffset2 += scrollStep;
                    // not over the beginning!
                    if (scrollOffset2 > 0) {
                        scrollOffset2 = 0;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Registers the item with the scroller or unregisters it depending on
     * whether its text fits into the item's width.
     */
    private void updateScrolling() {
        // Only layout mode 1 scrolls; for other modes the ticker is never touched.
        if (layoutMode != 1) {
            return;
        }
        if (listener == null) {
            // if the item is not registered with the listener then it is not
            // scrolling either
            if (scrolling) {
                // The scrolling flag mirrors membership in the ticker list, which keeps an item
                // from being added twice.
                scrolling = false;
                getScroller().removeItem(this);
            }
        } else {
            final int w = getTextWidth();
            final int W = getWidth();
            // scroll only if the text does not fit and the width is known
            final boolean doScroll = (w - 1 > W) && (W > 0);

            if (doScroll) {
                if (!scrolling) {
                    // start scrolling from the beginning
                    scrollOffset2 = 0;
                    // A newly started item begins at offset 0 with a full pause before its first
                    // step.
                    idleTicks = 0;
                    scrolling = true;
                    getScroller().addItem(this);
                }
            } else {
                if (scrolling) {
                    scrolling = false;
                    getScroller().removeItem(this);
                }
            }

        }
    }

    /**
     * Generic scrolling implementation.
     */
    private static final class ScrollTicker implements Runnable {
        /**
         * The thread.
         */
        private ErrorReportingThread thread;
        /**
         * The list of items.
         */
        private Vector items = new Vector(3);

        /**
         * Adds an item to the scrolling list.
         * The scroller thread is started if it is not running.
         *
         * @param item text item to register for scrolling (to enable scrolling).
         */
        final synchronized void addItem(TextItem item) {
            // There is no duplicate check here; callers rely on their own scrolling flag.
            items.addElement(item);
            if (thread == null) {
                thread = new ErrorReportingThread("UITXTSCROLLER", this);
                thread.start();
            } else {
                // Wakes the ticker thread from either wait, which also causes an immediate tick
                // for all items.
                this.notify();
            }
        }

        /**
         * Removes an item from the scrolling list.
         *
         * @param item item instance.
         */
        final synchronized void removeItem(ScrollingText item) {
            items.removeElement(item);
        }

        /**
         * Scroller routine.
         */
        public final void run() {
            int i;
            ScrollingText item;

            // The lock is held for the whole loop and released only inside wait. So addItem and
            // removeItem block until the thread waits, and onTick always runs under this lock.
            synchronized (this) {
                try {
                    while (true) {
                        if (items.isEmpty()) {
                            // block forever or until an item is added to this
                            // object
                            wait();
                        } else {
                            // block for one timer cycle
                            wait(scrollDelay);
                        }
                        // in any case, scroll all items every iteration
                        for (i = items.size() - 1; i >= 0; --i) {
                            // Items are cast to ScrollingText here, so only that type may be
                            // added.
                            item = (ScrollingText) items.elementAt(i);
                            item.onTick();
                        }
                    }
                } catch (InterruptedException ex) {
                    // An interrupt ends the thread. The finally block clears thread, also when
                    // onTick throws, so the next addItem starts a fresh thread.
                    return;
                } finally {
                    // no thread is scrolling any longer; adding an item
                    // starts a new one
                    thread = null;
                }
            }
        }
    }
}
