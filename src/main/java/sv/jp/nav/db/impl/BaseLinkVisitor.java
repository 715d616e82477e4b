/*
 * Base for a quad-tree node set that splits space at an origin into four quadrants. setOrigin
 * fixes the split point, quadrantOf assigns a point to a quadrant, and visitLinks passes a link's
 * start, end and each shape point to the subclass's visit.
 */
package sv.jp.nav.db.impl;

import sv.jp.nav.db.NodeSet;
import sv.jp.nav.fndt.geo.GeoPoint;

abstract class BaseLinkVisitor implements NodeSet {
    protected QuadNode parent = null;

    protected double originX;
    protected double originY;
    protected short linkCount;

    public BaseLinkVisitor() {
    }

    public void reset() {
        originX = 0;
        originY = 0;
        linkCount = 0;
    }

    public abstract int getLinkCount();

    public NodeSet getParent() {
        return parent;
    }

    void setOrigin(double x, double y) {
        originX = x;
        originY = y;
    }

    void setParent(QuadNode parent) {
        this.parent = parent;
    }

    public int select(RoadLink[] array, int count) {
        return count;
    }

    /**
     * A point on a split line goes to the lower index. For example, dx = 0 and dy = 5 gives 1, and
     * dx = 3 and dy = -2 gives 2.
     */
    protected final int quadrantOf(GeoPoint position) {
        if (position == null) {
            return -1;
        }

        final double dx = position.xMeters - originX;
        final double dy = position.yMeters - originY;

        if (dx <= 0) {
            return dy <= 0 ? 0 : 1;
        }

        return dy <= 0 ? 2 : 3;
    }

    protected abstract NodeSet findAt(GeoPoint position);

    protected abstract int visit(double x, double y, GeoPoint point, RoadLink link);

    protected final void visitLinks(double x, double y, RoadLink link) {
        // Start and end points
        visit(x, y, link.getStart(), link);
        visit(x, y, link.getEnd(), link);

        // Shape
        final GeoPoint[] shape = link.getShape();
        if (shape != null) {
            for (int i = 0; i < shape.length; ++i) {
                visit(x, y, shape[i], link);
            }
        }
    }
}
