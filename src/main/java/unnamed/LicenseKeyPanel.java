/*
 * Shows five five-character text cells, laid out in rows and separated by dash fields, inside a
 * rounded frame, and moves the input focus between the cells as keys arrive. handleKey first tries
 * moving between cells or clearing, and only if those decline does the focused cell get the key.
 * After any consumed key, onSelect moves focus on when a cell is full, and it tells the
 * ScreenSelectListener each time the last cell becomes full or stops being full. The static block
 * reads colours, font and spacing from Config before any instance exists, because init measures
 * the cells with that font. setListener must run before keys arrive, since it builds the inner
 * listener and focuses the first cell.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.impl.std.UILook;

public final class LicenseKeyPanel implements EntryHandler, ScreenSelectListener
{
  // panel properties
  private int width;
  private int height;
  private int contentWidth;
  private int startX;
  private int startY;
  /**
   * Index 0 to 4 of the focused cell, or -1 when nothing is focused; handleKey ignores every key
   * while it is -1.
   */
  private int selected = -1;
  /**
   * Number of cells painted in each row; paint walks cells in row order, so the entries should add
   * up to the five cells created in init.
   */
  private int[] rowCounts;
  private int cellWidth;
  private ScrollableTextField[] cells;
  private ScrollableTextField separator;
  /**
   * Built once in setListener and given as owner only to the focused cell; it forwards flush and
   * show to the current listener and drops repaint and command calls.
   */
  private CanvasCallback innerListener;
  private Command commands[];
  /**
   * True while refreshCommands has the delete command installed; handleKey returns it as the
   * result for a clear done by the highlightHeight key.
   */
  private boolean commandsShown = false;
  /**
   * Last seen state of whether the last cell holds five characters; onSelect calls the callback
   * only when this changes.
   */
  private boolean allFilled = false;

  // UI properties
  private static int fillColor;
  private static int strokeColor;
  private static int textColor;
  private static Font labelFont;
  private CoordPair parentMenu;
  private static int rowSpacing;
  public CanvasCallback listener;
  private ScreenSelectListener callback;
  
  // key codes checked in handleKey
  public static int gapX = UILook.getInstance().getDimension(5);
  public static int gapY = UILook.getInstance().getDimension(6);
  /**
   * Set in the static block, and 0 when the skin is disabled; both this key and the itemWidth key
   * go to clearCell.
   */
  public static int highlightHeight;
  public static int itemWidth = Config.itemWidth;
  public static boolean skinEnabled = Config.skinEnabled;
                         
  /**
   * Creates LicenseKeyPanel.
   */
  public static final LicenseKeyPanel create(String panelName)
  {
    LicenseKeyPanel panel = null;
    if (panelName.equals(Config.licenseKeyName)) {
      panel = new LicenseKeyPanel(Config.panelWidth, Config.panelHeight, Config.panelContentWidth, Config.panelRowCounts);
    }
    return panel;
  }

  /**
   * Construct LicenseKeyPanel.
   *
   * @param width panel width
   * @param height panel height
   * @param rowCounts item count per row
   */
  public LicenseKeyPanel(int width, int height, int contentWidth, int[] rowCounts) 
  {
    this.width = width;
    this.height = height;
    this.contentWidth = contentWidth; 
    this.rowCounts = rowCounts;
    // init depends on labelFont and rowSpacing, which the static block has already set when the
    // class loaded.
    init();
  }

  /**
   * Sets the listener and selects the first cell, or clears the selection
   * when the listener is null.
   */
  public final void setListener(CanvasCallback listener) 
  {
    this.listener = listener;
    // The inner listener reads the outer listener field on every call, so a later setListener
    // redirects it without being rebuilt.
    if(innerListener == null) {
      innerListener = new CanvasCallback() {
        public final void repaint() {}
        public final void flush() { 
          CanvasCallback listener;
          if ((listener = LicenseKeyPanel.this.listener) != null) {
            listener.flush();
          }
        }
        public final void show(PopupList menu, boolean animate, boolean repaint) {
          CanvasCallback listener;
          if ((listener = LicenseKeyPanel.this.listener) != null) {
            listener.show(menu, animate, repaint);
          }
        }
        public final void setDisplayable(Widget scroll) {}
        public final void setCommands(Widget scroll, Command[] commands) {}
      };
    }
    if (listener != null) {
			// refreshCommands calls listener.setCommands, so it runs only on this non-null branch.
			select(0);
      refreshCommands();
    } else {
			// Deselecting detaches the inner listener from the cell that had focus.
			select(-1);
    }
  }

  public final void setCommands(Command[] cmds) 
  {
  }

  public final void setCallback(ScreenSelectListener callback)
  {
    this.callback = callback;
  }

  public final void notifyCallback()
  {
    if(callback != null) {
      callback.onSelect(this);
    }
  }

  /**
   * Returns true when the key was consumed; for example, with cell 1 focused and its cursor at 0,
   * the gapX key calls moveBack, which focuses cell 0 with its cursor on that cell's last
   * character.
   */
  public final boolean handleKey(int key)
  {
    boolean result = false;
    if (selected != -1) {
      if (key == gapX) {
        result = moveBack();
      } else if (key == gapY) {
        result = moveForward();
      } else if (key == itemWidth) {
        result = clearCell();
      } else if (key == highlightHeight) {
        result = clearCell();
      }
      if (!result) {
        result = cells[selected].handleKey(key);
      } else {
        // A clear done by the highlightHeight key counts as consumed only while the delete command
        // is shown.
        if (key == highlightHeight) {
          result = commandsShown;
        }
      }
    }
    if(result) {
      // result can only be true when a cell is selected, so onSelect, which indexes
      // cells[selected], always has a valid index here.
      onSelect(null);
    }   
    return result;
  }
  
  /**
   * Not implemented.
   */
  public final void addEntry(int id, int style, String text)
  {
  }
  
  /**
   * Gives the same renderer to all five cells; the separator is left as it was.
   */
  public final void applyStyle(Drawer properties)
  {
    for (int n = 0; n < 5; n++) {
      cells[n].setRenderer(properties);
    }
  }

  /**
   * n must be 0 to 4, the range of cells.
   */
  public final Item getItem(int n) 
  {
    return cells[n];
  }

  public final String getLabel(int n) 
  {
    return cells[n].text;
  } 
  
  public final void setEntryText(int n, String text)
  {
    cells[n].setText(text);
  }

  public final int getWidth() 
  {
    return width;
  }

  public final int getHeight() 
  {
    return height;
  }

  public final CoordPair getParentMenu()
  {
    return parentMenu;
  }

  public final void setParentMenu(CoordPair parentMenu)
  {
    this.parentMenu = parentMenu;
  }

  public final void paint(Graphics g) 
  {
    int originX = g.getTranslateX();
    int originY = g.getTranslateY();
    // draw frame
    drawFrame(g);
    // draw cells & separators
    int i = 0;
    for(int row = 0; row < rowCounts.length; row++)
    {
      // Translates by the difference from the current translation, so each row starts at the
      // absolute point originX + startX, with rows rowSpacing apart.
      g.translate((originX + startX) - g.getTranslateX(), 
      (originY + startY + (row * rowSpacing)) - g.getTranslateY());
      for(int column = 0; column < rowCounts[row]; column++)
      {
        cells[i].paint(g);
        g.translate(cellWidth, 0);
        // No dash follows the cell at index 4, so dashes appear only between cells.
        if(i != 4) {
          separator.paint(g);
          g.translate(separator.getWidth(), 0);
        }
        i++;
      }
    }        
    // restore origin
    g.translate(originX - g.getTranslateX(), originY - 
    g.getTranslateY());
  }

  public final void onSelect(Widget scroller)
  {
  	refreshCommands();
    // A cursor at 5 means the cell is full; an earlier cell hands focus to the next one, while the
    // last cell keeps its cursor on its last character.
    if (cells[selected].cursorPos == 5) {
      if (selected < 4) {
        selectNext();
      } else {
        int maxCount = cells[selected].getLength();
        cells[selected].cursorPos = maxCount - 1;
      }
      // listener must be non-null here, as set through setListener.
      listener.repaint();
    }
    // Both branches come down to whether the last cell has five characters; typing the fifth
    // character into the last cell makes allFilled true and notifies once.
    boolean status = false;
    if (allFilled) {
      status = cells[4].getLength() == 5;
    } else {
      if (cells[4].getLength() == 5) {
        status = true;
      }
    }
    if (status != allFilled) {
      allFilled = status;
      notifyCallback();
    }
  }

  public final int getOffset() 
  {
    return 0;
  }

  public final void setScroll(int scroll)
  {
  }

  public final void onScroll(int newOffset)
  {
  }

  static {
    // highlightHeight takes UILook dimension 0 or 1 depending on Config.darkTheme, and 0 when the
    // skin is off.
    if(skinEnabled) {
      if(Config.darkTheme) {
        highlightHeight = UILook.getInstance().getDimension(0);
      } else {
        highlightHeight = UILook.getInstance().getDimension(1);
      }
    } else {
      highlightHeight = 0;
    }
    // Each colour entry must exist and be an Integer, or class initialization fails with a
    // ClassCastException or NullPointerException.
    fillColor = ((Integer)Config.colors.get("fill")).intValue();
    strokeColor = ((Integer)Config.colors.get("stroke")).intValue();
    textColor = ((Integer)Config.colors.get("txt")).intValue();
    labelFont = (Font)Config.fonts.get("lkf");
    rowSpacing = Config.rowSpacing;
  }

  private void init() 
  {
    // Every cell is as wide as the string "00000" drawn in the label font.
    cellWidth = labelFont.stringWidth("00000");
    // Centres the content horizontally; for example, a width of 200 and a contentWidth of 160 give
    // a startX of 20.
    startX = (width - contentWidth) / 2;
    // Centres a block one font height plus one rowSpacing tall vertically, which is the extent of
    // two rows.
    startY = (height - labelFont.getHeight() - rowSpacing) / 2;
    cells = new ScrollableTextField[5];
    for (int n = 0; n < 5; n++) 
    {
      cells[n] = new ScrollableTextField((short) 0, 
                                         cellWidth, -1);
      cells[n].lineMode = 2;
      cells[n].visible = false;
      cells[n].enabled = false;
      cells[n].setFont(0, labelFont);
      cells[n].setTextColor(0, textColor);
      cells[n].setBackgroundColor(0, 
                                  strokeColor);
    }
    // init separator
    separator = new ScrollableTextField((short) 0, -1, -1);
    separator.setFont(0, labelFont);
    separator.setTextColor(0, textColor);
    separator.setText("-");
    // The single command that refreshCommands shows or hides as the delete button.
    commands = new Command[] {new Command("<C", Command.BACK, 0)};
  }
  
  private void select(int n) 
  {
    // Selecting the cell that is already selected does nothing, so its cursor is not reset.
    if (n != selected) 
    {
      // clear old selection
      if (selected != -1) 
      {
        // Only the focused cell owns the inner listener, so only it forwards calls to the panel's
        // listener.
        cells[selected].setOwner((CanvasCallback)null);
      }
      selected = n;
      if (selected != -1) 
      {
        cells[selected].setOwner(innerListener);
        cells[selected].highlightMode = false;
        cells[selected].cursorPos = 0;
      }
    }
  }

  private void selectPrevious() 
  {
    // Does nothing at the first cell; otherwise the cursor lands on the last character, for
    // example at 4 when the previous cell holds five.
    if (selected > 0) 
    {
      select(selected - 1);
      int maxCount = cells[selected].getLength();
      cells[selected].cursorPos = maxCount - 1;
    }
  }

  private void selectNext() 
  {
    // Does nothing at the last cell.
    if (selected < 4) 
    {
      select(selected + 1);
      cells[selected].cursorPos = 0;
    }
  }

  private boolean moveBack() 
  {
    boolean result = false;
    if (selected > 0) 
    {
      // Consumed only when the cursor is at the start of a cell other than the first.
      if (cells[selected].cursorPos == 0) 
      {
        selectPrevious();
        result = true;
      }
    }
    return result;
  }

  private boolean moveForward() 
  {
    boolean result = false;
    if (selected < 5) 
    {
      // Consumed only when the cursor is on the fifth character of a full cell; at the last cell
      // selectNext does nothing but the key still counts as consumed.
      if (cells[selected].cursorPos == 4 
          && cells[selected].getLength() == 5) 
      {
        selectNext();
        result = true;
      }
    }
    return result;
  }

  /*
   * Return true: a later cell still has text, or the current cell was empty
   *              and the previous cell was entered (deleting its last char)
   * Return false: the current cell handles the key
   */
  private boolean clearCell() 
  {
    boolean result = false;
    if (selected < 0) 
    {
    } else 
    {
      // For a non-empty cell, the key is consumed, so the cell deletes nothing, only when some
      // later cell still holds text.
      if (cells[selected].getLength() != 0) 
      {
        boolean textEmpty = true;
        for (int n = selected + 1; n < 5; n++) 
        {
          if (cells[n].getLength() != 0) 
          {
            textEmpty = false;
            break;
          }
        }
        result = !textEmpty; 
      } else 
      {
        // For an empty cell, focus steps back and that cell loses its last character; at the first
        // cell nothing moves or is deleted, yet the key still counts as consumed.
        selectPrevious();
        int len = cells[selected].getLength();
        if (len > 0) 
        {
          cells[selected].deleteChar(len - 1);
        }
        result = true;
      }
    }
    return result;
  }

  /**
   * The delete command is shown at the first cell with the cursor past its start, or at a later
   * cell with the cursor past its start or the cell empty, and then only if the next cell is
   * empty; for example, an empty cell 2 shows it only while cell 3 is empty. It needs a non-null
   * listener.
   */
  private void refreshCommands() {
    boolean hasCommands = false;
    if (skinEnabled) {
      if (selected >= 0) {
        ScrollableTextField scroller = cells[selected];
        if (selected == 0) {
          if (scroller.cursorPos > 0) {
            hasCommands = true;
          }
        } else {
          if (selected > 0) {
            if (scroller.cursorPos > 0 || scroller.text == null || 
              scroller.text.length() == 0) {
               hasCommands = true;
            }
          }
        }
        if (hasCommands) {
          if (selected != 4 && cells[selected + 1].text != null && 
            cells[selected + 1].text.length() != 0) {
             hasCommands = false;
          }
        }
        if(hasCommands) {
          // set delete button.
          listener.setCommands(this, commands);
          commandsShown = true;
        } else {
          listener.setCommands(this, null);
          commandsShown = false;
        }
      }
    }  
  }

  private void drawFrame(Graphics g) {
    g.setColor(fillColor);
    // Drawing to width - 1 and height - 1 keeps the stroked outline inside the panel's bounds.
    g.fillRoundRect(0, 0, width - 1, height - 1, 5, 5);
    g.setColor(strokeColor);
    g.drawRoundRect(0, 0, width - 1, height - 1, 5, 5);
  }
}
