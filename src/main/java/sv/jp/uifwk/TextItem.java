/*
 * Draws a text label, or a hint when the text is null or empty, with a font and with fill, text
 * and outline colours chosen per flag state. Each style table maps a flags value to an entry.
 * Whenever a setter has marked the item dirty, updateCache resolves the entry for the current
 * flags (falling back to key 0) and remeasures the text; every size or style getter runs it first.
 * Layout modes 0 and 1 draw one line. Mode 2 draws lineCount lines split at the lineEnds offsets,
 * and onLayoutChanged runs before each mode-2 remeasure.
 */
package sv.jp.uifwk;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem implements Item {
 /**
  * Style tables fall back to this key when the current flags value has no entry of its own.
  */
 private static final Integer defaultKey = new Integer(0);
 protected PanelListener listener;
 protected InvalidateListener handler;
 protected String text;
 protected String hint;
 protected int textWidth;
 protected int textHeight;
 protected boolean visible;
 protected boolean enabled;
 /**
  * Modes 0 and 1 draw a single line and mode 2 draws several; only the constructor sets this.
  */
 protected short layoutMode;
 protected LayoutHint layout;
 protected int flags;
 /**
  * A negative value means the size is taken from the measured text.
  */
 protected int fixedWidth;
 protected int fixedHeight;
 /**
  * Alignment codes as read by paint: 1 is left or top, 2 is right or bottom, 3 is centred.
  */
 protected int horizontalAlign;
 protected int verticalAlign;
 protected Hashtable fonts;
 protected Hashtable foregroundColors;
 protected Hashtable backgroundColors;
 protected Hashtable outlineColors;
 /**
  * font through outlineColor hold the style resolved for the current flags and are current only
  * after updateCache. A colour of -1 means unset.
  */
 protected Font font;
 protected int foregroundColor;
 protected int backgroundColor;
 protected int outlineColor;
 /**
  * Set by every setter that affects style or measurement, and cleared when updateCache recomputes.
  */
 protected boolean dirty;
 /**
  * Added to the text position in paint. This class never assigns them, so they stay 0 unless a
  * subclass does.
  */
 protected int paddingX;
 protected int paddingY;
 protected KeyHandler keyHandler;
 /**
  * Stored and returned by getMode and setMode; separate from layoutMode.
  */
 protected short tag;
 /**
  * A negative value makes the line pitch twice the font height.
  */
 protected int lineSpacing;
 protected int lineCount;
 protected int scrollOffset;
 /**
  * End offsets into text for each of the lineCount lines in mode 2. Each line starts where the
  * previous one ended.
  */
 protected int[] lineEnds;

 public TextItem()
 {
  this((short) 0, -1, -1);
 }

 /**
  * A width or height of -1 means size to the text. The style tables start null and are created on
  * first set.
  */
 public TextItem(short mode, int width, int height) {
  this(mode, width, height, null, null, null, null);
 }

 /**
  * The style tables are stored by reference, so items built with the same table share later puts
  * into it.
  */
 protected TextItem(short mode, int width, int height, Hashtable fontTab, Hashtable foregroundTab, Hashtable backgroundTab, Hashtable outlineTab) {
  this.listener = null;
  this.handler = null;
  this.text = null;
  this.hint = null;
  this.textWidth = 0;
  this.textHeight = 0;
  this.visible = true;
  this.enabled = true;
  this.layout = null;
  this.flags = 0;
  this.horizontalAlign = 1;
  this.verticalAlign = 3;
  this.dirty = false;
  this.tag = 0;
  this.lineSpacing = -1;
  this.lineCount = 1;
  this.scrollOffset = 0;
  this.lineEnds = new int[10];

  this.layoutMode = mode;
  this.fixedWidth = width;
  this.fixedHeight = height;
  this.fonts = fontTab;
  this.foregroundColors = foregroundTab;
  this.backgroundColors = backgroundTab;
  this.outlineColors = outlineTab;
 }

 public final String getText() {
  return this.text;
 }

 public void setText(String newText) {
  this.text = newText;
  this.dirty = true;
 }

 public final void setHint(String newHint) {
  this.hint = newHint;
  this.dirty = true;
 }

 public final short getMode() {
  return this.tag;
 }

 public final void setMode(short mode) {
  this.tag = mode;
 }

 public final boolean isVisible() {
  return this.visible;
 }

 public final void setVisible(boolean value) {
  this.visible = value;
 }

 public final boolean isEnabled() {
  return this.enabled;
 }

 public final void setEnabled(boolean value) {
  this.enabled = value;
 }

 /**
  * Setting the listener also informs the key handler, so it learns when the item is attached or
  * detached.
  */
 public void setListener(PanelListener newListener)
 {
  this.listener = newListener;
  notifyKeyHandler();
 }

 public final void setHandler(InvalidateListener newHandler) {
  this.handler = newHandler;
 }

 /**
  * Queues the handler call on the shared notifier, reading handler only at run time, so a handler
  * cleared first is skipped. The notifier exists only after a MainCanvas has been built.
  */
 public final void dispatchHandler() {
  if (this.handler != null)
   MainCanvas.getNotifier().schedule(new Runnable() {
    private final TextItem owner = TextItem.this;

    public final void run() {
     InvalidateListener target;
     if ((target = this.owner.handler) != null)
      target.onInvalidate(this.owner);
    }
   }
   , 0L);
 }

 /**
  * Commands are ignored; this class never reports any to its listener.
  */
 public final void setCommands(Command[] commands)
 {
 }

 /**
  * Keys are consumed only through the key handler; without one, every key returns false.
  */
 public boolean handleKey(int keyCode) {
  boolean bool = false;
  if (this.keyHandler != null)
   bool = this.keyHandler.handleKey(keyCode);
  return bool;
 }

 public final void setKeyHandler(KeyHandler newKeyHandler) {
  this.keyHandler = newKeyHandler;
  if (this.listener != null)
   notifyKeyHandler();
 }

 /**
  * For example, fixedWidth 80 returns 80 whatever the text, while -1 returns the measured width.
  */
 public final int getWidth() {
  if (this.fixedWidth >= 0) {
   return this.fixedWidth;
  }
  return getTextWidth();
 }

 public final int getHeight()
 {
  if (this.fixedHeight >= 0) {
   return this.fixedHeight;
  }
  return getTextHeight();
 }

 public final int getTextWidth() {
  updateCache();
  return this.textWidth;
 }

 public final int getTextHeight() {
  updateCache();
  return this.textHeight;
 }

 public final LayoutHint getLayout() {
  return this.layout;
 }

 public final void setLayout(LayoutHint newLayout) {
  this.layout = newLayout;
 }

 public final int getFlags() {
  return this.flags;
 }

 /**
  * Changing flags marks the item dirty, so the next style read is resolved against the new flags
  * value.
  */
 public final void addFlags(int mask) {
  this.flags |= mask;
  this.dirty = true;
 }

 public final void removeFlags(int mask) {
  this.flags &= (mask ^ 0xFFFFFFFF);
  this.dirty = true;
 }

 public final void setHorizontalAlign(short align) {
  this.horizontalAlign = align;
 }

 public final void setVerticalAlign(short align) {
  this.verticalAlign = align;
 }

 /**
  * state is matched against the whole flags value, not a single bit: an entry for 1 applies only
  * when flags equals exactly 1.
  */
 public final void setFont(int state, Font newFont) {
  if (this.fonts == null)
   this.fonts = new Hashtable(3);
  this.fonts.put(new Integer(state), newFont);
  this.dirty = true;
 }

 public final void setForeground(int state, int color) {
  if (this.foregroundColors == null)
   this.foregroundColors = new Hashtable(3);
  this.foregroundColors.put(new Integer(state), new Integer(color));
  this.dirty = true;
 }

 public final void setBackground(int state, int color) {
  if (this.backgroundColors == null)
   this.backgroundColors = new Hashtable(3);
  this.backgroundColors.put(new Integer(state), new Integer(color));
  this.dirty = true;
 }

 public final void setOutline(int state, int color) {
  if (this.outlineColors == null)
   this.outlineColors = new Hashtable(3);
  this.outlineColors.put(new Integer(state), new Integer(color));
  this.dirty = true;
 }

 public final int getLineCount() {
  updateCache();
  return this.lineCount;
 }

 public final void setScrollOffset(int offset) {
  this.scrollOffset = offset;
  this.dirty = true;
 }

 public final void setLineSpacing(int spacing) {
  this.lineSpacing = spacing;
  this.dirty = true;
 }

 /**
  * The setBackground color fills the item rectangle and the setForeground color draws the text. A
  * value of -1 means unset and skips that step.
  */
 public void paint(Graphics graphics) {
  int width = getWidth();
  int height = getHeight();
  int fillColor;
  if ((fillColor = getCurrentBackground()) != -1) {
   graphics.setColor(fillColor);
   graphics.fillRect(0, 0, width, height);
  }
  String label = this.text;
  // The hint stands in for a null or empty text, for drawing only.
  if ((this.hint != null) && ((label == null) || (label.length() == 0)))
   label = this.hint;
  if (label != null)
  {
   Font currentFont = getCurrentFont();
   int textColor = getCurrentForeground();
   // Without a resolved font or text colour, only the fill is drawn.
   if ((currentFont != null) && (textColor != -1))
   {
    int x = 0;
    int y = 0;
    int clipX = 0;
    int clipY = 0;
    int clipWidth = 0;
    int clipHeight = 0;
    // The clip is saved, then narrowed to the item plus a margin of 1 pixel left and right, 3
    // above and 1 below, which leaves room for the one-pixel outline offsets. It is restored after
    // drawing. Clipping is skipped when either size is negative.
    if ((width >= 0) && (height >= 0)) {
     clipX = graphics.getClipX();
     clipY = graphics.getClipY();
     clipWidth = graphics.getClipWidth();
     clipHeight = graphics.getClipHeight();
     graphics.clipRect(-1, -3, width + 2, height + 4);
    }
    // For example, height 30 and text height 12 put the text at y 9 when centred, or 18 when
    // aligned to the bottom.
    switch (this.verticalAlign) {
    case 1:
     y = 0;
     break;
    case 2:
     y = height - getTextHeight();
     break;
    case 3:
     y = (height - getTextHeight()) / 2;
    }

    graphics.setFont(currentFont);
    switch (this.layoutMode) {
    case 0:
    case 1:
     switch (this.horizontalAlign) {
     case 1:
      x = 0;
      break;
     case 2:
      // Right and centre alignment use the measured width of the whole label.
      x = width - getTextWidth();
      break;
     case 3:
      x = (width - getTextWidth()) / 2;
     }

     x += this.paddingX;
     y += this.paddingY;
     // Outline is drawn by offsetting the text one pixel in each direction
     if (getCurrentOutline() != -1) {
      graphics.setColor(getCurrentOutline());
      graphics.drawString(label, x + 1, y, 20);
      graphics.drawString(label, x - 1, y, 20);
      graphics.drawString(label, x, y + 1, 20);
      graphics.drawString(label, x, y - 1, 20);
     }
     graphics.setColor(textColor);
     graphics.drawString(label, x, y, 20);

     break;
    case 2:
     int lineHeight;
     // The line pitch is lineSpacing if set, otherwise twice the font height, so line n sits n
     // pitches below y.
     if (this.lineSpacing >= 0)
      lineHeight = this.lineSpacing;
     else
      lineHeight = 2 * currentFont.getHeight();
     int lineStart = 0;
     for (int line = 0; line < this.lineCount; line++) {
      // lineEnds are measured on text; a hint shown instead is drawn whole on the first line.
      int lineEnd = (label == this.text) ? this.lineEnds[line] : label.length();
      String lineText = label.substring(lineStart, lineEnd);
      // Each line is aligned on its own width; for example, width 100 and a 40-pixel line centre
      // at x 30.
      switch (this.horizontalAlign) {
      case 1:
       x = 0;
       break;
      case 2:
       x = width - currentFont.stringWidth(lineText);
       break;
      case 3:
       x = (width - currentFont.stringWidth(lineText)) / 2;
      }

      int lineX = x + this.paddingX;
      int lineY = y + this.paddingY + line * lineHeight;
      if (getCurrentOutline() != -1) {
       graphics.setColor(getCurrentOutline());
       graphics.drawString(lineText, lineX + 1, lineY, 20);
       graphics.drawString(lineText, lineX - 1, lineY, 20);
       graphics.drawString(lineText, lineX, lineY + 1, 20);
       graphics.drawString(lineText, lineX, lineY - 1, 20);
      }
      graphics.setColor(textColor);
      graphics.drawString(lineText, lineX, lineY, 20);
      lineStart = lineEnd;
     }
    }

    if ((width >= 0) && (height >= 0)) {
     graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
   }
  }
 }

 protected final Font getCurrentFont() {
  updateCache();
  return this.font;
 }

 protected final int getCurrentForeground() {
  updateCache();
  return this.foregroundColor;
 }

 protected final int getCurrentBackground() {
  updateCache();
  return this.backgroundColor;
 }

 protected final int getCurrentOutline() {
  updateCache();
  return this.outlineColor;
 }

 // Resolves font and colors for the current flags, falling back to the default entry, and remeasures the text
 protected final void updateCache() {
  // Each lookup takes the exact flags value, otherwise key 0; if neither exists, the font becomes
  // null or the colour -1. Example: tables with keys 0 and 1 resolve key 0 when flags is 5.
  if (this.dirty) {
   this.dirty = false;
   Integer stateKey = new Integer(this.flags);
   if (this.fonts != null)
   {
    if (this.fonts.containsKey(stateKey))
     this.font = ((Font)this.fonts.get(stateKey));
    else {
     this.font = ((Font)this.fonts.get(defaultKey));
    }
   }
   else
    this.font = null;

   Integer foreground;
   if (this.foregroundColors != null)
   {
    if (this.foregroundColors.containsKey(stateKey))
     foreground = (Integer)this.foregroundColors.get(stateKey);
    else {
     foreground = (Integer)this.foregroundColors.get(defaultKey);
    }
   }
   else
    foreground = null;

   this.foregroundColor = (foreground == null ? -1 : foreground.intValue());

   Integer background;
   if (this.backgroundColors != null)
   {
    if (this.backgroundColors.containsKey(stateKey))
     background = (Integer)this.backgroundColors.get(stateKey);
    else {
     background = (Integer)this.backgroundColors.get(defaultKey);
    }
   }
   else
    background = null;

   this.backgroundColor = (background == null ? -1 : background.intValue());

   Integer outline;
   if (this.outlineColors != null)
   {
    if (this.outlineColors.containsKey(stateKey))
     outline = (Integer)this.outlineColors.get(stateKey);
    else {
     outline = (Integer)this.outlineColors.get(defaultKey);
    }
   }
   else
    outline = null;

   this.outlineColor = (outline == null ? -1 : outline.intValue());

   // The hook runs before measuring, so any lineCount it sets feeds into the height below.
   if (this.layoutMode == 2)
    onLayoutChanged();
   this.textWidth = 0;
   this.textHeight = 0;
   if (this.font != null) {
    int spacing;
    switch (this.layoutMode) {
    case 0:
    case 1:
     // Measures the hint when paint shows it in place of the text.
     String label = this.text;
     if ((this.hint != null) && ((label == null) || (label.length() == 0)))
      label = this.hint;
     if (label != null)
      this.textWidth = this.font.stringWidth(label);
     this.textHeight = this.font.getHeight();
     break;
    case 2:
     // In mode 2 the width is the fixed width rather than a measured one, and stays 0 when text is
     // null.
     if (this.text != null)
      this.textWidth = this.fixedWidth;
     if (this.lineSpacing >= 0)
      spacing = this.lineSpacing;
     else
      spacing = 2 * this.font.getHeight();
     // For example, font height 12, no lineSpacing and 3 lines give 12 + 2 × 24 = 60.
     this.textHeight = (this.font.getHeight() + (this.lineCount - 1) * spacing);
    }
   }
  }
 }

 protected void onLayoutChanged()
 {
 }

 /**
  * The key handler receives this item and its listener while attached, and nulls once detached.
  */
 protected final void notifyKeyHandler()
 {
  if (this.keyHandler != null)
  {
   if (this.listener == null)
   {
    this.keyHandler.onAttach(null, null);
   }
   else this.keyHandler.onAttach(this, this.listener);
  }
 }
}
