package sv.jp.nav.map;

import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * 表示座標点と値を保持する.
 */
public final class MapEntry
{
    /** 種別 */
    public byte kind;

    /** 位置 */
    public GeoPoint position;

    /** 値（方位など） */
    public int value;

    /** 表示座標X */
    public int screenX;

    /** 表示座標Y */
    public int screenY;

    /** 表示方位に対する相対角度 */
    public int relativeAngle;

}
