/*
 * Leaf of a spatial index that stores distinct map nodes in an array, counting them in the
 * inherited level field. Arrays are taken from and returned to a static pool shared by all
 * instances, matched by exact length. When a leaf holding more than 10 nodes receives a point
 * beyond the view width or height, it asks its owner to expand and reinserts its nodes into the
 * node that comes back.
 */
package unnamed;

import java.util.Vector;

public final class SegmentList extends SpatialNode implements SelectionCursor {

    private static  Vector pool = new Vector();

    private MapNode[] segments;

    { this.segments = this.allocateArray(10); }

    /**
     * Takes the first pooled array of exactly n slots, clearing it before reuse; otherwise
     * allocates a new one.
     */
    private MapNode[] allocateArray(int n) {

        MapNode[] array = null;

        for(int i = 0; i < pool.size() && array == null; ++i) {

            MapNode[] candidate = (MapNode[]) pool.elementAt(i);

            if (candidate.length == n) {

                pool.removeElementAt(i);

                for(int j = 0; j < n; ++j) {
                    candidate[j] = null;
                }

                array = candidate;
            }
        }

        if (array == null) {
            array = new MapNode[n];
        }

        return array;
    }

    public final void reset() {
        clearSegments();
    }

    public final int count() {
        return this.level;
    }

    public final boolean hasNext() {
        return true;
    }

    /**
     * Copies the stored nodes into arr starting at idx and returns the index after the last one
     * written.
     */
    public final int findIndex(MapNode[] arr, int idx) {
        for(int i = 0; i < this.level; ++i) {
            arr[idx] = this.segments[i];
            ++idx;
        }

        return idx;
    }

    /**
     * Returns how many entries were added: 0 or 1 when appending, or the expanded node's count
     * minus this leaf's count after a split.
     */
    public final int processPoint(double x, double y, ProjectedPoint point, MapNode n) {

        if (!(level > 10 && (x > WorldState.viewWidth || y > WorldState.viewHeight))) {
            return appendSegment(n);

        } else {
            SpatialNode root = owner.expand(this);

            for(int i = 0; i < level; ++i) {
                root.processNode(x, y,segments[i]);
            }

            root.processPoint(x, y, point, n);
            return root.count() - level;
        }
    }

    private int appendSegment(MapNode n) {

        try {
            if (containsSegment(n)) {
                return 0;
            }

            this.segments[this.level] = n;
            ++this.level;

        } catch (IndexOutOfBoundsException e) {

            // Growth is driven by the failed store: the full array goes to the pool and one of
            // double length (10, 20, 40...) replaces it.
            MapNode[] live = this.segments;

            pool.addElement(live);

            MapNode[] extended = allocateArray(this.segments.length * 2);

            System.arraycopy(this.segments, 0, extended, 0, this.segments.length);

            this.segments = extended;
            this.segments[this.level] = n;
            ++this.level;
        }

        return 1;
    }

    private boolean containsSegment(MapNode n) {
        for (int i = 0; i < this.level; ++i) {
            if (this.segments[i] == n) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the array at its current length; only the entries and the count are reset.
     */
    private void clearSegments() {
        if (this.segments != null) {
            for (int i = 0; i < this.segments.length; ++i) {
                this.segments[i] = null;
            }

            this.level = 0;
        }
    }

    public final SelectionCursor childFor(ProjectedPoint p) {
        return this;
    }

    /**
     * Drops every pooled array; arrays held by live lists are not touched.
     */
    public static final void clearPool() {
        pool.removeAllElements();
    }
}
