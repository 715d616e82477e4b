/*
 * Interior node of a quadtree over projected points, with four child slots filled lazily from
 * WorldState's tiles as points are inserted. processPoint picks a quadrant with quadrantOf and
 * creates the child centred half an extent away. It then recurses with halved extents and adds the
 * child's returned count to level. childFor descends along the same quadrants and falls back to
 * owner when a slot is empty. replaceChild swaps a SegmentList child for a fresh tile, and
 * findIndex visits the children in the order south-east, south-west, north-east, north-west.
 */
package unnamed;

public final class QuadTreeNode extends SpatialNode implements SelectionCursor
{
    private SpatialNode southEast;
    private SpatialNode southWest;
    private SpatialNode northEast;
    private SpatialNode northWest;
    
    public QuadTreeNode() {
        super();
        // A new node has no owner until the parent that creates it calls setOwner.
        this.owner = null;
        this.northEast = null;
        this.southEast = null;
        this.northWest = null;
        this.southWest = null;
    }
    
    /**
     * Drops only the child links; x, y, owner and level keep their values, and callers that fetch
     * a tile set the ones they need.
     */
    public final void reset() {
        this.northEast = null;
        this.southEast = null;
        this.northWest = null;
        this.southWest = null;
    }
    
    /**
     * Returns level, which processPoint raises by each count a child returns.
     */
    public final int count() {
        return this.level;
    }
    
    /**
     * Returns the owner node, which childFor uses as the fallback when a quadrant is empty.
     */
    public final SelectionCursor next() {
        return this.owner;
    }
    
    public final boolean hasNext() {
        return false;
    }
    
    /**
     * Passes the running value n through each present child in turn and returns the last result;
     * empty slots are skipped.
     */
    public final int findIndex(final MapNode[] array, int n) {
        if (this.southEast != null) {
            n = this.southEast.findIndex(array, n);
        }
        if (this.southWest != null) {
            n = this.southWest.findIndex(array, n);
        }
        if (this.northEast != null) {
            n = this.northEast.findIndex(array, n);
        }
        if (this.northWest != null) {
            n = this.northWest.findIndex(array, n);
        }
        return n;
    }
    
    /**
     * Takes tile 0 from WorldState, resets it, copies owner and centre from the SegmentList, and
     * links it into the slot that held that list. If no slot matches, the tile is still returned
     * but not linked.
     */
    public final SpatialNode replaceChild(final SegmentList segmentList) {
        final SpatialNode tile;
        (tile = WorldState.getInstance().getTile(0)).reset();
        tile.owner = segmentList.owner;
        tile.x = segmentList.x;
        tile.y = segmentList.y;
        if (this.southEast == segmentList) {
            this.southEast = tile;
        }
        else if (this.southWest == segmentList) {
            this.southWest = tile;
        }
        else if (this.northWest == segmentList) {
            this.northWest = tile;
        }
        else if (this.northEast == segmentList) {
            this.northEast = tile;
        }
        return tile;
    }
    
    public final SelectionCursor childFor(final ProjectedPoint projectedPoint) {
        SelectionCursor cursor = null;
        if (!this.isRoot()) {
            cursor = this;
        }
        else {
            // Quadrant codes match processPoint: 0 south-west, 1 north-west, 2 north-east, 3
            // south-east; any other code leaves cursor null.
            switch (this.quadrantOf(projectedPoint)) {
                case 0: {
                    if (this.southWest != null) {
                        cursor = this.southWest.childFor(projectedPoint);
                        break;
                    }
                    cursor = this.next();
                    break;
                }
                case 1: {
                    if (this.northWest != null) {
                        cursor = this.northWest.childFor(projectedPoint);
                        break;
                    }
                    cursor = this.next();
                    break;
                }
                case 2: {
                    if (this.northEast != null) {
                        cursor = this.northEast.childFor(projectedPoint);
                        break;
                    }
                    cursor = this.next();
                    break;
                }
                case 3: {
                    if (this.southEast != null) {
                        cursor = this.southEast.childFor(projectedPoint);
                        break;
                    }
                    cursor = this.next();
                    break;
                }
            }
        }
        return cursor;
    }
    
    /**
     * n and n2 are the half extents of this node, and a new child is centred that far away. For
     * example, centre (0, 0) with n = n2 = 100 puts the north-east child at (100, 100), which is
     * then called with 50 and 50.
     */
    public final int processPoint(final double n, final double n2, final ProjectedPoint projectedPoint, final MapNode mapNode) {
        int n3 = 0;
        switch (this.quadrantOf(projectedPoint)) {
            case 0: {
                if (this.southWest == null) {
                    (this.southWest = WorldState.getInstance().getTile(1)).setPosition(this.x - n, this.y - n2);
                    this.southWest.setOwner(this);
                }
                n3 = this.southWest.processPoint(n / 2.0, n2 / 2.0, projectedPoint, mapNode);
                break;
            }
            case 1: {
                if (this.northWest == null) {
                    (this.northWest = WorldState.getInstance().getTile(1)).setPosition(this.x - n, this.y + n2);
                    this.northWest.setOwner(this);
                }
                n3 = this.northWest.processPoint(n / 2.0, n2 / 2.0, projectedPoint, mapNode);
                break;
            }
            case 2: {
                if (this.northEast == null) {
                    (this.northEast = WorldState.getInstance().getTile(1)).setPosition(this.x + n, this.y + n2);
                    this.northEast.setOwner(this);
                }
                n3 = this.northEast.processPoint(n / 2.0, n2 / 2.0, projectedPoint, mapNode);
                break;
            }
            case 3: {
                if (this.southEast == null) {
                    (this.southEast = WorldState.getInstance().getTile(1)).setPosition(this.x + n, this.y - n2);
                    this.southEast.setOwner(this);
                }
                n3 = this.southEast.processPoint(n / 2.0, n2 / 2.0, projectedPoint, mapNode);
                break;
            }
        }
        // Every ancestor on the path adds the same count, so level totals the counts inserted
        // beneath this node.
        this.level += n3;
        return n3;
    }
    
    public final void setPosition(final double x, final double y) {
        this.x = x;
        this.y = y;
    }
    
    public final void setOwner(final QuadTreeNode owner) {
        this.owner = owner;
    }
    
    public final boolean isRoot() {
        return true;
    }
}
