/*
 * Lays out child items using per-slot LayoutHint entries and can scroll its contents vertically
 * with a scroll bar. Factory methods look up a named configuration in the StdResources tables and
 * build either a fixed panel or a scrolling one, then install a layout hint through setListener.
 * insertItem only marks the layout dirty. In scrolling mode, paint recomputes the content bounds
 * when they are dirty, clips to the panel, draws each child at its aligned position shifted up by
 * scrollOffset, then restores the caller's translation and clip and draws the bar. handleKey
 * offers each key to the superclass first and uses the configured up and down keys only when it is
 * unhandled.
 */
package ui.impl.std;

import javax.microedition.lcdui.Graphics;

import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.LayoutHint;

/**
 * スクロールするパネル.
 */
final class ScrollPanel extends Container {

    /** パネルタイプ：単純 */
    private static final short SIMPLE_PANEL = 0;
    /** パネルタイプ：スクロール可能 */
    private static final short SCROLLABLE_PANEL = 1;

    /** スクロールキー（アップ） */
    private static int scrollUpKey = StdResources.keyCodes[3];
    /** スクロールキー（ダウン） */
    private static int scrollDownKey = StdResources.keyCodes[4];

    /** スクロールバーの線色 */
    private static int scrollLineColor = (Integer) StdResources.colors.get("scrollLine");
    /** スクロールバーの四角・色1 */
    private static int scrollRect1Color = (Integer) StdResources.colors.get("scrollRect1");
    /** スクロールバーの四角・色2 */
    private static int scrollRect2Color = (Integer) StdResources.colors.get("scrollRect2");
    /** スクロールバーの四角・色3 */
    private static int scrollRect3Color = (Integer) StdResources.colors.get("scrollRect3");

    /** パネルタイプ */
    private short mode;
    /** 制約情報（レイアウト用追加情報） */
    private LayoutHint[] constraints;
    /** 再レイアウト要求 */
    private boolean layoutDirty = true;
    /** スクロール用オフセット */
    private int scrollOffset = 0;
    /** スクロール可能な場合 true */
    private boolean scrollable = false;
    /** スクロール最小値（上限） */
    private int minOffset = 0;
    /** スクロール最大値（下限） */
    private int maxExtent = 0;
    /** １回のスクロール量 */
    private int scrollStep;
    /** スクロールバー X 座標 */
    private int barX;
    /** スクロールバー戻り量 */
    private int margin;


    /**
     * 単純なパネルを取得する.
     * @param name 生成するパネルを特定するラベル
     */
    static final ScrollPanel createSimple(String name) {
        ScrollPanel screen = null;
        // A name missing from the table returns null; otherwise the index selects the same row in
        // every parallel StdResources array.
        Integer index = (Integer) StdResources.simplePanelIndices.get(name);
        if (index != null) {
            int i = index.intValue();
            screen = new ScrollPanel(StdResources.simplePanelWidths[i], StdResources.simplePanelHeights[i], StdResources.simplePanelConstraints[i]);
            screen.setListener(StdResources.simplePanelListeners[i]);
        }
        return screen;
    }

    /**
     * スクロール可能なパネルを取得する.
     * @param name 生成するパネルを特定するラベル
     */
    static final ScrollPanel createScrollable(String name) {
        ScrollPanel screen = null;
        Integer index = (Integer) StdResources.scrollPanelIndices.get(name);
        if (index != null) {
            int i = index.intValue();
            screen = new ScrollPanel(StdResources.scrollPanelWidths[i], StdResources.scrollPanelHeights[i], StdResources.scrollPanelSteps[i], 
                                       StdResources.scrollPanelBarXs[i], StdResources.scrollPanelMargins[i], StdResources.scrollPanelConstraints[i]);
            // setListener runs updateLayout at once, but with no children yet the bounds equal the
            // panel, so scrolling only becomes possible after inserts and the next paint.
            screen.setListener(StdResources.scrollPanelListeners[i]);
        }
        return screen;
    }


    /**
     * 構築子。
     * @param width 幅
     * @param height 高さ
     * @param constraints 制約情報の配列
     */
    private ScrollPanel(final int width, final int height, final LayoutHint[] constraints) {
        super();
        mode = SIMPLE_PANEL;
        setSize(width, height);
        // The length of this array caps the number of children, and child i is always positioned
        // by constraints[i].
        this.constraints = constraints;
    }

    /**
     * 構築子。
     * @param width 幅
     * @param height 高さ
     * @param stepLength スクロール量
     * @param barX スクロールバー X 座標
     * @param margin スクロールバー戻り量
     * @param constraints 制約情報の配列
     */
    private ScrollPanel(final int width, final int height, final int stepLength, final int barX, final int margin, final LayoutHint[] constraints) {
        super();
        mode = SCROLLABLE_PANEL;
        setSize(width, height);
        scrollStep = stepLength;
        this.barX = barX;
        this.margin = margin;
        this.constraints = constraints;
    }

    /**
     * イベントリスナーを設定する.
     * @param listener 登録するイベントリスナー
     */
    public final void setListener(final LayoutHint listener) {
        super.setLayout(listener);
        // 再レイアウト
        updateLayout();
    }

    /**
     * パネルに追加情報つきで子を配置する.
     * @param index 追加するインデックス
     * @param item 配置する子
     */
    public final void insertItem(final int index, final Item item) {
        synchronized (items) {
            // Both checks keep every child paired with a constraint slot; with three hints, a
            // fourth insert or an index of 3 is rejected.
            if (index >= constraints.length || items.size() >= constraints.length) {
                throw new IllegalArgumentException("index out of bounds");
            }
            super.insertItem(index, item);
            // 再レイアウト
            layoutDirty = true;
        }
    }

    /**
     * キー操作を処理する.
     * @param key キーコード
     * @return 処理されたら true
     */
    public final boolean handleKey(final int key) {
        boolean handled;
        // The superclass gets the key first, so scroll keys act only when nothing else consumed
        // them and only in scrolling mode.
        if (!(handled = super.handleKey(key)) && mode == SCROLLABLE_PANEL) {
            if (key == scrollUpKey) {
                // Holding the items lock keeps scrollOffset from changing while paint's loop reads
                // it; the key counts as handled even when the content fits and nothing moves.
                synchronized (items) {
                    scrollUp();
                    handled = true;
                }
            } else if (key == scrollDownKey) {
                synchronized (items) {
                    scrollDown();
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * パネルを描画する.
     * @param g グラフィックスコンテキスト
     */
    public final void paint(final Graphics g) {
        // クリップ領域を記憶（スクロール機能用）
        int cX = 0, cY = 0, cW = 0, cH = 0;
        if (mode == SCROLLABLE_PANEL) {
            // 再レイアウト
            if (layoutDirty) {
                updateLayout();
            }
            // The caller's clip is saved so children scrolled outside the panel are cut at its
            // edges, and so the clip can be restored before the bar is drawn.
            cX = g.getClipX();
            cY = g.getClipY();
            cW = g.getClipWidth();
            cH = g.getClipHeight();
            g.setClip(0, 0, width, height);
        }
        // 絶対移動量を記憶
        int offX = g.getTranslateX(), offY = g.getTranslateY();
        // 描画
        synchronized (items) {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                Item item;
                // Null slots are skipped, but i still indexes constraints, so positions follow the
                // insertion slot.
                if ((item = (Item) items.elementAt(i)) != null) {
                    // 絶対座標から算出
                    int x = alignX(item, constraints[i]);
                    // The translate call moves by the difference from the current origin, so each
                    // child lands at offX+x, offY-scrollOffset+y whatever the previous child left;
                    // with offY 10, scrollOffset 20 and y 50 the child origin is 40.
                    int y = alignY(item, constraints[i]);
                    // 相対座標で translate 
                    g.translate(offX + x - g.getTranslateX(), offY - scrollOffset + y - g.getTranslateY());
                    // 描画
                    item.paint(g);
                }
            }
        }
        // translate 値を戻す
        g.translate(offX - g.getTranslateX(), offY - g.getTranslateY());
        // クリップ領域を戻す（スクロール機能用）
        if (mode == SCROLLABLE_PANEL) {
            // The bar is drawn after the clip is restored, so it may lie outside the panel area.
            g.setClip(cX, cY, cW, cH);
            paintScrollBar(g);
        }
    }

    /**
     * レイアウトを調整する.
     */
    private void updateLayout() {
        // スクロール可能でないなら何もしない
        if (mode != SCROLLABLE_PANEL) {
            return;
        }
        // スクロール最小値と最大値を取得
        minOffset = 0;
        // The bounds start as the panel's own rows, so they always cover the visible area, and
        // children only widen them.
        maxExtent = height - 1;
        synchronized (items) {
            for (int i = items.size()-1; i >= 0; i--) {
                Item item = (Item) items.elementAt(i);
                int y = alignY(item, constraints[i]);
                int h = item.getHeight();
                if (y < minOffset) {
                    minOffset = y;
                }
                if (y + h - 1 > maxExtent) {
                    maxExtent = y + h - 1;
                }
            }
        }
        // スクロール可能？
        scrollable = (minOffset < 0 || maxExtent > height - 1);
        if (scrollable) {
            // スクロール位置更新
            scrollOffset = minOffset - margin;
        } else {
            scrollOffset = 0;
        }
        // 更新完了
        layoutDirty = false;
    }

    /**
     * 上スクロールする.
     */
    private void scrollUp() {
        if (scrollable) {
            // The offset is clamped at the top; with step 30, minOffset 0 and margin 5, an offset
            // of 10 becomes -20 and is clamped to -5.
            scrollOffset -= scrollStep;
            if (scrollOffset < minOffset - margin) {
                scrollOffset = minOffset - margin;
            }
        }
    }

    /**
     * 下スクロールする.
     */
    private void scrollDown() {
        if (scrollable) {
            scrollOffset += scrollStep;
            // The limit puts the last content row margin pixels above the bottom edge; with height
            // 100, maxExtent 199 and margin 5, the limit is 105.
            if (scrollOffset > maxExtent - height + 1 + margin) {
                scrollOffset = maxExtent - height + 1 + margin;
            }
        }
    }

    /**
     * スクロールバーをペイントする.
     * @param g グラフィックスオブジェクト
     */
    private void paintScrollBar(final Graphics g) {
        // スクロール可能？
        if (scrollable) {
            // スクロールバーの高さ計算
            int barH = (maxExtent - minOffset + 1 + 2 * margin);
            int rectH = height * height / barH;
            // The thumb's top moves linearly with the scroll position. With height 100, content
            // rows 0..199 and margin 5, barH is 210 and rectH is 47. rectY is 0 at scrollOffset -5
            // and 53 at scrollOffset 105.
            int rectY = (scrollOffset - minOffset + margin) * (height - rectH) / (barH - height);
            // 描画
            g.setColor(scrollLineColor);
            // A full-height track line sits at barX, and the thumb is four one-pixel columns from
            // barX-1 to barX+2 in three colors.
            g.drawLine(barX, 0, barX, height - 1);
            g.setColor(scrollRect1Color);
            g.drawLine(barX - 1, rectY, barX - 1, rectY + rectH - 1);
            g.setColor(scrollRect2Color);
            g.drawLine(barX, rectY, barX, rectY + rectH - 1);
            g.drawLine(barX + 1, rectY, barX + 1, rectY + rectH - 1);
            g.setColor(scrollRect3Color);
            g.drawLine(barX + 2, rectY, barX + 2, rectY + rectH - 1);
        }
    }

    /**
     * 水平方向にアラインさせる.
     * @param item 対象とするアイテム
     * @param c 制約情報
     * @return 配置結果
     */
    private int alignX(final Item item, final LayoutHint c) {
        int x = 0;
        // A null hint, an unknown type or an unknown alignment leaves x at 0; type 0 takes the
        // hint's coordinate, and type 1 aligns within the panel width.
        if (c != null) {
            switch (c.getType()) {
            case 0: // 絶対配置
                x = c.getX();
                break;
            case 1: // 相対配置
                switch (c.getHAlign()) {
                case 1: // 左
                    x = 0;
                    break;
                case 2: // 右
                    // An item wider than the panel gets a negative x here.
                    x = width - item.getWidth();
                    break;
                case 3: // 中央
                    // Integer division rounds down; width 240 and item width 101 give 69.
                    x = (width - item.getWidth()) / 2;
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return x;
    }

    /**
     * 垂直方向にアラインさせる.
     * @param item 対象とするアイテム
     * @param c 制約情報
     * @return 配置結果
     */
    private int alignY(final Item item, final LayoutHint c) {
        int y = 0;
        // The vertical rules mirror alignX; a bottom-aligned or centered item taller than the
        // panel gets a negative y, which updateLayout turns into a negative minOffset so the view
        // can scroll above row 0.
        if (c != null) {
            switch (c.getType()) {
            case 0: // 絶対配置
                y = c.getY();
                break;
            case 1: // 相対配置
                switch (c.getVAlign()) {
                case 1: // 上
                    y = 0;
                    break;
                case 2: // 下
                    y = height - item.getHeight();
                    break;
                case 3: // 中央
                    // With height 100 and item height 41, y is 29.
                    y = (height - item.getHeight()) / 2;
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }
        }
        return y;
    }
}
