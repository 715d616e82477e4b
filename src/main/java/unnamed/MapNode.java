/*
 * Holds one map element's geometry, bit-packed flags and attributes, and short references to other
 * elements and to names, which are looked up in the WorldState singleton when needed. Reference
 * fields use -1 for none; each setter stores its argument minus one, so callers pass one-based
 * references and 0 means none. getPosition resolves and caches the end position from the
 * referenced to-element. computeLength walks from position through the optional path points to
 * that end position.
 */
package unnamed;

public final class MapNode
{
    /**
     * Bit 0 is read by isOneway and bit 3 by isTunnel.
     */
    public short flags;
    /**
     * Bits 0 to 3 and bit 6 are read by the is* tests below.
     */
    public short attributes;
    public short nodeId;
    public short highwayType;
    public int index;
    public int lengthMeters;
    public int cost;
    public int score;
    public ProjectedPoint position;
    public ProjectedPoint resolvedPosition;
    public ProjectedPoint[] path;
    /**
     * Holds a one-based input minus one; -1 means no reference.
     */
    private short fromNodeRef;
    private short toNodeRef;
    private short nameRef;
    private short linkRef;
    /**
     * Changed by setAttribute and clearAttribute; getPosition also sets bit 2.
     */
    public byte attributeMask;
    public byte layer;
    public byte level;
    public byte hidden;
    public byte direction;
    public byte roundaboutFlag;
    public byte accessFlag;
    
    public MapNode(final short nodeId) {
        super();
        this.position = null;
        this.resolvedPosition = null;
        this.path = null;
        this.flags = 0;
        this.attributes = 0;
        this.direction = 0;
        this.attributeMask = 0;
        this.roundaboutFlag = 0;
        this.accessFlag = 0;
        final short n = -1;
        this.linkRef = n;
        this.toNodeRef = n;
        this.fromNodeRef = n;
        this.nameRef = n;
        this.score = 0;
        this.nodeId = nodeId;
    }
    
    public final boolean isRoutable() {
        return this.highwayType != 44;
    }
    
    /**
     * ORs bits in, so repeated calls accumulate.
     */
    public final void setAttribute(final byte b) {
        this.attributeMask |= b;
    }
    
    public final void clearAttribute(final byte b) {
        // The complement is cast back to byte so that only the given bits are cleared; e.g. mask 6
        // with b = 2 leaves 4.
        this.attributeMask &= (byte)(~b);
    }
    
    public final boolean isOneway() {
        return (this.flags & 0x1) != 0x0;
    }
    
    public final boolean isTunnel() {
        return (this.flags >> 3 & 0x1) != 0x0;
    }
    
    public final boolean isBridge() {
        return (this.attributes & 0x1) != 0x0;
    }
    
    public final boolean isRoundabout() {
        return (this.attributes >> 1 & 0x1) != 0x0;
    }
    
    public final boolean isTollRoad() {
        return (this.attributes >> 2 & 0x1) != 0x0;
    }
    
    public final boolean isPedestrianOnly() {
        return (this.attributes >> 3 & 0x1) != 0x0;
    }
    
    public final boolean isHighSpeed() {
        return (this.attributes >> 6 & 0x1) != 0x0;
    }
    
    public final boolean isTurnRestricted() {
        return this.roundaboutFlag != 0;
    }
    
    public final MapNode getFromNode() {
        // -1 skips the WorldState lookup; getNode may still return null for a set reference.
        if (this.fromNodeRef != -1) {
            return WorldState.getInstance().getNode(this.fromNodeRef);
        }
        return null;
    }
    
    public final MapNode getToNode() {
        if (this.toNodeRef != -1) {
            return WorldState.getInstance().getNode(this.toNodeRef);
        }
        return null;
    }
    
    public final boolean isAccessible() {
        return this.accessFlag != 0;
    }
    
    public final String getName() {
        if (this.nameRef != -1) {
            return WorldState.getInstance().getName(this.nameRef);
        }
        return null;
    }
    
    public final ProjectedPoint getPosition() {
        // After the first successful resolve the cached point is returned, so the lookup and the
        // attribute change are not repeated.
        if (this.resolvedPosition != null) {
            return this.resolvedPosition;
        }
        if (this.toNodeRef != -1 && WorldState.getInstance().getNode(this.toNodeRef) != null) {
            final MapNode node;
            // When both elements share a level, bit 2 of attributeMask is set before the other
            // element's position is cached.
            if ((node = WorldState.getInstance().getNode(this.toNodeRef)).level == this.level) {
                this.setAttribute((byte)2);
            }
            this.resolvedPosition = node.position;
            return this.resolvedPosition;
        }
        return null;
    }
    
    public final boolean isVisible() {
        return this.hidden == 0;
    }
    
    /**
     * Returns -1 when either end is missing; otherwise returns the sum of GeoMath.distance over
     * consecutive points, each distance truncated to int.
     */
    public final int computeLength() {
        int n = -1;
        if (this.position != null && this.getPosition() != null) {
            n = 0;
            ProjectedPoint projectedPoint = this.position;
            ProjectedPoint projectedPoint2 = null;
            int length = 0;
            if (this.path != null) {
                length = this.path.length;
            }
            // Runs one step past the path: with two path points it adds position to path[0],
            // path[0] to path[1], then path[1] to the end position.
            for (int i = 0; i <= length; ++i) {
                if (i == length) {
                    projectedPoint2 = this.getPosition();
                }
                else {
                    projectedPoint2 = this.path[i];
                }
                n += (int)GeoMath.distance(projectedPoint, projectedPoint2);
                projectedPoint = projectedPoint2;
            }
        }
        return n;
    }
    
    /**
     * Clears geometry, flags and references as the constructor does, but leaves nodeId,
     * highwayType, attributeMask, index, lengthMeters, cost, layer, level and hidden unchanged.
     */
    public final void reset() {
        this.position = null;
        this.resolvedPosition = null;
        this.path = null;
        this.flags = 0;
        this.attributes = 0;
        this.direction = 0;
        this.accessFlag = 0;
        this.roundaboutFlag = 0;
        final short n = -1;
        this.linkRef = n;
        this.toNodeRef = n;
        this.fromNodeRef = n;
        this.nameRef = n;
        this.score = 0;
    }
    
    /**
     * Stores the argument minus one: 5 becomes 4, and 0 becomes -1, meaning no name.
     */
    public final void setNameRef(final short nameRef) {
        this.nameRef = nameRef;
        --this.nameRef;
    }
    
    public final void setLinkRef(final short linkRef) {
        this.linkRef = linkRef;
        --this.linkRef;
    }
    
    public final void setFromNodeRef(final short fromNodeRef) {
        this.fromNodeRef = fromNodeRef;
        --this.fromNodeRef;
    }
    
    public final void setToNodeRef(final short toNodeRef) {
        this.toNodeRef = toNodeRef;
        --this.toNodeRef;
    }
}
