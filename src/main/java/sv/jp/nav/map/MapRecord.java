package sv.jp.nav.map;

import sv.jp.nav.fndt.geo.GeoPoint;

public final class MapRecord
{
    /** 表示状態 */
    public boolean visible;

    /** カテゴリ */
    public byte category;

    /** 描画優先度 */
    public byte priority;

    /** モード */
    public byte mode;

    /** 状態 */
    public byte state;

    /** 表示座標X1 */
    public short screenX1;

    /** 表示座標Y1 */
    public short screenY1;

    /** 表示座標X2 */
    public short screenX2;

    /** 表示座標Y2 */
    public short screenY2;

    /** 外包矩形領域（最小経度） */
    public long minLon;

    /** 外包矩形領域（最小緯度） */
    public long minLat;

    /** 外包矩形領域（最大経度） */
    public long maxLon;

    /** 外包矩形領域（最大緯度） */
    public long maxLat;

    /**
     * カテゴリ、外包矩形、表示優先度、可視状態をすべて設定する.
     * @param category カテゴリ.
     * @param min 最小.
     * @param max 最大.
     * @param priority 表示優先度.
     * @param visible 可視状態.
     */
    public final void setFromPoints( final byte category,
                                     final GeoPoint min,
                                     final GeoPoint max,
                                     final byte priority,
                                     final boolean visible )
    {
        // Bounds are stored as given and are not reordered. mode, state and the screen end points
        // are left unchanged. A null min or max throws NullPointerException.
        this.visible = visible;
        this.category = category;

        this.minLon = min.xMeters;
        this.minLat = min.yMeters;
        this.maxLon = max.xMeters;
        this.maxLat = max.yMeters;

        this.priority = priority;
    }

   /**
     * カテゴリと外包矩形を設定する.
     * @param category カテゴリ.
     * @param minLon 経度 最小.
     * @param minLat 緯度 最小.
     * @param maxLon 経度 最大.
     * @param maxLat 緯度 最大.
     */
    public final void setBounds( final byte category,
    		final long minLon,
    		final long minLat,
    		final long maxLon,
    		final long maxLat )
    {
        // visible and priority keep their old values, as do mode, state and the screen end points.
        this.category = category;

        this.minLon = minLon;
        this.minLat = minLat;
        this.maxLon = maxLon;
        this.maxLat = maxLat;
    }

}
