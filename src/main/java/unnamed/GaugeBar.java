/*
 * A selectable level gauge drawn as a row of rounded cells, one per unit of maxValue. forName
 * builds one from the Config tables at the index registered for a name. Key handling steps value
 * within minValue..maxValue and calls notifyHandler. paint picks a horizontal or a rising-height
 * layout from id, and colours each cell by comparing its index with value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GaugeBar extends RangeItem {
  private static int decreaseKey = Config.keyCodes[5];
  private static int increaseKey = Config.keyCodes[6];
  private static int strokeUpColor = ((Integer) Config.colorMap.get("gaugeStrokeUp")).intValue();
  private static int strokeDownColor = ((Integer) Config.colorMap.get("gaugeStrokeDown")).intValue();
  private static int fillColor = ((Integer) Config.colorMap.get("gaugeFill")).intValue();
  public int borderWidth = 1;


  /**
   * Returns null when the name has no entry in Config.gaugeIndexByName; the border width keeps its
   * default of 1 when Config.gaugeBorderWidths is null.
   */
  public static final GaugeBar forName(String name) {
    Integer idx;
    GaugeBar res = null;
    if ((idx = (Integer) Config.gaugeIndexByName.get(name)) != null) {
      int i = idx.intValue();

      res = new GaugeBar(Config.gaugeStyles[i],
          Config.gaugeSelectable[i],
          Config.gaugeWidths[i],
          Config.gaugeHeights[i]);

      if (Config.gaugeBorderWidths != null) {
        res.borderWidth = Config.gaugeBorderWidths[i];
      }
    }
    return res;
  }

  public GaugeBar(short style, boolean selectable, int width, int height) {
    super(style, selectable, width, height);
  }

  /**
   * Handles a key press on a selectable gauge: it returns true for either the decrease or the
   * increase key even when value is already at its limit, so the key still counts as consumed.
   * notifyHandler runs only when value actually changes.
   */
  public final boolean isFocusable(int key) {
    boolean flag = false;

    if (selectable) {
      if (key == decreaseKey) {
        if (value > minValue) {
          value--;
          notifyHandler();
        }
        flag = true;
      } else if (key == increaseKey) {
        if (value < maxValue) {
          value++;
          notifyHandler();
        }
        flag = true;
      }
    }

    return flag;
  }

  public final void paint(Graphics g) {
    // Ids 0 and 2 light every cell below value, as a fill bar. Ids 1 and 3 light only cell
    // value-1, as a single marker. Any other id draws nothing.
    switch (id) {
      case 2:
      case 3:
        paintVertical(g);
        break;
      case 0:
      case 1:
        paintHorizontal(g);
        break;
      default:
        break;
    }
  }

  private void paintHorizontal(Graphics g) {
    // Cells share the width with 1-pixel gaps, e.g. width 100 and maxValue 5 give xStep (100-4)/5
    // = 19, so cells start at x 0, 20, 40, 60 and 80.
    int xStep = (width - (maxValue - 1) * 1) / maxValue;
    int y = 0;
    int h = height;
    for (int i = 0; i < maxValue; i++) {
      int x = i * (xStep + 1);
      switch (id) {
        default:
          break;
        case 0:
          if (i < value) {
            g.setColor(strokeUpColor);
          } else {
            g.setColor(strokeDownColor);
          }
          break;
        case 1:
          if (i == value-1) {
            g.setColor(strokeUpColor);
          } else {
            g.setColor(strokeDownColor);
          }
          break;
      }
      // Each cell is a rounded rectangle in the state colour, overdrawn with fillColor inset by
      // borderWidth on every side, so only a border in the state colour remains visible.
      g.fillRoundRect(x, 0, xStep - 1, h - 1, 3, 3);
      g.setColor(fillColor);
      g.fillRoundRect(x + borderWidth, y + borderWidth, xStep - 1 - 2 * borderWidth, h - 1 - 2 * borderWidth, 3, 3);
    }
  }

  private void paintVertical(Graphics g) {
    int xStep = (width - (maxValue - 1) * 1) / maxValue;
    for (int i = 0; i < maxValue; i++) {
      // Cell i is height*(i+1)/maxValue tall and aligned to the bottom, e.g. height 30 and
      // maxValue 3 give cells 10, 20 and 30 tall, rising from left to right.
      int h = height * (i + 1) / maxValue;
      int x = i * (xStep + 1);
      int y = height - h;
      switch (id) {
        default:
          break;
        case 2:
          if (i < value) {
            g.setColor(strokeUpColor);
          } else {
            g.setColor(strokeDownColor);
          }
          break;
        case 3:
          if (i == value-1) {
            g.setColor(strokeUpColor);
          } else {
            g.setColor(strokeDownColor);
          }
          break;
      }
      g.fillRoundRect(x, y, xStep - 1, h - 1, 3, 3);
      g.setColor(fillColor);
      g.fillRoundRect(x + borderWidth, y + borderWidth, xStep - 1 - 2 * borderWidth, h - 1 - 2 * borderWidth, 3, 3);
    }
  }
}
