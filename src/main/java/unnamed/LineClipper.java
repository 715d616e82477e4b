package unnamed;

/** 
 * A line clip algorithm for clipping <strong>lines</strong> (not polilines) to 
 * a rectangular clip area.
 */
public final class LineClipper {

    /** 
     * Intersects the line [from,to] with the row edge y=val and sets out
     * to the intersection if its x lies in [vmin,vmax].
     */

    private static final boolean clipToRowEdge(Point out,
                                           Point from, 
                                           Point to, 
                                           int val, 
                                           int vmin, int vmax) {
        // Calculate intersection x1 with edge y=val.   
        // Clip if intersection x1 is outside line.
        int dvert = to.gridY - from.gridY;
        if (dvert == 0) {
            return false;
        }
        int dhor = to.gridX - from.gridX;

        int xgrid = from.gridX + (val - from.gridY) * dhor / dvert;
        if (xgrid >= vmin && xgrid <= vmax) {
            out.setGrid(xgrid, val);
            return true;
        }
        return false;
    }

    /** 
     * Intersects the line [from,to] with the column edge x=val and sets out
     * to the intersection if its y lies in [hmin,hmax].
     */
    private static final boolean clipToColumnEdge(Point out,
                                              Point from, 
                                              Point to, 
                                              int val, 
                                              int hmin, int hmax) {
        // Calculate intersection y1 with edge x=val
        // Clip if intersection y1 is outside line.
        int dhor = to.gridX - from.gridX;
        if (dhor == 0) {
            return false;
        }
        int dvert = to.gridY - from.gridY;

        int ygrid = from.gridY + (val - from.gridX) * dvert / dhor;
        if (ygrid >= hmin && ygrid <= hmax) {
            out.setGrid(val, ygrid);
            return true;
        }
        return false;
    }
    
    /** 
     * Sets out to the end point to, clipped to the area of colCount x
     * rowCount. Returns true only if to lies outside the area and an
     * intersection with an edge was found.
     */
    public static final boolean clipLine(Point out,
                                         Point from, 
                                         Point to, 
                                         int colCount, int rowCount) {
        
        boolean clipped = false;
        if (to.gridX < 0) {
            // left
            if (to.gridY < 0) {
                // top-left
                clipped = clipToColumnEdge(out, from, to, 0, 0, rowCount)
                    || clipToRowEdge(out, from, to, 0, 0, colCount);
            } else if (to.gridY < rowCount) {
                clipped = clipToColumnEdge(out, from, to, 0, 0, rowCount);
            } else {
                // bottom-left
                clipped = clipToColumnEdge(out, from, to, 0, 0, rowCount)
                    || clipToRowEdge(out, from, to, rowCount, 0, colCount);
            }
        } else if (to.gridX < colCount) {
            // center x
            if (to.gridY < 0) {
                clipped = clipToRowEdge(out, from, to, 0, 0, colCount);
            } else if (to.gridY < rowCount) {
                // no clipping required.
                out.setGrid(to.gridX, to.gridY);
            } else {
                // bottom
                clipped = clipToRowEdge(out, from, to, rowCount, 0, colCount);
            }
        } else {
            // right
            // top-right
            if (to.gridY < 0) {
                clipped = clipToColumnEdge(out, from, to, colCount, 0, rowCount)
                    || clipToRowEdge(out, from, to, 0, 0, colCount);
            } else if (to.gridY < rowCount) {
                clipped = clipToColumnEdge(out, from, to, colCount, 0, rowCount);
            } else {
                // bottom-right
                clipped = clipToColumnEdge(out, from, to, colCount, 0, rowCount)
                    || clipToRowEdge(out, from, to, rowCount, 0, colCount);
            }
        }
        return clipped;
    }
}
