/*
 * An entry field of five ScrollingText cells laid out in rows, with a dash between cells. The
 * caret moves across cell boundaries as the cells fill and empty. setListener starts editing at
 * cell 0 when it is given a listener. handleKey first tries cell-to-cell moves and otherwise
 * passes the key to the selected cell. After each handled key, onInvalidate refreshes the
 * commands, moves on when the caret passes the end of a cell, and tells the parent when the last
 * cell's full state changes. In mirrored mode a single clear command is offered, and the back key
 * is bound and handled like fire.
 */
package ui.impl.std;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.Item;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.PanelListener;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;

public final class StepBar implements TitleBar, InvalidateListener {
    /**
     * Receives visibility, state, command-change and repaint calls. It is null while editing is
     * off.
     */
    PanelListener listener;
    
    /**
     * Created once and attached only to the selected cell. It reads listener at call time, so
     * after a later setListener it reaches the new listener without being replaced. It forwards
     * visibility and state changes and drops the rest.
     */
    private PanelListener forwarder;
    
    private LayoutHint layout;
    
    private InvalidateListener parent;
    
    private ScrollingText[] cells;
    
    private ScrollingText separator;
    
    private Command[] commands;
    
    /**
     * Whether the clear command was last offered. handleKey uses it to decide whether a back key
     * press counts as handled.
     */
    private boolean hasCommand = false;
    
    private int width;
    
    private int height;
    
    private int offsetX;
    
    private int offsetY;
    
    /**
     * Width of the string "00000" in the font; every cell has this width.
     */
    private int cellWidth;
    
    /**
     * Total width of the content, used only to centre it horizontally.
     */
    private int cellWidthSum;
    
    /**
     * Index 0..4 of the cell being edited, or -1 when no listener is attached.
     */
    private int selected = -1;
    
    /**
     * Number of cells per row, read in order by paint. The counts must add up to at most five,
     * because they index the five cells.
     */
    private int[] rowCounts;
    
    static int keyLeft;
    
    static int keyRight;
    
    static int keyFire;
    
    static int keyBack;
    
    static boolean mirrored;
    
    /**
     * Whether the fifth cell last held exactly five characters.
     */
    private boolean fullState = false;
    
    private static int fillColor;
    
    private static int strokeColor;
    
    private static int textColor;
    
    private static Font font;
    
    private static int rowHeight;
    
    static {
        // Key codes and style values are read once at class load and shared by every bar.
        StepBar.keyLeft = UILook.getInstance().getIntValue(5);
        StepBar.keyRight = UILook.getInstance().getIntValue(6);
        StepBar.keyFire = StdResources.fireKeyCode;
        // Stays 0 unless mirrored is set.
        StepBar.keyBack = 0;
        StepBar.mirrored = StdResources.mirrored;
        // the back key only acts as a clear key when the clear command can be shown
        if (StepBar.mirrored) {
            if (StdResources.swapSoftKeys) {
                StepBar.keyBack = UILook.getInstance().getIntValue(0);
            }
            else {
                StepBar.keyBack = UILook.getInstance().getIntValue(1);
            }
        }
        StepBar.fillColor = (Integer) StdResources.colors.get("fill");
        StepBar.strokeColor = (Integer) StdResources.colors.get("stroke");
        StepBar.textColor = (Integer) StdResources.colors.get("txt");
        StepBar.font = (Font) StdResources.fonts.get("lkf");
        StepBar.rowHeight = StdResources.rowHeight;
    }
    
    /**
     * Returns null unless the name matches. The name must not be null, because equals is called on
     * it.
     */
    static final StepBar create(final String name) {
        StepBar bar = null;
        if (name.equals(StdResources.stepBarKey)) {
            bar = new StepBar(StdResources.stepBarWidth, StdResources.stepBarHeight, StdResources.stepBarCellWidthSum, StdResources.stepBarRowCounts);
        }
        return bar;
    }
    
    /**
     * Builds every cell at once. No cell is selected until setListener is given a listener.
     */
    StepBar(final int width, final int height, final int cellWidthSum, final int[] rowCounts) {
        this.width = width;
        this.height = height;
        this.cellWidthSum = cellWidthSum;
        this.rowCounts = rowCounts;
        this.layout();
    }
    
    /**
     * A non-null listener selects cell 0, which resets the caret to 0 unless cell 0 was already
     * selected, and then announces commands. A null listener deselects, after which handleKey
     * ignores every key.
     */
    public final void setListener(final PanelListener listener) {
        this.listener = listener;
        if (this.forwarder == null) {
            this.forwarder = new PanelListener() {
                public final void onCommandsChanged(final Item item, final Command[] commands) {
                }
                
                public final void onComponentChanged(final Item item) {
                }
                
                public final void onVisibilityChanged(final Panel panel, final boolean firstFlag, final boolean secondFlag) {
                    if (StepBar.this.listener != null) {
                        StepBar.this.listener.onVisibilityChanged(panel, firstFlag, secondFlag);
                    }
                }
                
                public final void onStateChanged() {
                    if (StepBar.this.listener != null) {
                        StepBar.this.listener.onStateChanged();
                    }
                }
                
                public final void repaint() {
                }
            };
        }
        if (listener != null) {
            this.select(0);
            this.updateCommands();
        }
        else {
            this.select(-1);
        }
    }
    
    public final void setCommands(final Command[] commands) {
    }
    
    public final void setHandler(final InvalidateListener invalidateListener) {
        this.parent = invalidateListener;
    }
    
    public final void notifyParent() {
        if (this.parent != null) {
            this.parent.onInvalidate(this);
        }
    }
    
    /**
     * Navigation and fire keys are tried first; when they do nothing, the selected cell edits with
     * the key. A back key that acted counts as handled only while the clear command is shown.
     * Every handled key runs onInvalidate; for example, a key that leaves cell 1's caret at 5
     * continues editing in cell 2.
     */
    public final boolean handleKey(final int keyCode) {
        boolean handled = false;
        if (this.selected != -1) {
            if (keyCode == StepBar.keyLeft) {
                handled = this.tryPrevious();
            }
            else if (keyCode == StepBar.keyRight) {
                handled = this.tryNext();
            }
            else if (keyCode == StepBar.keyFire) {
                handled = this.tryFire();
            }
            else if (keyCode == StepBar.keyBack) {
                handled = this.tryFire();
            }
            // This is also reached when the back key matched but tryFire declined, so the cell
            // gets that key too.
            if (!handled) {
                handled = this.cells[this.selected].handleKey(keyCode);
            }
            else if (keyCode == StepBar.keyBack) {
                handled = this.hasCommand;
            }
        }
        if (handled) {
            this.onInvalidate(null);
        }
        return handled;
    }
    
    /**
     * Every cell gets the handler, not only the selected one.
     */
    public final void setKeyHandler(final KeyHandler keyHandler) {
        for (int i = 0; i < 5; ++i) {
            this.cells[i].setKeyHandler(keyHandler);
        }
    }
    
    public final void setIcon(final int index, final int subIndex, final String icon) {
    }
    
    public final TextItem getTextWidget(final int index) {
        return this.cells[index];
    }
    
    public final String getLabel(final int index) {
        return this.cells[index].getText();
    }
    
    public final void setLabel(final int index, final String text) {
        this.cells[index].setText(text);
    }
    
    public final int getWidth() {
        return this.width;
    }
    
    public final int getHeight() {
        return this.height;
    }
    
    public final LayoutHint getLayout() {
        return this.layout;
    }
    
    public final void setLayout(final LayoutHint layout) {
        this.layout = layout;
    }
    
    public final int getFlags() {
        return 0;
    }
    
    public final void addFlags(final int flags) {
    }
    
    public final void removeFlags(final int flags) {
    }
    
    /**
     * Each row starts at offsetX and at offsetY + i * rowHeight from the item's origin. Every cell
     * except the fifth is followed by a dash. For example, rowCounts {3, 2} paints 0-1-2- on the
     * first row and 3-4 on the second.
     */
    public final void paint(final Graphics graphics) {
        final int translateX = graphics.getTranslateX();
        final int translateY = graphics.getTranslateY();
        this.paintFrame(graphics);
        int cellIndex = 0;
        for (int i = 0; i < this.rowCounts.length; ++i) {
            graphics.translate(translateX + this.offsetX - graphics.getTranslateX(), translateY + this.offsetY + i * StepBar.rowHeight - graphics.getTranslateY());
            for (int j = 0; j < this.rowCounts[i]; ++j) {
                this.cells[cellIndex].paint(graphics);
                graphics.translate(this.cellWidth, 0);
                if (cellIndex != 4) {
                    this.separator.paint(graphics);
                    graphics.translate(this.separator.getWidth(), 0);
                }
                ++cellIndex;
            }
        }
        // Returns the translation to the caller's origin.
        graphics.translate(translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY());
    }
    
    /**
     * A caret at 5, one past the last of five characters, moves on to the next cell; in the last
     * cell it is pulled back to the last character, for example 4 when the length is 5. The parent
     * is notified only when the fifth cell's full state flips, such as on reaching or leaving five
     * characters.
     */
    public final void onInvalidate(final Item item) {
        this.updateCommands();
        if (this.cells[this.selected].getCaretPos() == 5) {
            if (this.selected < 4) {
                this.moveForward();
            }
            else {
                this.cells[this.selected].setCaretPos(this.cells[this.selected].getLength() - 1);
            }
            // A repaint is requested only when the caret crossed or hit the end of a cell.
            this.listener.repaint();
        }
        boolean fullState;
        if (this.fullState) {
            fullState = (this.cells[4].getLength() == 5);
        }
        else {
            fullState = (this.cells[4].getLength() == 5);
        }
        if (fullState != this.fullState) {
            this.fullState = fullState;
            this.notifyParent();
        }
    }
    
    /**
     * offsetX centres the cellWidthSum-wide content; for example, width 120 and sum 100 give 10.
     * offsetY centres a block one font height plus one row height tall. The cells start hidden and
     * disabled, and the separator has no fixed width.
     */
    private void layout() {
        this.cellWidth = StepBar.font.stringWidth("00000");
        this.offsetX = (this.width - this.cellWidthSum) / 2;
        this.offsetY = (this.height - StepBar.font.getHeight() - StepBar.rowHeight) / 2;
        this.cells = new ScrollingText[5];
        for (int i = 0; i < 5; ++i) {
            (this.cells[i] = new ScrollingText((short)0, this.cellWidth, -1)).setMode((short)2);
            this.cells[i].setVisible(false);
            this.cells[i].setEnabled(false);
            this.cells[i].setFont(0, StepBar.font);
            this.cells[i].setForeground(0, StepBar.textColor);
            this.cells[i].setBackground(0, StepBar.strokeColor);
        }
        (this.separator = new ScrollingText((short)0, -1, -1)).setFont(0, StepBar.font);
        this.separator.setForeground(0, StepBar.textColor);
        this.separator.setText("-");
        // The single clear command, with label <C, type 2 and priority 0, offered by
        // updateCommands.
        this.commands = new Command[] { new Command("<C", 2, 0) };
    }
    
    /**
     * Detaches the forwarder from the old cell before attaching it to the new one, so only the
     * selected cell reports to the listener, and the new cell restarts at caret 0. Selecting the
     * current index does nothing.
     */
    private void select(final int selected) {
        if (selected != this.selected) {
            if (this.selected != -1) {
                this.cells[this.selected].setListener((PanelListener)null);
            }
            if ((this.selected = selected) != -1) {
                this.cells[this.selected].setListener(this.forwarder);
                this.cells[this.selected].setSelected(false);
                this.cells[this.selected].setCaretPos(0);
            }
        }
    }
    
    /**
     * Lands the caret on the previous cell's last character; a full cell gives caret 4. At cell 0
     * nothing moves.
     */
    private void moveBack() {
        if (this.selected > 0) {
            this.select(this.selected - 1);
            this.cells[this.selected].setCaretPos(this.cells[this.selected].getLength() - 1);
        }
    }
    
    private void moveForward() {
        if (this.selected < 4) {
            this.select(this.selected + 1);
            this.cells[this.selected].setCaretPos(0);
        }
    }
    
    /**
     * Crosses back only from caret 0 of a cell after the first. Otherwise the left key is left to
     * the cell.
     */
    private boolean tryPrevious() {
        boolean moved = false;
        if (this.selected > 0) {
            if (this.cells[this.selected].getCaretPos() == 0) {
                this.moveBack();
                moved = true;
            }
        }
        return moved;
    }
    
    /**
     * Crosses forward only from caret 4 of a full cell before the last. For example, cell 1 with
     * five characters and caret 4 moves to cell 2 at caret 0.
     */
    private boolean tryNext() {
        boolean moved = false;
        if (this.selected < 4 && this.cells[this.selected].getCaretPos() == 4) {
            if (this.cells[this.selected].getLength() == 5) {
                this.moveForward();
                moved = true;
            }
        }
        return moved;
    }
    
    /**
     * On an empty cell it deletes backwards across the boundary. At cell 0, moveBack does nothing
     * and the cell is empty, so nothing is deleted, yet the key still counts as handled. On a
     * non-empty cell it reports handled only when some later cell holds text, and otherwise leaves
     * the key to the cell.
     */
    private boolean tryFire() {
        boolean handled = false;
        if (this.selected >= 0) {
            if (this.cells[this.selected].getLength() == 0) {
                // empty cell: step back and delete the last character of the previous one
                this.moveBack();
                final int length = this.cells[this.selected].getLength();
                if (length > 0) {
                    this.cells[this.selected].deleteChar(length - 1);
                }
                handled = true;
            }
            else {
                boolean restEmpty = true;
                for (int i = this.selected + 1; i < 5; ++i) {
                    if (this.cells[i].getLength() != 0) {
                        restEmpty = false;
                        break;
                    }
                }
                return !restEmpty;
            }
        }
        return handled;
    }
    
    /**
     * Acts only in mirrored mode with a selected cell. A cell is clearable when its caret is past
     * 0, or, for cells after the first, also when it is empty. For example, an empty cell 2
     * followed by an empty cell 3 shows the command, while text in cell 3 hides it. For the last
     * cell, being clearable is enough.
     */
    private void updateCommands() {
        if (StepBar.mirrored && this.selected >= 0) {
            final ScrollingText cell = this.cells[this.selected];
            boolean clearable = false;
            if ((this.selected == 0 && cell.getCaretPos() > 0) || (this.selected > 0 && (cell.getCaretPos() > 0 || cell.getText() == null || cell.getText().length() == 0))) {
                clearable = true;
            }
            boolean nextEmpty = false;
            if (clearable) {
                nextEmpty = (this.selected == 4 || this.cells[this.selected + 1].getText() == null || this.cells[this.selected + 1].getText().length() == 0);
            }
            // the clear command is offered only when nothing follows the current cell
            if (nextEmpty) {
                this.listener.onCommandsChanged(this, this.commands);
                this.hasCommand = true;
            }
            else {
                this.listener.onCommandsChanged(this, null);
                this.hasCommand = false;
            }
        }
    }
    
    /**
     * Fills and then outlines the same rounded rectangle with 5-pixel arcs. The -1 keeps the
     * outline within width by height.
     */
    private void paintFrame(final Graphics graphics) {
        graphics.setColor(StepBar.fillColor);
        graphics.fillRoundRect(0, 0, this.width - 1, this.height - 1, 5, 5);
        graphics.setColor(StepBar.strokeColor);
        graphics.drawRoundRect(0, 0, this.width - 1, this.height - 1, 5, 5);
    }
}
