/*
 * Implements a text label widget whose font and text, background and shadow colors are looked up
 * per flag state, with the results cached until a setter marks the item dirty. Setters store
 * values and set dirty; every getter of size, font, color or line count first calls refreshCache,
 * which resolves the style for the current flags, falls back to the entry under key 0, and
 * measures the text again. paint reads those cached values to fill the background, then draws
 * either a single line or several lines split at lineBreaks, with an optional one-pixel outline.
 * Selection reaches the listener later through the UI scheduler, and a Drawer receives this item
 * and its owner display for key handling.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/* Base UI item with per-state fonts and colors. */
public class Item implements Widget {

  /**
   * Key of the style entry used when the tables hold no entry for the exact current flags value.
   */
  private static final Integer DEFAULT_KEY = new Integer(0);

  public Display2 owner = null;
  public ScreenSelectListener callback = null;
  /**
   * Bitmask state; its whole value, not single bits, is the key into the style tables, so flags 3
   * matches only an entry stored under 3.
   */
  public int flags = 0;
  public String text = null;
  /**
   * Drawn instead of text by the single-line modes when text is null or empty.
   */
  public String fallbackText = null;
  public boolean visible = true;
  public boolean enabled = true;
  public CoordPair layout = null;
  public Drawer keyHandler = null;
  /**
   * Cached text size from refreshCache; read it through getTextWidth and getTextHeight so the
   * cache is current.
   */
  public int varWidth = 0;
  public int varHeight = 0;
  public Hashtable fonts = null;
  public Hashtable textColors = null;
  public Hashtable backgroundColors = null;
  public Hashtable shadowColors = null;
  /**
   * Cached style for the current flags; -1 in a color field means no color is set, and that part
   * is not painted.
   */
  public Font currentFont = null;
  public int currentTextColor = 0;
  public int currentBackgroundColor = 0;
  public int currentShadowColor = 0;
  public int offsetX = 0;
  public int offsetY = 0;
  /**
   * A negative fixed size makes getWidth or getHeight report the measured text size instead; the
   * no-argument constructor passes -1 for both.
   */
  public int fixedWidth = 0;
  public int fixedHeight = 0;
  public short reserved = 0;
  /**
   * Alignment codes as paint reads them: horizontal 1 left, 2 right, 3 centered; vertical 1 top, 2
   * bottom, 3 centered. Any other value leaves the offset at 0.
   */
  public int horizontalAlign = 1;
  public int verticalAlign = 3;
  /**
   * Set by every setter that changes text, flags or style; cleared only by refreshCache.
   */
  public boolean dirty = true;

  /**
   * Negative means the line pitch in multi-line mode is twice the font height.
   */
  public int lineSpacing = -1;
  public int lineCount = 1;
  public int gap = 0;
  /**
   * Exclusive end index into text of each line in layoutMode 2; each line starts where the
   * previous one ended. When null, the whole text is one line.
   */
  public int[] lineBreaks = null;
  /**
   * 0 and 1 draw one line; 2 draws up to lineCount lines and calls onLayout whenever the cache is
   * refreshed.
   */
  public short layoutMode = 0;

  public Item() {
    this((short) 0, -1, -1);
  }

  public Item(short mode, int width, int height) {
    this(mode, width, height, null, null, null, null);
  }

  /**
   * The tables are stored as passed, so later setFont or color setter calls write into these same
   * Hashtables.
   */
  public Item(short mode, int width, int height, Hashtable fonts, Hashtable textColors, Hashtable backgroundColors, Hashtable shadowColors) {
    this.layoutMode = mode;
    this.fixedWidth = width;
    this.fixedHeight = height;
    this.fonts = fonts;
    this.textColors = textColors;
    this.backgroundColors = backgroundColors;
    this.shadowColors = shadowColors;
  }

  public void setText(String text) {
    this.text = text;
    this.dirty = true;
  }

  /**
   * Also re-attaches the key handler, handing it nulls when owner is null.
   */
  public void setModel(Display2 owner) {
    this.owner = owner;
    updateHandler();
  }

  public final void setStyle(ScreenSelectListener listener) {
    this.callback = listener;
  }

  /* Notifies the listener asynchronously on the UI scheduler. */
  public final void fireCallback() {
    if (this.callback == null) return;
    // Delay 0 queues the run on the shared scheduler thread, so onSelect happens after this call
    // returns; the scheduler only exists once a UiThread has been constructed.
    UiThread.getScheduler().schedule(new Runnable() {
      public final Item item;
      {
        this.item = Item.this;
      }

      public final void run() {
          ScreenSelectListener listener;
          // The listener is read again at run time, so setStyle(null) before the task runs
          // suppresses the notification.
          if ((listener = this.item.callback) != null) {
            listener.onSelect(this.item);
          }
      }
    }, 0);
  }

  public final void setCommands(Command[] commands) {
  }

  /**
   * False when no Drawer is set; otherwise the Drawer decides for this key code.
   */
  public boolean isFocusable(int keyCode) {
    boolean handled = false;
    if (this.keyHandler != null) {
      handled = this.keyHandler.isKeyAccepted(keyCode);
    }
    return handled;
  }

  /**
   * Attaching waits for an owner; until then setModel does it.
   */
  public final void setRenderer(Drawer handler) {
    this.keyHandler = handler;
    if (this.owner != null) {
      updateHandler();
    }
  }

  public final int getWidth() {
      // Example: fixedWidth -1 with text measuring 42 px returns 42; fixedWidth 80 returns 80
      // whatever the text.
      if (this.fixedWidth < 0) {
          return getTextWidth();
      }

      return this.fixedWidth;
  }

  public final int getHeight() {
      if (this.fixedHeight < 0) {
        return getTextHeight();
      }

      return this.fixedHeight;
  }

  public final int getTextWidth() {
    refreshCache();
    return this.varWidth;
  }

  public final int getTextHeight() {
    refreshCache();
    return this.varHeight;
  }

  public final CoordPair getLayout() {
    return this.layout;
  }

  public final void setLayout(CoordPair layout) {
    this.layout = layout;
  }

  public final int getFlags() {
      return this.flags;
  }
  
  /**
   * Changing flags changes which style entries refreshCache resolves on the next getter call.
   */
  public final void addFlag(int flag) {
      this.flags = this.flags | flag;
      this.dirty = true;
  }

  public final void removeFlag(int flag) {
      this.flags = this.flags & (~flag);
      this.dirty = true;
  }

  /**
   * state is compared with the whole flags value, so a font for flags 1|2 must be stored under 3.
   */
  public final void setFont(int state, Font font) {
      if (this.fonts == null) {
        this.fonts = new Hashtable(3);
      }
      this.fonts.put(new Integer(state), font);
      this.dirty = true;
  }

  public final void setTextColor(int state, int color) {
      if (this.textColors == null) {
        this.textColors = new Hashtable(3);
      }
      this.textColors.put(new Integer(state), new Integer(color));
      this.dirty = true;
  }

  public final void setBackgroundColor(int state, int color) {
      if (this.backgroundColors == null) {
        this.backgroundColors = new Hashtable(3);
      }
      this.backgroundColors.put(new Integer(state), new Integer(color));
      this.dirty = true;
  }

  public final void setShadowColor(int state, int color) {
      if (this.shadowColors == null) {
        this.shadowColors = new Hashtable(3);
      }
      this.shadowColors.put(new Integer(state), new Integer(color));
      this.dirty = true;
  }

  public final int getLineCount() {
      refreshCache();
      return this.lineCount;
  }

  public final void setGap(int gap) {
      this.gap = gap;
      this.dirty = true;
  }

  public final void setLineSpacing(int spacing) {
      this.lineSpacing = spacing;
      this.dirty = true;
  }

  public void paint(Graphics g) {
      String line;
      String label = null;      
      Font font = null;
      int lineIndex = 0;
      int x = 0;
      int y = 0;
      int color = 0;

      int width = getWidth();
      int height = getHeight();

      // A result of -1 means there is no background entry, so nothing is filled.
      if ((color = getBackgroundColor()) != -1) {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
      }

      label = this.text;
      if (this.fallbackText != null && (label == null || label.length() == 0)) {
        label = this.fallbackText;
      }

      // Returns after the background fill when there is no label, font or text color.
      if (label == null) {
        return;
      }

      font = getFont();
      color = getTextColor();

      if (font == null) {
        return;
      }

      if (color == -1) {
        return;
      }

      int clipX = 0;
      int clipY = 0;
      int clipWidth = 0;
      int clipHeight = 0;

      // The clip is widened one pixel left and right, three above and one below so the outline is
      // not cut off; clipRect intersects with the caller's clip, which is restored at the end.
      if (width >= 0 && height >= 0) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
        g.clipRect(-1, -3, width + 2, height + 4);
      }

      // Example: height 30, text height 14 and verticalAlign 3 give y = 8.
      switch(this.verticalAlign) {
        case 1:
          y = 0;
          break;

        case 2:
          y = height - getTextHeight();
          break;

        case 3:
          y = (height - getTextHeight()) / 2;
          break;
      }

      int drawX;
      int drawY;

      g.setFont(font);

      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y place the text's top-left corner.
      switch(this.layoutMode) {
        case 0:
        case 1:
          switch(this.horizontalAlign) {
            case 1:
              x = 0;
              break;

            case 2:
              x = width - getTextWidth();
              break;

            case 3:
              x = (width - getTextWidth()) / 2;
              break;
          }

          drawX = x + this.offsetX;
          drawY = y + this.offsetY;

          // Outline: the text drawn one pixel off in each direction.
          if (getShadowColor() != -1) {
            g.setColor(getShadowColor());
            g.drawString(label, drawX + 1, drawY, 20);
            g.drawString(label, drawX - 1, drawY, 20);
            g.drawString(label, drawX, drawY + 1, 20);
            g.drawString(label, drawX, drawY - 1, 20);
          }

          g.setColor(color);
          g.drawString(label, x + this.offsetX, y + this.offsetY, 20);
          break;

        // Multi-line mode reads this.text rather than label, so fallbackText plays no part here,
        // and each line is aligned by its own width.
        case 2:
          int lineStart = 0;
          int spacing = 0;

          if (this.lineSpacing >= 0) {
            spacing = this.lineSpacing;
          }
          else {
            spacing = font.getHeight() * 2;
          }

          // Example: lineBreaks {5, 11} on an 11-character text with lineCount 2 draws text[0,5)
          // at y and text[5,11) at y + spacing.
          while (lineIndex < this.lineCount) {
            if (this.lineBreaks == null) {
              line = this.text;
            }
            else {
              line = this.text.substring(lineStart, this.lineBreaks[lineIndex]);
            }

            switch(this.horizontalAlign) {
              case 1:
                x = 0;
                break;

              case 2:
                x = width - font.stringWidth(line);
                break;

              case 3:
                x = (width - font.stringWidth(line)) / 2;
                break;
            }

            drawX = x + this.offsetX;
            drawY = y + this.offsetY + lineIndex * spacing;

            if (getShadowColor() != -1) {
              g.setColor(getShadowColor());
              g.drawString(line, drawX + 1, drawY, 20);
              g.drawString(line, drawX - 1, drawY, 20);
              g.drawString(line, drawX, drawY + 1, 20);
              g.drawString(line, drawX, drawY - 1, 20);
            }

            g.setColor(color);
            g.drawString(line, drawX, drawY, 20);

            // Without lineBreaks only one pass runs, whatever lineCount holds.
            if (this.lineBreaks == null) {
              break;
            }

            lineStart = this.lineBreaks[lineIndex];
            lineIndex++;
          }
      }

      if (width >= 0 && height >= 0) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
  }

  public final Font getFont() {
    refreshCache();
    return this.currentFont;
  }

  public final int getTextColor() {
    refreshCache();
    return this.currentTextColor;
  }

  public final int getBackgroundColor() {
    refreshCache();
    return this.currentBackgroundColor;
  }

  public final int getShadowColor() {
    refreshCache();
    return this.currentShadowColor;
  }

  /* Recomputes font, colors and text size for the current flags when marked dirty. */
  public final void refreshCache() {
    if (this.dirty == false) return;

    // The whole flags value is the key; a missing key uses DEFAULT_KEY, and a missing table or
    // entry gives a null font or a -1 color.
    Integer key = new Integer(this.flags);
    Integer textColor = null;
    Integer backgroundColor = null;
    Integer shadowColor = null;
    // Cleared before the lookups, so a getter called from onLayout returns the cache at once
    // instead of refreshing again.
    this.dirty = false;

    if (this.fonts != null) {
      if (this.fonts.containsKey(key)) {
        this.currentFont = (Font)this.fonts.get(key);
      }
      else {
        this.currentFont = (Font)this.fonts.get(DEFAULT_KEY);
      }
    }
    else {
      this.currentFont = null;
    }

    if (this.textColors != null) {
      if (this.textColors.containsKey(key)) {
        textColor = (Integer)this.textColors.get(key);
      }
      else {
        textColor = (Integer)this.textColors.get(DEFAULT_KEY);
      }
    }
    else {
      textColor = null;
    }

    if (textColor == null) {
      this.currentTextColor = -1;
    }
    else {
      this.currentTextColor = textColor.intValue();
    }

    if (this.backgroundColors != null) {
      if (this.backgroundColors.containsKey(key)) {
        backgroundColor = (Integer)this.backgroundColors.get(key);
      }
      else {
        backgroundColor = (Integer)this.backgroundColors.get(DEFAULT_KEY);
      }
    }
    else {
      backgroundColor = null;
    }

    if (backgroundColor == null) {
      this.currentBackgroundColor = -1;
    }
    else {
      this.currentBackgroundColor = backgroundColor.intValue();
    }

    if (this.shadowColors != null) {
      if (this.shadowColors.containsKey(key)) {
        shadowColor = (Integer)this.shadowColors.get(key);
      }
      else {
        shadowColor = (Integer)this.shadowColors.get(DEFAULT_KEY);
      }
    }
    else {
      shadowColor = null;
    }

    if (shadowColor == null) {
      this.currentShadowColor = -1;
    }
    else {
      this.currentShadowColor = shadowColor.intValue();
    }

    // onLayout runs before measuring, so the lineCount and lineSpacing it leaves in place feed the
    // height formula below.
    if (this.layoutMode == 2) {
      onLayout();
    }

    // With no font both sizes stay 0.
    this.varWidth = 0;
    this.varHeight = 0;

    if (this.currentFont == null) {
      return;
    }

    switch(this.layoutMode) {
      case 0:
      case 1:
        if (this.text != null) {
          this.varWidth = this.currentFont.stringWidth(this.text);
        }

        this.varHeight = this.currentFont.getHeight();
        break;

      // Width here is fixedWidth, not measured. Example: font height 12, lineSpacing -1 and
      // lineCount 3 give spacing 24 and height 12 + 2 * 24 = 60.
      case 2:
        if (this.text != null) {
          this.varWidth = this.fixedWidth;
        }

        int spacing = 0;
        if (this.lineSpacing >= 0) {
          spacing = this.lineSpacing;
        }
        else {
          spacing = 2 * this.currentFont.getHeight();
        }

        this.varHeight = this.currentFont.getHeight() + (this.lineCount - 1) * spacing;
        break;
    }
  }

  public void onLayout() {
  }

  /**
   * Reached from setModel and from setRenderer once an owner is set.
   */
  public final void updateHandler() {
    if (this.keyHandler == null) {
      return;
    }

    if (this.owner == null) {
      this.keyHandler.attach(null, null);
    }
    else {
      this.keyHandler.attach(this, this.owner);
    }
  }
}
