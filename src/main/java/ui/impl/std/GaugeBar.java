/*
 * A gauge drawn as a row of rounded cells, one per step up to maxValue, which the user moves with
 * two configured keys. create looks up an id in parallel StdResources tables to get the kind,
 * visibility and range, plus an optional stroke width. handleKey steps value within
 * minValue..maxValue and calls requestLayout on the base Gauge. paint uses equal-height cells for
 * kinds 0 and 1 and cells of growing height for kinds 2 and 3. Kinds 0 and 2 light every cell
 * below value; kinds 1 and 3 light only the cell at value-1.
 */
package ui.impl.std;

import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.Gauge;

public final class GaugeBar extends Gauge {
    /**
     * The two step keys are read from fixed slots of StdResources.keyCodes once at class load and
     * shared by all gauges.
     */
    private static int keyDown;
    
    private static int keyUp;
    
    /**
     * Border colours for lit and unlit cells, unboxed from the colour table at class load. The
     * table must hold these keys, because a missing entry would fail the unboxing.
     */
    private static int strokeUpColor;
    
    private static int strokeDownColor;
    
    private static int fillColor;
    
    /**
     * How far the fill is inset inside each cell's border colour. It is 1 unless create or a
     * caller changes it. A width of w shrinks the fill by 2w in each direction.
     */
    private int strokeWidth;
    
    static {
        GaugeBar.keyDown = StdResources.keyCodes[5];
        GaugeBar.keyUp = StdResources.keyCodes[6];
        GaugeBar.strokeUpColor = (Integer) StdResources.colors.get("gaugeStrokeUp");
        GaugeBar.strokeDownColor = (Integer) StdResources.colors.get("gaugeStrokeDown");
        GaugeBar.fillColor = (Integer) StdResources.colors.get("gaugeFill");
    }
    
    /**
     * Returns null for an unknown id. The index found selects the same slot in every parallel
     * array. The stroke-width table is optional: when it is null, the default of 1 is kept.
     */
    static final GaugeBar create(final String id) {
        GaugeBar gaugeBar = null;
        final Integer index;
        if ((index = (Integer) StdResources.gaugeIndexByKey.get(id)) != null) {
            final int intValue = index;
            gaugeBar = new GaugeBar(StdResources.gaugeKinds[intValue], StdResources.gaugeVisible[intValue], StdResources.gaugeMinValues[intValue], StdResources.gaugeMaxValues[intValue]);
            if (StdResources.gaugeStrokeWidths != null) {
                gaugeBar.setStrokeWidth(StdResources.gaugeStrokeWidths[intValue]);
            }
        }
        return gaugeBar;
    }
    
    GaugeBar(final short kind, final boolean visible, final int minValue, final int maxValue) {
        super(kind, visible, minValue, maxValue);
        this.strokeWidth = 1;
    }
    
    public final void setStrokeWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
    
    /**
     * While the gauge is hidden, no key is handled. A matching key is reported as handled even at
     * the range limit, so it is consumed without a change. For example, with value 3 and maxValue
     * 3, keyUp leaves 3 and returns true.
     */
    public final boolean handleKey(final int keyCode) {
        boolean handled = false;
        if (this.visible) {
            if (keyCode == GaugeBar.keyDown) {
                if (this.value > this.minValue) {
                    --this.value;
                    this.requestLayout();
                }
                handled = true;
            }
            else if (keyCode == GaugeBar.keyUp) {
                if (this.value < this.maxValue) {
                    ++this.value;
                    this.requestLayout();
                }
                handled = true;
            }
        }
        return handled;
    }
    
    /**
     * Kinds outside 0..3 paint nothing.
     */
    public final void paint(final Graphics graphics) {
        switch (this.kind) {
            case 0:
            case 1: {
                this.paintHorizontal(graphics);
                return;
            }
            case 2:
            case 3: {
                this.paintVertical(graphics);
                break;
            }
        }
    }
    
    /**
     * The width, minus maxValue-1 one-pixel gaps, is shared equally among the cells. For example,
     * width 50 and maxValue 5 give (50-4)/5 = 9, with cells starting at x = 0, 10, 20, 30 and 40.
     * Integer division can leave unused pixels on the right.
     */
    private void paintHorizontal(final Graphics graphics) {
        // one cell per step, separated by a one pixel gap
        final int cellWidth = (this.width - (this.maxValue - 1) * 1) / this.maxValue;
        final int height = this.height;
        for (int i = 0; i < this.maxValue; ++i) {
            final int x = i * (cellWidth + 1);
            switch (this.kind) {
                case 0: {
                    if (i < this.value) {
                        graphics.setColor(GaugeBar.strokeUpColor);
                    }
                    else {
                        graphics.setColor(GaugeBar.strokeDownColor);
                    }
                    // The cell is drawn one pixel narrower and shorter than its slot, so a 9-wide
                    // cell covers 8 pixels and neighbouring cells show a two-pixel gap.
                    graphics.fillRoundRect(x, 0, cellWidth - 1, height - 1, 3, 3);
                    graphics.setColor(GaugeBar.fillColor);
                    // The fill is inset by strokeWidth on every side, leaving a border of the
                    // state colour. For example, cellWidth 9 and stroke 1 give a fill width of
                    // 9-1-2 = 6.
                    graphics.fillRoundRect(x + this.strokeWidth, 0 + this.strokeWidth, cellWidth - 1 - 2 * this.strokeWidth, height - 1 - 2 * this.strokeWidth, 3, 3);
                    break;
                }
                case 1: {
                    // Kind 1 lights only the cell at value-1, so value 0 lights none and value 3
                    // lights the fourth cell.
                    if (i == this.value - 1) {
                        graphics.setColor(GaugeBar.strokeUpColor);
                    }
                    else {
                        graphics.setColor(GaugeBar.strokeDownColor);
                    }
                    graphics.fillRoundRect(x, 0, cellWidth - 1, height - 1, 3, 3);
                    graphics.setColor(GaugeBar.fillColor);
                    graphics.fillRoundRect(x + this.strokeWidth, 0 + this.strokeWidth, cellWidth - 1 - 2 * this.strokeWidth, height - 1 - 2 * this.strokeWidth, 3, 3);
                    break;
                }
            }
        }
    }
    
    /**
     * Cells have the same widths as in the horizontal form, but their heights grow with the index
     * and they are aligned to the bottom. For example, height 20 and maxValue 4 give cells 5, 10,
     * 15 and 20 tall, with y = 15, 10, 5 and 0.
     */
    private void paintVertical(final Graphics graphics) {
        final int cellWidth = (this.width - (this.maxValue - 1) * 1) / this.maxValue;
        for (int i = 0; i < this.maxValue; ++i) {
            // cells grow taller with each step
            final int cellHeight = this.height * (i + 1) / this.maxValue;
            final int x = i * (cellWidth + 1);
            final int y = this.height - cellHeight;
            switch (this.kind) {
                case 2: {
                    if (i < this.value) {
                        graphics.setColor(GaugeBar.strokeUpColor);
                    }
                    else {
                        graphics.setColor(GaugeBar.strokeDownColor);
                    }
                    graphics.fillRoundRect(x, y, cellWidth - 1, cellHeight - 1, 3, 3);
                    graphics.setColor(GaugeBar.fillColor);
                    graphics.fillRoundRect(x + this.strokeWidth, y + this.strokeWidth, cellWidth - 1 - 2 * this.strokeWidth, cellHeight - 1 - 2 * this.strokeWidth, 3, 3);
                    break;
                }
                case 3: {
                    if (i == this.value - 1) {
                        graphics.setColor(GaugeBar.strokeUpColor);
                    }
                    else {
                        graphics.setColor(GaugeBar.strokeDownColor);
                    }
                    graphics.fillRoundRect(x, y, cellWidth - 1, cellHeight - 1, 3, 3);
                    graphics.setColor(GaugeBar.fillColor);
                    graphics.fillRoundRect(x + this.strokeWidth, y + this.strokeWidth, cellWidth - 1 - 2 * this.strokeWidth, cellHeight - 1 - 2 * this.strokeWidth, 3, 3);
                    break;
                }
            }
        }
    }
}
