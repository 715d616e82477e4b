/*
 * Moves the end of a segment onto the border of the rectangle from (0,0) to (width,height) when
 * that end lies outside it. clipSegment picks which edges to test from the region the end point
 * falls in. The two helpers intersect the line through start and end with one horizontal or
 * vertical edge, write the hit into dest and report whether it landed within the edge's range.
 */
package sv.jp.nav.map.plg.impl.util;

import sv.jp.nav.map.MapPoint;

public final class LineClipper {
    /**
     * The integer division truncates, so start (0,0), end (10,30) and y 20 give x = 200/30 = 6. It
     * fails when the segment is horizontal or x falls outside the inclusive range xleft..xright,
     * and dest is left untouched.
     */
    private static final boolean clipToYEdge(final MapPoint dest, final MapPoint start, final MapPoint end, final int y, final int xleft, final int xright) {
        final int dy = end.y - start.y;
        if (dy == 0) {
            return false; // parallel
        }
        final int x = start.x + (y - start.y) * (end.x - start.x) / dy;
        if ((x < xleft) || (x > xright)) {
            return false;
        } // no intersection
        dest.setXY(x, y);
        return true;
    }

    private static final boolean clipToXEdge(final MapPoint dest, final MapPoint start, final MapPoint end, final int x, final int yup, final int ydown) {
        final int dx = end.x - start.x;
        if (dx == 0) {
            return false; // parallel
        }
        final int y = start.y + (x - start.x) * (end.y - start.y) / dx;
        if ((y < yup) || (y > ydown)) {
            return false;
        } // no intersection
        dest.setXY(x, y);
        return true;
    }

    /**
     * Corner regions test the vertical edge first and fall back to the horizontal one. Example:
     * start (10,10), end (-10,30) in a 100 by 100 area puts the end to the left, so clipToXEdge
     * gives y = 10 + (-10*20)/-20 = 20, dest (0,20) and true.
     */
    public static final boolean clipSegment(final MapPoint dest, final MapPoint start, final MapPoint end, final int width, final int height) {
        boolean clipped = false;
        if (end.x < 0) { // to the left
            if (end.y < 0) { // left-above
                clipped = clipToXEdge(dest, start, end, 0, 0, height) || clipToYEdge(dest, start, end, 0, 0, width);
            }
            else if (end.y < height) { // left
                clipped = clipToXEdge(dest, start, end, 0, 0, height);
            }
            else { // left - below
                clipped = clipToXEdge(dest, start, end, 0, 0, height) || clipToYEdge(dest, start, end, height, 0, width);
            }
        }
        else if (end.x < width) { // between x
            if (end.y < 0) { // above
                clipped = clipToYEdge(dest, start, end, 0, 0, width);
            }
            else if (end.y < height) { // between y: end point is kept, reported as not clipped
                dest.setXY(end.x, end.y);
            }
            else { // below
                clipped = clipToYEdge(dest, start, end, height, 0, width);
            }
        }
        else { // to the right
            if (end.y < 0) { // right above
                clipped = clipToXEdge(dest, start, end, width, 0, height) || clipToYEdge(dest, start, end, 0, 0, width);
            }
            else if (end.y < height) { // right
                clipped = clipToXEdge(dest, start, end, width, 0, height);
            }
            else { // right below
                clipped = clipToXEdge(dest, start, end, width, 0, height) || clipToYEdge(dest, start, end, height, 0, width);
            }
        }
        return clipped;
    }
}
