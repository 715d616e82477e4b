package sv.jp.nav.map;

import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * 表示座標点と表示矩形領域を保持する.
 */
public final class MapEntry
{
    /** 種別 */
    public byte kind;

    /** 位置 */
    public GeoPoint position;

    /** 矩形領域（左） */
    public int left;

    /** 矩形領域（上） */
    public int top;

    /** 矩形領域（右） */
    public int right;

    /** 矩形領域（下） */
    public int bottom;

}
