/*
 * Holds a quadrilateral as four vertex arrays plus a cached bounding box, and answers point and
 * segment queries against it. The constructor and setVertices write the vertices and then call
 * updateBounds, so minX..maxY match xs and ys. intersectsGeoSegment first rejects segments outside
 * that box. It then tests the end points with the crossing-number test and the edges with the
 * orientation-based segment test.
 */
package sv.jp.nav.map;

import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * 地理座標（経度・緯度）四辺形を管理するクラス.
 * <P>
 * 本クラスは地図座標での四辺形を扱う.
 */
public final class GeodeticArea
{
    /**
     * xs[i], ys[i] is vertex i, and the edges run 0-1, 1-2, 2-3, 3-0; setVertices maps lon to x
     * and lat to y.
     */
    protected long[] xs;
    protected long[] ys;
    protected long minX, maxX;
    protected long minY, maxY;

    public GeodeticArea(long minX, long minY, long maxX, long maxY)
    {
        this.xs = new long[4];
        this.ys = new long[4];

        xs[0] = minX;
        ys[0] = minY;
        xs[1] = maxX;
        ys[1] = minY;
        xs[2] = maxX;
        ys[2] = maxY;
        xs[3] = minX;
        ys[3] = maxY;

        updateBounds();
    }

    // 四辺形（0-1-2-3 の順序）を指定座標で再定義する.
    public final void setVertices(MapPoint p1, MapPoint p2, MapPoint p3, MapPoint p4) {
    	xs[0] = p1.lon; ys[0] = p1.lat;
    	xs[1] = p2.lon; ys[1] = p2.lat;
    	xs[2] = p3.lon; ys[2] = p3.lat;
    	xs[3] = p4.lon; ys[3] = p4.lat;
    	updateBounds();
    }

    // 指定線分が四辺形のいずれかの辺と交差するか調べる.
    public final boolean intersectsSegment( long x1, long y1, long x2, long y2 )
    {
    	if (segmentsIntersect(xs[0], ys[0], xs[1], ys[1], x1, y1, x2, y2)) return true;
    	if (segmentsIntersect(xs[1], ys[1], xs[2], ys[2], x1, y1, x2, y2)) return true;
    	if (segmentsIntersect(xs[2], ys[2], xs[3], ys[3], x1, y1, x2, y2)) return true;
    	if (segmentsIntersect(xs[3], ys[3], xs[0], ys[0], x1, y1, x2, y2)) return true;
    	return false;
    }

    /**
     * Returns the sign of the cross product: for A=(0,0), B=(10,0), C=(0,5) it is 0*0-5*10=-50,
     * giving -1. For a collinear C the result is -1 behind A, 0 on segment AB and 1 past B.
     */
    private static int orientation( long ax, long ay, long bx, long by, long cx, long cy )
    {
        long abx = bx - ax;
        long aby = by - ay;
        long acx = cx - ax;
        long acy = cy - ay;

        double v = acx * aby - acy * abx; /* ベクトル(AB)とベクトル(AC)の外積 */
        if ( v == 0.0 ) { /* ベクトル(AC)はベクトル(AB)と平行 */
            /* ベクトル(AC)とベクトル(AB)の内積を求める */
            v = acx * abx + acy * aby;
            if ( v > 0.0 ) { /* ベクトル(AC)とベクトル(AB)が同じ向き */
                // Collinear examples with A=(0,0), B=(10,0): C=(5,0) gives (5-10)*10=-50, which is
                // cleared to 0; C=(15,0) gives 50, so 1.
                v = (acx - abx) * abx + (acy - aby) * aby;
                if ( v < 0.0 ) /* ベクトル(BC)とベクトル(BA)が同じ向き */
                    v = 0.0;
            }
        }
        return ( v < 0.0 ) ? -1 : ((v > 0.0 ) ? 1 : 0 );
    }

    private static boolean segmentsIntersect( long ax1, long ay1, long ax2, long ay2,
            long bx1, long by1, long bx2, long by2 )
    {
        // Each segment's end points must straddle or touch the other's line, so touching and
        // overlapping collinear segments count as intersecting. Collinear disjoint segments give
        // 1*1 and fail.
        if ( (orientation(ax1, ay1, ax2, ay2, bx1, by1) * orientation(ax1, ay1, ax2, ay2, bx2, by2) <= 0)
                && (orientation(bx1, by1, bx2, by2, ax1, ay1) * orientation(bx1, by1, bx2, by2, ax2, ay2) <= 0) ) {
            return true;
        } else {
            return false;
        }
    }

    // 交差数判定による、四角形の内部に座標が含まれるか
    public final boolean containsPoint( long x, long y )
    {
        boolean result = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            // The half-open range counts a vertex on the ray once and skips horizontal edges,
            // which also keeps ys[j]-ys[i] nonzero for the division below.
            if ( ((ys[i] <= y) && (y < ys[j])) || ((ys[j] <= y) && (y < ys[i])) ) {
                // Toggles when the edge crosses y to the right of x, with truncating division. For
                // the 0..10 square, (5,5) crosses edge 1-2 and is inside, while (10,5) crosses
                // nothing and is outside.
                if ( x < ((xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i] ) ) {
                    result = !result;
                }
            }
        }
        return result;
    }

    // Point の衝突チェック
    public final boolean containsGeoPoint( GeoPoint point )
    {
        // Uses the same crossing test on the point's metre fields; a null point counts as outside.
        if ( point == null ) return false;
        long x = point.xMeters;
        long y = point.yMeters;

        boolean result = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            if ( ((ys[i] <= y) && (y < ys[j])) || ((ys[j] <= y) && (y < ys[i])) ) {
                if ( x < ((xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i] ) ) {
                    result = !result;
                }
            }
        }
        return result;
    }

    // Line の衝突チェック
    public final boolean intersectsGeoSegment(GeoPoint p1, GeoPoint p2)
    {
        if ( (p1==null) || (p2==null) ) return false;
        long x1 = p1.xMeters;
        long y1 = p1.yMeters;
        long x2 = p2.xMeters;
        long y2 = p2.yMeters;

        // Both end points lie beyond the same side of the cached box, so the costlier tests are
        // skipped.
        if ( ((x1 < minX) && (x2 < minX))
            || ((x1 > maxX) && (x2 > maxX))
            || ((y1 < minY) && (y2 < minY))
            || ((y1 > maxY) && (y2 > maxY)) ) {
            return false;
        }

        if ( containsPoint( x1, y1 )
            || containsPoint( x2, y2 )
            || intersectsSegment( x1, y1, x2, y2 ) ) {
             return true;
        }
        return false;
    }

    private void updateBounds()
    {
        minX = Math.min( xs[0], Math.min( xs[1], Math.min( xs[2], xs[3] ) ) );
        maxX = Math.max( xs[0], Math.max( xs[1], Math.max( xs[2], xs[3] ) ) );
        minY = Math.min( ys[0], Math.min( ys[1], Math.min( ys[2], ys[3] ) ) );
        maxY = Math.max( ys[0], Math.max( ys[1], Math.max( ys[2], ys[3] ) ) );
    }

    /**
     * MapPointオブジェクトに最大/最小値を経度緯度で設定する.
     * @param min 最小
     * @param max 最大
     */
    public final void getBounds( MapPoint min, MapPoint max )
    {
        // Recomputes the extremes that updateBounds caches; setLonLat leaves the screen
        // coordinates and heading of min and max unchanged.
        final long newMinX = Math.min( xs[0], Math.min( xs[1], Math.min( xs[2], xs[3] ) ) );
        final long newMaxX = Math.max( xs[0], Math.max( xs[1], Math.max( xs[2], xs[3] ) ) );
        final long newMinY = Math.min( ys[0], Math.min( ys[1], Math.min( ys[2], ys[3] ) ) );
        final long newMaxY = Math.max( ys[0], Math.max( ys[1], Math.max( ys[2], ys[3] ) ) );
        min.setLonLat( newMinX, newMinY );
        max.setLonLat( newMaxX, newMaxY );
    }

    @Override
    public final String toString()
    {
        return new StringBuffer("GeodeticArea : [ ").append(xs[0]).append(", ").append(ys[0]).append("] ")
        .append("[").append(xs[1]).append(", ").append(ys[1]).append("] ")
        .append("[").append(xs[2]).append(", ").append(ys[2]).append("] ")
        .append("[").append(xs[3]).append(", ").append(ys[3]).append("] ")
        .toString();
    }
}
