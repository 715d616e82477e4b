/*
 * Handles multi-tap text entry for a ScrollingText. Each digit press puts a character from keyMap
 * at the caret and leaves it pending; further presses of the same digit swap it in place. A
 * different key, a caret move, or the TimerTask thread after the timeout commits it by advancing
 * the caret. The other configured keys move the caret, delete, change mode or open a shared pop-up
 * CharGrid of special characters; the chosen character is inserted when the pop-up closes and
 * onAttach runs again with restoring set. The timer thread, mode icons and pop-up are static and
 * shared by every instance, and handleKey, onAttach and the timer's run() all work under the
 * TimerTask monitor.
 */
package ui.impl.std;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.MenuBar;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.PanelListener;

final class InputField implements KeyHandler, CommandListener {
  private static final LocalizedStrings i18n = I18nFactory.getStringTable();

  /**
   * Created by the first constructor call and shared by all instances; handleKey and onAttach
   * synchronize on it and run() holds the same monitor, so key handling and the timed commit never
   * interleave.
   */
  static TimerTask timerThread;

  private static AnimatedImage smallModeImage;
  private static AnimatedImage bigModeImage;
  private static AnimatedImage numModeImage;

  /* pop-up menu */
  private static Panel popupMenu;
  private static CharGrid charGrid;
  private static Command cancelCommand;
  private static Command selectCommand;
  private static Command okCommand;

  /**
   * Key codes are read once at class load; handleKey tests them in a fixed order, so if two are
   * configured equal the earlier test wins.
   */
  static int keyUp = UILook.getInstance().getIntValue(3);
  static int keyDown = UILook.getInstance().getIntValue(4);
  static int keyLeft = UILook.getInstance().getIntValue(5);
  static int keyRight = UILook.getInstance().getIntValue(6);
  static int keyCenter = StdResources.centerKey;
  static int keyClear = StdResources.clearKey;
  static int keyHash = StdResources.hashKey;
  static int keyStar;
  static boolean multiTapEnabled = StdResources.multiTapEnabled;
  static int timeout;
  /**
   * Indexed as keyMap[mode][digit][cycleIndex], with mode 0 to 2 as cycled by nextMode and digit 0
   * to 9 as passed from handleKey.
   */
  static char[][][] keyMap;

  ScrollingText model;
  PanelListener display;
  PanelListener pendingDisplay;
  private short mode;
  private boolean upperCase;
  private boolean overwrite;
  /**
   * While multi-tapping, pending is true as long as the character at the caret is shown but the
   * caret has not moved past it; lastKey and cycleIndex select that character from keyMap.
   */
  private boolean pending;
  private int lastKey = -1;
  private int cycleIndex;
  private char pendingChar;
  /**
   * Set by onCommand when the pop-up is dismissed, so the next onAttach re-binds model and display
   * instead of treating the call as a fresh attach.
   */
  private boolean restoring = false;
  private Command[] commands;
  /**
   * Records whether updateCommands last showed this instance's command; handleKey treats keyStar
   * as a delete only while it is set.
   */
  private boolean hasMenu = false;

  static {
    // keyStar is 0 when multi-tap is off; otherwise it comes from one of two look values, chosen
    // by usePrimaryDeleteKey.
    if (InputField.multiTapEnabled) {
      if (StdResources.usePrimaryDeleteKey) {
        InputField.keyStar = UILook.getInstance().getIntValue(0);
      } else {
        InputField.keyStar = UILook.getInstance().getIntValue(1);
      }
    } else {
      InputField.keyStar = 0;
    }
    timeout = StdResources.multiTapTimeout;
    keyMap = StdResources.multiTapKeyMap;
  }

  /**
   * Any name that differs from the configured template, including null, yields null.
   */
  static final InputField create(final String templateName) {
    if ((StdResources.inputFieldTemplate != null)
        && StdResources.inputFieldTemplate.equals(templateName)) {
      return new InputField();
    }
    return null;
  }

  /**
   * Builds the pop-up, its CharGrid and the three commands once and reuses them afterwards;
   * onCommand compares commands by identity, so they must not be recreated.
   */
  private static Panel getMenu() {
    if (InputField.popupMenu == null) {
      final UILook look = UILook.current();

      InputField.popupMenu = new Panel(look.getColorIndex("popS"), look.getFrameIndex("popS"));
      InputField.popupMenu.setLayout(new LayoutHint((short) 3, (short) 2));

      Widget topBar;
      (topBar = Widget.fromKey("popTopBar")).getTextWidget(0).setText(InputField.i18n.getStringById((short) 186));
      InputField.popupMenu.setContent(topBar);

      final SoftKeyBar menuBar = SoftKeyBar.create("stdMenuBar");
      final MenuManager menuMgr = MenuManager.create("stdMenuMgr");

      InputField.popupMenu.setDecoration(menuBar);
      InputField.popupMenu.setMenuBar((MenuBar) menuMgr);

      final Item back = BorderPainter.create("popSBack");

      InputField.popupMenu.setBackground(back);

      InputField.charGrid = new CharGrid();
      InputField.charGrid.setFocusIndex(0);
      InputField.popupMenu.setForeground(InputField.charGrid);

      InputField.cancelCommand = new Command(InputField.i18n.getStringById((short) 197), 2, 0);
      InputField.selectCommand = new Command(InputField.i18n.getStringById((short) 188), 1, 0);
      InputField.okCommand = new Command("", "/softkey_ok.png", 8, 0);

      InputField.popupMenu.setCommands(new Command[]{InputField.selectCommand, InputField.cancelCommand, InputField.okCommand});
    }

    return InputField.popupMenu;
  }

  /**
   * Only the first instance creates the timer and the three mode icons, which share one
   * LayoutHint; each instance gets its own command array for updateCommands.
   */
  private InputField() {
    if (InputField.timerThread == null) {
      InputField.timerThread = new TimerTask();

      final LayoutHint hint = new LayoutHint(StdResources.modeIconHAlign, StdResources.modeIconVAlign);

      InputField.smallModeImage = new AnimatedImage();
      InputField.smallModeImage.setImage(0, "/input_mode_small.png");
      InputField.smallModeImage.setLayout(hint);

      InputField.bigModeImage = new AnimatedImage();
      InputField.bigModeImage.setImage(0, "/input_mode_big.png");
      InputField.bigModeImage.setLayout(hint);

      InputField.numModeImage = new AnimatedImage();
      InputField.numModeImage.setImage(0, "/input_mode_123.png");
      InputField.numModeImage.setLayout(hint);
    }

    commands = new Command[]{
        new Command("<C", 2, 0)};
  }

  // KeyHandler

  public final void onAttach(final Item content, final PanelListener display) {
    synchronized (InputField.timerThread) {
      // After the pop-up closes, a null content only clears pendingDisplay; otherwise the text
      // item and its display are re-bound and the stored mode's icon is shown again.
      if (restoring) {
        if (content == null) {
          pendingDisplay = null;
        } else {
          this.model = (ScrollingText) content;
          this.display = display;
          setMode(mode);
          restoring = false;

          // A character staged by onCommand is placed at the caret and committed at once, after
          // any selected text is cleared so that it replaces the selection.
          if (pending) {
            pending = false;

            if (model.isSelected()) {
              model.setSelected(false);
              model.clearText();
            }

            putChar(pendingChar);
            insertChar(pendingChar);
          }

          updateCommands();
          InputField.timerThread.setInput(this);
        }
      } else if (content != InputField.getMenu()) {
        model = (ScrollingText) content;
        this.display = display;

        // On a fresh attach, existing text starts selected so the first digit or delete clears it;
        // mode and both flags are read from the model, and multi-tap state left from an earlier
        // field is dropped.
        if ((content != null) && (display != null)) {
          if (model.getLength() > 0) {
            model.setSelected(true);
          }

          setMode(model.getMode());
          upperCase = model.isVisible();
          overwrite = model.isEnabled();
          updateCommands();
          lastKey = -1;
          pending = false;
          InputField.timerThread.setInput(this);
        } else {
          // Detaching unregisters from the timer, which is left idle.
          InputField.timerThread.setInput(null);
        }
      } else { // handle menu attach
        // The pop-up uses this object as its key handler too, so its attach lands here; its
        // display is kept so onCommand can hide it.
        pendingDisplay = display;
      }
    }
  }

  public final boolean handleKey(final int key) {
    boolean consumed = false;

    synchronized (InputField.timerThread) {
      // Nothing is consumed until both a model and a display are attached; any consumed key
      // refreshes the command so hasMenu follows the caret and selection.
      if ((model != null) && (display != null)) {
        if (key == InputField.keyLeft) {
          moveLeft();
          consumed = true;
        } else if (key == InputField.keyRight) {
          moveRight();
          consumed = true;
        } else if (key == InputField.keyCenter) {
          commit();
          consumed = true;
        } else if (key == InputField.keyStar) {
          // keyStar deletes only while the command is showing; otherwise it passes through
          // unconsumed.
          if (hasMenu) {
            commit();
            consumed = true;
          }
        } else if (key == InputField.keyClear) {
          // Mode changes are allowed only when upperCase was set from the model at attach.
          if (upperCase) {
            cycleMode();
            consumed = true;
          }
        } else if (key == InputField.keyHash) {
          showMenu();
          consumed = true;
        } else {
          switch (key) {
            // Keys 0 to 9; typeDigit receives 0 to 9.
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
              // MIDP defines KEY_NUM0 to KEY_NUM9 as the codes of the characters '0' to '9', so
              // KEY_NUM7 (55) minus '0' (48) gives 7.
              typeDigit(key - '0');
              consumed = true;
              break;
          }
        }
      }

      if (consumed) {
        updateCommands();
      }
    }

    return consumed;
  }


  // CommandListener

  public final void onCommand(final Item content, final Command command) {
    // Only select and ok stage the grid's selected character. Any command dismisses the menu, and
    // the next onAttach restores state.
    if ((command == InputField.selectCommand)
        || (command == InputField.okCommand)) {
      pendingChar = InputField.charGrid.selectedChar();
      pending = true;
    }

    // restoring must be set before the pop-up is hidden so that the re-attach that follows takes
    // the restore path.
    restoring = true;
    pendingDisplay.onVisibilityChanged(InputField.getMenu(), false, false);
  }

  // command handling

  private void moveLeft() {
    // With text selected, the first left press only drops the selection and puts the caret at the
    // start.
    if (model.isSelected()) {
      model.setSelected(false);
      model.setCaretPos(0);
    } else {
      // Committing first advances the caret past the pending character: with "ab" and 'c' pending
      // at index 2, the commit puts the caret at 3 and the press then moves it to 2.
      commitPending();

      final int pos;

      if ((pos = model.getCaretPos()) > 0) {
        model.setCaretPos(pos - 1);
      }
    }
  }

  private void moveRight() {
    if (model.isSelected()) {
      model.setSelected(false);
      // Dropping the selection puts the caret at the end of the text.
      model.setCaretPos(model.getLength());
    } else {
      commitPending();

      final int pos;

      if ((pos = model.getCaretPos()) < model.getLength()) {
        model.setCaretPos(pos + 1);
      }
    }
  }

  private void commit() {
    // Clears all of the selected text; otherwise it commits any pending character and removes the
    // one before the caret, which is then that same pending character.
    if (model.isSelected()) {
      model.setSelected(false);
      model.clearText();
    } else {
      commitPending();

      final int pos;

      if ((pos = model.getCaretPos()) > 0) {
        model.deleteChar(pos - 1);
      }
    }

    // The model's handler is notified even when nothing was removed, for example with the caret at
    // 0.
    model.dispatchHandler();
  }

  private void cycleMode() {
    if (model.isSelected()) {
      nextMode();
    } else {
      // The pending character is committed under the current mode because refreshChar indexes
      // keyMap by mode and would otherwise read a different row.
      commitPending();
      nextMode();
    }
  }

  private void showMenu() {
    if (!model.isSelected()) {
      commitPending();
    }

    // Registering this object on the shared pop-up routes its commands and keys to whichever field
    // opened it last.
    InputField.getMenu().setCommandListener(this);
    InputField.getMenu().setKeyHandler(this);
    display.onVisibilityChanged(InputField.getMenu(), true, false);
  }

  private void nextMode() {
    int newMode;

    // Cycles 0, 1, 2 and back to 0; an unknown mode restarts at 0.
    switch (mode) {
      case 0:
        newMode = 1;
        break;

      case 1:
        newMode = 2;
        break;

      case 2:
        newMode = 0;
        break;

      default:
        newMode = 0;
        break;
    }

    setMode((short) newMode);
  }


  private void typeDigit(final int key) {
    if (model.isSelected()) {
      model.setSelected(false);
      model.clearText();
    }

    // Repeating the same digit cycles in place and wraps by modulo, so with four characters
    // cycleIndex 3 becomes 0. A different digit commits the old character first, so the new one
    // lands after it.
    if (pending) {
      if (key == lastKey) {
        cycleIndex = (cycleIndex + 1) % InputField.keyMap[mode][key].length;
        refreshChar();
      } else {
        commitPending();
        lastKey = key;
        cycleIndex = 0;
        refreshChar();
      }
    } else {
      lastKey = key;
      cycleIndex = 0;
      refreshChar();
    }
  }

  private void refreshChar() {
    // With pending set, the character is already on screen at the caret and is only swapped;
    // restarting the timer makes the timeout count from this press.
    pendingChar = InputField.keyMap[mode][lastKey][cycleIndex];

    if (pending) {
      model.replaceChar(model.getCaretPos(), pendingChar);
      InputField.timerThread.markRestart();
    } else {
      putChar(pendingChar);
      pending = true;

      // A key with a single character cannot cycle, so it is committed at once without starting
      // the timer.
      if (InputField.keyMap[mode][lastKey].length == 1) {
        commitPending();
      } else {
        InputField.timerThread.markRestart();
      }
    }
  }

  void commitPending() {
    if (pending) {
      pending = false;
      // Idling the timer wakes its wait with idle set, so the timeout already running skips its
      // commit.
      InputField.timerThread.markIdle();
      insertChar(pendingChar);
    }
  }

  private void putChar(final char chr) {
    // When overwrite is false and the caret is inside the text, the character under the caret is
    // replaced; otherwise, including at the end of the text, it is inserted.
    if (!overwrite && (model.getCaretPos() != model.getLength())) {
      model.replaceChar(model.getCaretPos(), chr);
    } else {
      model.insertChar(model.getCaretPos(), chr);
    }
  }

  private void insertChar(final char chr) {
    // The character is written again at the caret, where putChar or refreshChar already placed it,
    // and the caret then steps past it to commit it.
    model.replaceChar(model.getCaretPos(), chr);
    model.setCaretPos(model.getCaretPos() + 1);
    model.dispatchHandler();
  }

  private void setMode(final short mode) {
    // display must already be set; an unknown mode changes no icon but is still stored.
    switch (mode) {
      case 0:
        display.onComponentChanged(InputField.smallModeImage);
        break;

      case 1:
        display.onComponentChanged(InputField.bigModeImage);
        break;

      case 2:
        display.onComponentChanged(InputField.numModeImage);
        break;

      default:
        break;
    }

    this.mode = mode;
  }


  private void updateCommands() {
    if (InputField.multiTapEnabled && (display != null)) {
      // The command is offered only when there is something to delete: a selection, a character
      // before the caret, or a pending one.
      if (model.isSelected() || (model.getCaretPos() > 0) || pending) {
        display.onCommandsChanged(model, commands);
        hasMenu = true;
      } else {
        display.onCommandsChanged(model, null);
        hasMenu = false;
      }
    }
  }


  /**
   * Runs one background thread that commits the pending character once timeout milliseconds pass
   * without another press; idle and restart are the signals the InputField methods set under this
   * object's monitor.
   */
  private static final class TimerTask implements Runnable {
    private ErrorReportingThread thread;

    private InputField input;
    private boolean idle = false;
    private boolean restart = false;

    /**
     * The thread starts lazily on first use, and again after an interrupt has ended it; both
     * signals are reset without a notify.
     */
    final void setInput(final InputField input) {
      if (thread == null) {
        thread = new ErrorReportingThread("UITXTTIMER", this);
        thread.start();
      }

      this.input = input;

      if (this.input == null) {
        idle = true;
        restart = false;
      } else {
        idle = false;
        restart = false;
      }
    }

    final void markIdle() {
      idle = true;
      restart = false;
      // notify requires this monitor; the InputField callers hold it through their synchronized
      // blocks or from run().
      this.notify();
    }

    final void markRestart() {
      restart = true;
      idle = false;
      this.notify();
    }

    // Runnable

    public final void run() {
      synchronized (this) {
        try {
          while (true) {
            // A restart clears both signals and waits timeout milliseconds, or until notified if
            // timeout is 0; a markRestart or markIdle during the wait sets a signal that cancels
            // this commit.
            if (restart) {
              idle = false;
              restart = false;
              this.wait(InputField.timeout);

              // Only an undisturbed wait with an input attached commits. A second press within the
              // timeout sets restart instead, so the loop waits a fresh timeout.
              if (!idle && !restart && (input != null)) {
                input.commitPending();
                input.display.repaint();
              }
            } else {
              // With no restart requested, the thread blocks until the next notify.
              idle = false;
              restart = false;
              this.wait();
            }
          }
        } catch (final InterruptedException e) {
        } finally {
          // An interrupt ends the loop; clearing thread lets the next setInput start a new one.
          thread = null;
        }
      }
    }
  }

  /**
   * Paints the special characters as a grid with the focus cell flagged and records the focused
   * character for onCommand; arrow keys move the focus with wrap-around.
   */
  private static final class CharGrid extends Container {
    private ScrollingText textItem;
    private int cellOffsetX;
    private int cellOffsetY;
    private int cols;
    private int rows;
    private int cellCount;
    private char selected;

    CharGrid() {
      setLayout(new LayoutHint(StdResources.specialCharsHAlign, StdResources.specialCharsVAlign));
      setSize(StdResources.specialCharsWidth, StdResources.specialCharsHeight);

      this.cellOffsetX = StdResources.specialCharsMarginX;
      this.cellOffsetY = StdResources.specialCharsMarginY;

      // The column count comes from the first row, so every row is taken to be that long.
      cols = StdResources.specialChars[0].length;
      rows = StdResources.specialChars.length;
      cellCount = cols * rows;

      // Margins are removed from both sides before dividing, and integer division drops any
      // remainder: a width of 100, a margin of 5 and 9 columns give cells 10 wide.
      final int cellWidth = (width - (2 * cellOffsetX)) / cols;
      final int cellHeight = (height - (2 * cellOffsetY)) / rows;

      // One text item paints every cell; the space inserted below gives it the single character
      // that paint replaces.
      textItem = new ScrollingText((short) 0, cellWidth, cellHeight);

      textItem.setHorizontalAlign((short) 3);
      textItem.setVerticalAlign((short) 3);
      textItem.setFont(0, (Font) StdResources.fonts.get("specChar"));
      textItem.setForeground(0, ((Integer) StdResources.colors.get("popTxt")).intValue());
      textItem.setForeground(1, ((Integer) StdResources.colors.get("txtHighlighted")).intValue());
      textItem.setBackground(1, ((Integer) StdResources.colors.get("txtHighlightedBck")).intValue());
      textItem.insertChar(0, ' ');
    }

    // own methods

    final char selectedChar() {
      // Set during paint, so it is the character of the focus cell as last painted.
      return selected;
    }

    // Container methods

    public final void setFocusIndex(final int index) {
      focusIndex = index;
    }

    public final void setListener(final PanelListener display) {
    }

    public final boolean handleKey(final int key) {
      boolean consumed = false;

      if (key == InputField.keyUp) {
        // cellCount is added before the modulo because Java's % keeps the sign of a negative
        // operand: with 5 columns and 20 cells, up from cell 1 gives (1 - 5 + 20) % 20 = 16, the
        // bottom of the same column.
        focusIndex = ((focusIndex - cols) + cellCount) % cellCount;
        consumed = true;
      } else if (key == InputField.keyDown) {
        focusIndex = (focusIndex + cols) % cellCount;
        consumed = true;
      } else if (key == InputField.keyLeft) {
        focusIndex = ((focusIndex - 1) + cellCount) % cellCount;
        consumed = true;
      } else if (key == InputField.keyRight) {
        focusIndex = (focusIndex + 1) % cellCount;
        consumed = true;
      }

      return consumed;
    }

    public final void paint(final Graphics graphics) {
      final int offsetX = graphics.getTranslateX();
      final int offsetY = graphics.getTranslateY();
      final int rows = StdResources.specialChars.length;
      final int cols = StdResources.specialChars[0].length;
      int i = 0;

      for (int r = 0; r < rows; ++r) {
        // Each row is placed by translating by the difference between the target origin and the
        // current one, which also undoes the column steps of the previous row.
        graphics.translate((offsetX + cellOffsetX) - graphics.getTranslateX(), (offsetY + cellOffsetY) + (r * textItem.getHeight()) - graphics.getTranslateY());

        for (int c = 0; c < cols; ++c) {
          if (i == focusIndex) {
            // Flag 1 is set only while the focus cell is painted and removed right after, so the
            // shared item paints every other cell without it.
            textItem.addFlags(1);
            selected = StdResources.specialChars[r][c];
          }

          textItem.replaceChar(0, StdResources.specialChars[r][c]);
          textItem.paint(graphics);
          graphics.translate(textItem.getWidth(), 0);

          if (i == focusIndex) {
            textItem.removeFlags(1);
          }

          ++i;
        }
      }

      // Restores the caller's original translation.
      graphics.translate(offsetX - graphics.getTranslateX(), offsetY - graphics.getTranslateY());
    }
  }
}
