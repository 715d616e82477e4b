package sv.jp.nav.map;

/**
 * 描画処理のインターフェース。
 */
public interface MapRenderer extends MapListener
{
    /**
     * 座標（スクリーン座標系）から、対応する地図上の座標を返す。
     * @param x スクリーン上の座標X。
     * @param y スクリーン上の座標Y。
     * @return 対応する地図上の座標。
     */
    MapPoint pointAt(final int x, final int y);

    /**
     * 画面の表示更新をリクエストする。
     */
    void repaint();

    /**
     * リソースを破棄する。
     */
    void dispose();
}
