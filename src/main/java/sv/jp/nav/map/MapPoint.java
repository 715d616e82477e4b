package sv.jp.nav.map;

/**
 * 基本的な地図データの型：座標点
 * <P>
 * この型はスクリーン上の座標と経度緯度の両方を格納できる.
 */
public final class MapPoint {

    /**
     * 点のX座標
     */
    public int x = 0;

    /**
     * 点のY座標
     */
    public int y = 0;

    /**
     * 点の経度.
     */
    public long lon = 0;

    /**
     * 点の緯度.
     */
    public long lat = 0;

    /**
     * 点の方位（度）
     */
    public int heading = 0;

    public MapPoint() {
    }

    /**
     * 指定された点の内容をすべてコピーする.
     *
     * @param p コピー元のMapPoint
     */
    public final void copyFrom(final MapPoint p) {
        // Throws NullPointerException when p is null.
        this.x = p.x;
        this.y = p.y;
        this.lon = p.lon;
        this.lat = p.lat;
        this.heading = p.heading;
    }

    /**
     * 座標を設定する.
     *
     * @param x1 X座標
     * @param y1 Y座標
     */
    public final void setXY(final int x1, final int y1) {
        // Only the screen coordinates change. lon, lat and heading keep their values.
        this.x = x1;
        this.y = y1;
    }

    /**
     * 経度緯度を設定する.
     *
     * @param lon1 経度
     * @param lat1 緯度
     */
    public final void setLonLat(final long lon1, final long lat1) {
        // Only lon and lat change. The screen coordinates and heading keep their values.
        this.lon = lon1;
        this.lat = lat1;
    }
}
