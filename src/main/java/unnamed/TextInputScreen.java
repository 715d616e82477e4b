/*
 * Implements multi-tap text entry for a ScrollableTextField, plus a popup grid for picking special
 * characters. show binds the screen to a field and its CanvasCallback, and handleKey turns keys
 * into cursor moves, deletions, mode changes or digit presses. A digit press writes a candidate
 * character at the cursor that further presses of the same key cycle through keyTable. One
 * CommitTimer thread, shared by all instances, commits the candidate once timeout milliseconds
 * pass without a press; it locks the same monitor as show and handleKey. A popup command sets
 * awaitingReturn, so the next show rebinds the field and inserts the chosen character.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.uifwk.impl.std.UILook;

public final class TextInputScreen implements Drawer, CommandHandler {
    private static final StringTable strings = I18nFactory.getStringTable();
    /**
     * Created by the first constructor; show, handleKey and its own thread all lock its monitor.
     */
    public static CommitTimer sharedTimer;
    private static IconItem smallIndicator;
    private static IconItem bigIndicator;
    private static IconItem numIndicator;
    private static PopupList menu;
    private static TextInputScreen.MenuCanvas menuCanvas;
    private static Command backCommand;
    private static Command cancelCommand;
    private static Command okCommand;
    public static int keyLeft = UILook.getInstance().getDimension(3);
    public static int keyRight = UILook.getInstance().getDimension(4);
    public static int keyUp = UILook.getInstance().getDimension(5);
    public static int keyDown = UILook.getInstance().getDimension(6);
    public static int keyLeftSoft = Theme.keyLeftSoft;
    public static int keyRightSoft = Theme.keyRightSoft;
    public static int keyClear = Theme.keyClear;
    /**
     * Extra delete key, acting only while the "<C" command is shown; set in the static block.
     */
    public static int keySwitch;
    public static boolean hasMenu = Theme.hasMenu;
    public static int timeout;
    /**
     * Indexed [inputMode][digit][press]; typeDigit cycles through the innermost array.
     */
    public static char[][][] keyTable;
    public ScrollableTextField textField;
    public CanvasCallback display;
    public CanvasCallback pendingDisplay;
    private short inputMode;
    private boolean numericOnly;
    private boolean lowercase;
    /**
     * True while a candidate sits at cursorPos without the cursor having moved past it.
     */
    private boolean pending;
    private int lastKey = -1;
    private int cycleIndex;
    private char pendingChar;
    /**
     * Set by handleCommand so the next show rebinds the previous field instead of binding anew.
     */
    private boolean awaitingReturn = false;
    private Command[] commands;
    private boolean hasSoftKey = false;

    public static final TextInputScreen of(String id) {return Theme.textInputId != null && Theme.textInputId.equals(id)?new TextInputScreen():null;}

    /**
     * Built on first use and shared by all screens: header, soft key bar, menu manager, border,
     * the character grid with focus on the first cell, and cancel, back and OK commands.
     */
    private static PopupList getMenu() {
        if(menu == null){
            UILook look = UILook.getInstance();

            menu = new PopupList(look.getFrame("popS"), look.getFrameMargin("popS"));
            menu.offset = new CoordPair((short)3, (short)2);
            Screen header = Screen.buildPopupHeader("popTopBar");
            header.getItem(0).setText(strings.getString((short)186));
            menu.header = header;
            SoftKeyBar softKeyBar = SoftKeyBar.create("stdMenuBar");
            MenuManager menuManager = MenuManager.create("stdMenuMgr");
            menu.softKeyBar = softKeyBar;
            menu.menuManager = menuManager;
            Widget background = WidgetFactory.createBorder("popSBack");
            menu.background = background;
            menuCanvas = new TextInputScreen.MenuCanvas();
            menuCanvas.setFocusIndex(0);
            menu.setContent(menuCanvas);
            backCommand = new Command(strings.getString((short)197), 2, 0);
            cancelCommand = new Command(strings.getString((short)188), 1, 0);
            okCommand = new Command("", "/softkey_ok.png", 8, 0);
            menu.setCommands(new Command[]{cancelCommand, backCommand, okCommand});
        }

        return menu;
    }

    private TextInputScreen() {
        // The first instance also creates the three mode indicators, all at one theme position.
        if(sharedTimer == null){
            sharedTimer = new TextInputScreen.CommitTimer();
            CoordPair indicatorPosition = new CoordPair(Theme.inputModeIconX, Theme.inputModeIconY);

            smallIndicator = new IconItem();
            smallIndicator.setImage(0, "/input_mode_small.png");
            smallIndicator.position = indicatorPosition;
            bigIndicator = new IconItem();
            bigIndicator.setImage(0, "/input_mode_big.png");
            bigIndicator.position = indicatorPosition;
            numIndicator = new IconItem();
            numIndicator.setImage(0, "/input_mode_123.png");
            numIndicator.position = indicatorPosition;
        }

        this.commands = new Command[]{new Command("<C", 2, 0)};
    }

    public final void show(Widget widget, CanvasCallback callback) {
        synchronized(sharedTimer){
            // Returning from the popup: a null widget drops pendingDisplay; otherwise the field is
            // rebound and any chosen character replaces highlighted text or goes in at the cursor.
            if(this.awaitingReturn){
                if(widget == null){
                    this.pendingDisplay = null;
                }else{
                    this.textField = (ScrollableTextField)widget;
                    this.display = callback;
                    this.setInputMode(this.inputMode);
                    this.awaitingReturn = false;
                    if(this.pending){
                        this.pending = false;
                        if(this.textField.highlightMode){
                            this.textField.highlightMode = false;
                            this.textField.clear();
                        }

                        // insertChar makes room or overwrites, then appendChar writes the same
                        // character there and moves past it, so it is added once.
                        this.insertChar(this.pendingChar);
                        this.appendChar(this.pendingChar);
                    }

                    this.updateSoftKeys();
                    sharedTimer.arm(this);
                }

            }else if(widget != getMenu()){
                // A fresh bind: a non-empty field starts highlighted so the first edit replaces
                // all of it, and the mode and flags are copied from the field.
                this.textField = (ScrollableTextField)widget;
                this.display = callback;
                if(widget != null && callback != null){
                    if(this.textField.getLength() > 0){
                        this.textField.highlightMode = true;
                    }

                    this.setInputMode(this.textField.inputMode);
                    this.numericOnly = this.textField.numericOnly;
                    this.lowercase = this.textField.lowercase;
                    this.updateSoftKeys();
                    this.lastKey = -1;
                    this.pending = false;
                    sharedTimer.arm(this);
                }else{
                    // Arming with no owner makes the timer skip commits.
                    sharedTimer.arm((TextInputScreen)null);
                }

            }else{
                // The popup itself is being shown; its callback is kept for handleCommand to
                // flush.
                this.pendingDisplay = callback;
            }
        }
    }

    public final boolean handleKey( int key) {
        boolean handled = false;
        synchronized(sharedTimer){
            // Keys are ignored while no field or callback is bound. The checks run in this order,
            // so a theme key equal to a digit code acts as that key, not as a digit.
            if(this.textField != null && this.display != null){
                if(key == keyUp){
                    this.previousItem();
                    handled = true;
                }else if(key == keyDown){
                    this.nextItem();
                    handled = true;
                }else if(key == keyLeftSoft){
                    this.deleteChar();
                    handled = true;
                }else if(key == keySwitch){
                    if(this.hasSoftKey){
                        this.deleteChar();
                        handled = true;
                    }
                }else if(key == keyRightSoft){
                    // The right soft key changes mode only for fields whose numericOnly flag was
                    // copied in show.
                    if(this.numericOnly){
                        this.toggleMode();
                        handled = true;
                    }
                }else if(key == keyClear){
                    this.openMenu();
                    handled = true;
                }else{
                    switch(key){
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            // Codes 48 to 57 are '0' to '9', so key 50 types digit 2.
                            this.typeDigit(key - 48);
                            handled = true;
                        default:
                    }
                }
            }

            // Every handled key can change highlight, cursor or candidate, which decide whether
            // "<C" is shown.
            if(handled){
                this.updateSoftKeys();
            }

            return handled;
        }
    }

    /**
     * Cancel and OK both take the grid's focused character as the candidate; back sets nothing.
     * selectedChar reflects the focus as of the grid's last paint.
     */
    public final void handleCommand(Widget widget, Command command) {
        if(command == cancelCommand || command == okCommand){
            this.pendingChar = menuCanvas.selectedChar;
            this.pending = true;
        }

        this.awaitingReturn = true;
        this.pendingDisplay.flush();
    }

    private void previousItem() {
        // With highlighted text, Up only ends the highlight and puts the cursor at the start.
        if(this.textField.highlightMode){
            this.textField.highlightMode = false;
            this.textField.cursorPos = 0;
        }else{
            // Committing moves the cursor past the candidate first, so the step left starts from
            // there.
            this.commitPending();
            int pos;
            if((pos = this.textField.cursorPos) > 0){
                this.textField.cursorPos = pos - 1;
            }

        }
    }

    private void nextItem() {
        // With highlighted text, Down ends the highlight and puts the cursor at the end; otherwise
        // it steps right, stopping at the length.
        if(this.textField.highlightMode){
            this.textField.highlightMode = false;
            this.textField.cursorPos = this.textField.getLength();
        }else{
            this.commitPending();
            int pos;
            if((pos = this.textField.cursorPos) < this.textField.getLength()){
                this.textField.cursorPos = pos + 1;
            }

        }
    }

    private void deleteChar() {
        if(this.textField.highlightMode){
            this.textField.highlightMode = false;
            this.textField.clear();
        }else{
            // The commit moves the cursor past the candidate, so a candidate still being typed is
            // the character removed.
            this.commitPending();
            int pos;
            if((pos = this.textField.cursorPos) > 0){
                this.textField.deleteChar(pos - 1);
            }
        }

        this.textField.tick();
    }

    private void toggleMode() {
        // Highlighted text stays highlighted; otherwise the candidate is committed before the row
        // changes.
        if(this.textField.highlightMode){
            this.cycleInputMode();
        }else{
            this.commitPending();
            this.cycleInputMode();
        }
    }

    private void openMenu() {
        if(!this.textField.highlightMode){
            this.commitPending();
        }

        getMenu().setCommandHandler((CommandHandler)this);
        getMenu().setDrawer((Drawer)this);
        this.display.show(getMenu(), true, false);
    }

    private void cycleInputMode() {
        short next;
        // Cycles 0, 1, 2 and back to 0; any other mode restarts at 0.
        switch(this.inputMode){
            case 0:
                next = 1;
                break;
            case 1:
                next = 2;
                break;
            case 2:
                next = 0;
                break;
            default:
                next = 0;
        }

        this.setInputMode(next);
    }

    /**
     * Example: if keyTable[mode][2] holds three characters, pressing 2 three times shows the
     * first, second and third at the cursor and a fourth wraps to the first. Pressing 3 instead
     * commits the current one and starts a new cycle; waiting out timeout commits it through the
     * timer.
     */
    private void typeDigit(int digit) {
        if(this.textField.highlightMode){
            this.textField.highlightMode = false;
            this.textField.clear();
        }

        if(this.pending){
            if(digit == this.lastKey){
                this.cycleIndex = (this.cycleIndex + 1) % keyTable[this.inputMode][digit].length;
                this.commitKey();
            }else{
                this.commitPending();
                this.lastKey = digit;
                this.cycleIndex = 0;
                this.commitKey();
            }
        }else{
            this.lastKey = digit;
            this.cycleIndex = 0;
            this.commitKey();
        }
    }

    private void commitKey() {
        // While pending, the candidate is overwritten in place and the timer restarted. Otherwise
        // the character is placed and becomes pending; a one-character row is committed at once.
        this.pendingChar = keyTable[this.inputMode][this.lastKey][this.cycleIndex];
        if(this.pending){
            this.textField.setChar(this.textField.cursorPos, this.pendingChar);
            sharedTimer.restart();
        }else{
            this.insertChar(this.pendingChar);
            this.pending = true;
            if(keyTable[this.inputMode][this.lastKey].length == 1){
                this.commitPending();
            }else{
                sharedTimer.restart();
            }
        }
    }

    /**
     * Called from the timer thread and from key handling; appendChar rewrites the candidate at
     * cursorPos and moves the cursor past it.
     */
    public final void commitPending() {
        if(this.pending){
            this.pending = false;
            sharedTimer.cancel();
            this.appendChar(this.pendingChar);
        }
    }

    private void insertChar( char c) {
        // With the lowercase flag set or at the end of the text the character is inserted;
        // otherwise it overwrites the one under the cursor.
        if(this.lowercase || this.textField.cursorPos == this.textField.getLength()){
            this.textField.insertChar(this.textField.cursorPos, c);
        }else{
            this.textField.setChar(this.textField.cursorPos, c);
        }
    }

    private void appendChar( char c) {
        this.textField.setChar(this.textField.cursorPos, c);
        this.textField.cursorPos = this.textField.cursorPos + 1;
        this.textField.tick();
    }

    private void setInputMode(short mode) {
        // display must be bound first. A mode outside 0 to 2 keeps the previous indicator but is
        // still stored.
        switch(mode){
            case 0:
                this.display.setDisplayable(smallIndicator);
                break;
            case 1:
                this.display.setDisplayable(bigIndicator);
                break;
            case 2:
                this.display.setDisplayable(numIndicator);
                break;
            default:
                break;
        }

        this.inputMode = mode;
    }

    private void updateSoftKeys() {
        if(hasMenu && this.display != null){
            // "<C" is hidden only when there is nothing to delete: no highlight, cursor at the
            // start and no candidate.
            if(!this.textField.highlightMode && this.textField.cursorPos <= 0 && !this.pending){
                this.display.setCommands(this.textField, (Command[])null);
                this.hasSoftKey = false;
            }else{
                this.display.setCommands(this.textField, this.commands);
                this.hasSoftKey = true;
            }
        }

    }

    static {
        // Runs after the field initializers above, so hasMenu already holds the theme value.
        if(hasMenu){
            if(Theme.swapSoftKeys){
                keySwitch = UILook.getInstance().getDimension(0);
            }else{
                keySwitch = UILook.getInstance().getDimension(1);
            }
        }else{
            keySwitch = 0;
        }

        timeout = Theme.textInputTimeout;
        keyTable = Theme.keyCharTable;
    }

    /**
     * Draws Theme.specialChars with one single-cell ScrollableTextField used as a stamp, moved and
     * restyled per cell. Cells split the area inside the gaps evenly: width 100, gapX 5 and 6
     * columns give 15-pixel cells.
     */
    private static final class MenuCanvas extends ItemContainer {
        private ScrollableTextField grid;
        private int gapX;
        private int gapY;
        private int cols;
        private int rows;
        private int cellCount;
        public char selectedChar;

        MenuCanvas() {
            this.layout = new CoordPair(Theme.charPopupX, Theme.charPopupY);
            this.setSize(Theme.charPopupWidth, Theme.charPopupHeight);
            this.gapX = Theme.charPopupGapX;
            this.gapY = Theme.charPopupGapY;
            this.cols = Theme.specialChars[0].length;
            this.rows = Theme.specialChars.length;
            this.cellCount = this.cols * this.rows;
            int cellWidth = (this.width - 2 * this.gapX) / this.cols;
            int cellHeight = (this.height - 2 * this.gapY) / this.rows;

            this.grid = new ScrollableTextField((short)0, cellWidth, cellHeight);
            this.grid.paddingX = 3;
            this.grid.paddingY = 3;
            this.grid.setFont(0, (Font)Theme.fonts.get("specChar"));
            this.grid.setColor(0, ((Integer)Theme.colors.get("popTxt")).intValue());
            this.grid.setColor(1, ((Integer)Theme.colors.get("txtHighlighted")).intValue());
            this.grid.setBackgroundColor(1, ((Integer)Theme.colors.get("txtHighlightedBck")).intValue());
            // Placeholder so paint can overwrite position 0 for each cell.
            this.grid.insertChar(0, ' ');
        }

        public final void setFocusIndex( int index) {this.focusIndex = index;}

        public final void setModel( CanvasCallback callback) {}

        /**
         * Moves focus with wrap-around; adding cellCount keeps the % operand non-negative. With 6
         * columns and 24 cells, Up from 2 gives (2 - 6 + 24) % 24 = 20, and Left from 0 gives 23.
         */
        public final boolean isFocusable(int key) {
            boolean handled = false;
            if(key == TextInputScreen.keyUp){
                this.focusIndex = (this.focusIndex - this.cols + this.cellCount) % this.cellCount;
                handled = true;
            }else if(key == TextInputScreen.keyDown){
                this.focusIndex = (this.focusIndex + this.cols) % this.cellCount;
                handled = true;
            }else if(key == TextInputScreen.keyLeft){
                this.focusIndex = (this.focusIndex - 1 + this.cellCount) % this.cellCount;
                handled = true;
            }else if(key == TextInputScreen.keyRight){
                this.focusIndex = (this.focusIndex + 1) % this.cellCount;
                handled = true;
            }

            return handled;
        }

        public final void paint(Graphics g) {
            int translateX = g.getTranslateX();
            int translateY = g.getTranslateY();
            int rowCount = Theme.specialChars.length;
            int colCount = Theme.specialChars[0].length;
            int cell = 0;

            for(int row = 0; row < rowCount; ++row){
                // Translating by the difference from the current translation makes each row start
                // absolute: saved origin plus gaps plus row times item height.
                g.translate(translateX + this.gapX - g.getTranslateX(), translateY + this.gapY + row * this.grid.getItemHeight() - g.getTranslateY());

                for(int col = 0; col < colCount; ++col){
                    // The focused cell is drawn in style 1 and its character stored for
                    // handleCommand.
                    if(cell == this.focusIndex){
                        this.grid.setStyle(1);
                        this.selectedChar = Theme.specialChars[row][col];
                    }

                    this.grid.setChar(0, Theme.specialChars[row][col]);
                    this.grid.paintText(g);
                    g.translate(this.grid.getItemWidth(), 0);
                    if(cell == this.focusIndex){
                        this.grid.clearStyle(1);
                    }

                    ++cell;
                }
            }

            // Restores the caller's translation.
            g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
        }
    }

    /**
     * One background thread; owner is the screen whose candidate it commits. The calls in this
     * file reach arm, cancel and restart while holding this object's monitor, which notify needs.
     */
    private static final class CommitTimer implements Runnable {
        private NamedThread thread;
        private TextInputScreen owner;
        private boolean cancelled;
        private boolean restartRequested;

        public final void arm( TextInputScreen owner) {
            // The thread starts on the first arm; later calls only swap the owner and reset the
            // flags.
            if(this.thread == null){
                this.thread = new NamedThread("UITXTTIMER", this);
                this.thread.start();
            }

            this.owner = owner;
            if(this.owner == null){
                this.cancelled = true;
                this.restartRequested = false;
            }else{
                this.cancelled = false;
                this.restartRequested = false;
            }

        }

        public final void cancel() {
            this.cancelled = true;
            this.restartRequested = false;
            this.notify();
        }

        public final void restart() {
            this.restartRequested = true;
            this.cancelled = false;
            this.notify();
        }

        /**
         * wait releases the monitor so screens can call in. Without a restart it waits for any
         * notify; after one it waits timeout ms: a further restart begins a fresh wait, cancel
         * skips the commit, and a full timeout with an owner commits and repaints.
         */
        public final void run() {
            synchronized(this){
                try{
                    while(true){
                        while(true){
                            while(true){
                                if(!this.restartRequested){
                                    this.cancelled = false;
                                    this.restartRequested = false;
                                    this.wait();
                                }else{
                                    this.cancelled = false;
                                    this.restartRequested = false;
                                    this.wait((long)TextInputScreen.timeout);
                                    if(!this.cancelled && !this.restartRequested && this.owner != null){
                                        this.owner.commitPending();
                                        this.owner.display.repaint();
                                    }
                                }
                            }
                        }
                    }
                }catch(InterruptedException e){
                }finally{
                    // Reached only on interruption; the next arm then starts a new thread.
                    this.thread = null;
                }

            }
        }
    }
}
