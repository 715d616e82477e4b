/*
 * Holds one road link: its geometry, packed attribute bits, and the indexes of the previous link,
 * next link, name and ref, which are resolved through the NavData singleton. MapLoader fills a
 * link through the package-private setters, which store each index minus one, so a raw 0 becomes
 * -1 (none). getEnd can take a missing end from the next link, and getLength builds on it.
 */
package sv.jp.nav.db.impl;

import sv.jp.nav.fndt.geo.GeoMath;
import sv.jp.nav.fndt.geo.GeoPoint;

/**
 * Road link.
 */
public final class RoadLink {
    /**
     * Pooled per index: reset() clears geometry, type, flags and links, but id, level, layer,
     * oneWay, remainingMinutes, remainingMetres, cost and bits keep their last values.
     */
    private GeoPoint start = null;
    private GeoPoint end = null;
    private GeoPoint[] shape = null;
    /**
     * Written directly by MapLoader from an 8-bit field; bit 0 is read by isOnRoute and bit 3 by
     * hasTunnel.
     */
    protected short type = 0;
    private short flags = 0;
    private short id;
    private byte level;
    private byte layer;
    private byte oneWay;
    private byte restriction = 0;

    /**
     * Set in the constructor and left unchanged by reset.
     */
    protected short index = 0;
    private short prevIndex = -1;
    private short nextIndex = -1;
    private short nameIndex = -1;
    private short refIndex = -1;
    private int remainingMinutes;
    private int remainingMetres;

    /** Bit flags */
    private byte bits = 0;

    protected int cost;

    /* {@code Boolean} typed flags */
    protected byte hasExtra = 0;
    protected byte loop = 0;

    protected int weight = 0;

    public RoadLink(short index) {
        this.index = index;
    }

    public final short getId() {
        return id;
    }

    public final byte getBits() {
        return bits;
    }

    /**
     * bits changes only through addBits and clearBits. getEnd calls addBits with mask 2.
     */
    public final void addBits(byte mask) {
        bits |= mask;
    }

    public final void clearBits(byte mask) {
        bits &= (byte) ~mask;
    }

    public final byte getLevel() {
        return level;
    }

    public final byte getLayer() {
        return layer;
    }

    public final boolean isOnRoute() {
        return (type & 1) != 0;
    }

    public final boolean hasTunnel() {
        return ((type >> 3) & 1) != 0;
    }

    /**
     * Flag bits: 0 toll, 1 ferry, 2 motorway, 3 traffic light, 6 unpaved. For example, flags 69
     * (binary 1000101) is an unpaved toll motorway.
     */
    public final boolean isToll() {
        return (flags & 1) != 0;
    }

    public final boolean isFerry() {
        return ((flags >> 1) & 1) != 0;
    }

    public final boolean isMotorway() {
        return ((flags >> 2) & 1) != 0;
    }

    public final boolean hasTrafficLight() {
        return ((flags >> 3) & 1) != 0;
    }

    public final boolean isUnpaved() {
        return ((flags >> 6) & 1) != 0;
    }

    public final boolean hasExtra() {
        return this.hasExtra != 0;
    }

    public final RoadLink getPrev() {
        // -1 is the "none" value that setPrevIndex produces from a raw 0. getNext and getName
        // follow the same rule.
        if (prevIndex != -1) {
            return NavData.getInstance().getLink(prevIndex);
        }
        return null;
    }

    public final RoadLink getNext() {
        if (nextIndex != -1) {
            return NavData.getInstance().getLink(nextIndex);
        }
        return null;
    }

    public final boolean hasLoop() {
        return this.loop != 0;
    }

    public final int getRemainingMinutes() {
        return remainingMinutes;
    }

    public final int getRemainingMetres() {
        return remainingMetres;
    }

    public final String getName() {
        if (nameIndex != -1) {
            return NavData.getInstance().getName(nameIndex);
        }
        return null;
    }

    public final GeoPoint getStart() {
        return start;
    }

    /**
     * A missing end is taken from the next link's start and cached, so later calls return it
     * directly. The same-layer mask 2 is added only on that first derivation. With no next index,
     * or a null lookup, the result is null.
     */
    public final GeoPoint getEnd() {
        if (end != null) {
            return end;
        }
        if (nextIndex != -1) {
            if (NavData.getInstance().getLink(nextIndex) != null) {
                final RoadLink next = NavData.getInstance().getLink(nextIndex);
                if (next.getLayer() == this.getLayer()) {
                    addBits((byte) 2);
                }
                end = next.getStart();
                return end;
            }
        }
        return null;
    }

    public final GeoPoint[] getShape() {
        return shape;
    }

    public final int getCost() {
        return cost;
    }

    public final int getWeight() {
        return weight;
    }

    public final byte getOneWay() {
        return oneWay;
    }

    public final boolean isTwoWay() {
        return oneWay == 0;
    }

    public final byte getRestriction() {
        return restriction;
    }

    /**
     * Returns -1 when the start or end is missing. Otherwise it sums the distances from start
     * through each shape vertex to end, truncating each segment to int separately, so segments of
     * 10.7 and 5.6 give 15. It can fill end through getEnd.
     */
    public final int getLength() {
        int result = -1;
        if (getStart() != null && getEnd() != null) {
            result = 0;
            GeoPoint last = getStart();
            GeoPoint current = null;

            int shape_size = 0;
            if (getShape() != null) {
                shape_size = getShape().length;
            }
            for (int i = 0; i <= shape_size; i++) {
                if (i == shape_size) {
                    // last point
                    current = getEnd();
                } else {
                    current = getShape()[i];
                }
                result += (int) GeoMath.distance(last, current);
                last = current;
            }
        }
        return result;
    }

    /**
     * MapLoader calls this on every link below linkCursor when a reset request begins.
     */
    final void reset() {
        start = null;
        end = null;
        shape = null;
        type = 0;
        flags = 0;
        restriction = 0;
        loop = 0;
        hasExtra = 0;
        prevIndex = -1;
        nextIndex = -1;
        refIndex = -1;
        nameIndex = -1;
        weight = 0;
    }

    final void setLevel(byte level) {
        this.level = level;
    }

    final void setLayer(byte layer) {
        this.layer = layer;
    }

    final void setRemainingMinutes(int remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    final void setRemainingMetres(int remainingMetres) {
        this.remainingMetres = remainingMetres;
    }

    /**
     * Stores one less than the raw value, so raw 0 gives -1 (no name) and raw 5 gives 4.
     */
    final void setNameIndex(short nameIndex) {
        this.nameIndex = nameIndex;
        this.nameIndex--;
    }

    final void setRefIndex(short refIndex) {
        this.refIndex = refIndex;
        this.refIndex--;
    }

    final void setStart(GeoPoint start) {
        this.start = start;
    }

    final void setEnd(GeoPoint end) {
        this.end = end;
    }

    final void setShape(GeoPoint[] shape) {
        this.shape = shape;
    }

    final void setOneWay(byte oneWay) {
        this.oneWay = oneWay;
    }

    final void setRestriction(byte restriction) {
        this.restriction = restriction;
    }

    /**
     * Uses the same minus-one rule as setNameIndex, so a raw 0 means no previous link.
     */
    final void setPrevIndex(short prevIndex) {
        this.prevIndex = prevIndex;
        this.prevIndex--;
    }

    final void setNextIndex(short nextIndex) {
        this.nextIndex = nextIndex;
        this.nextIndex--;
    }

    final void setFlags(short flags) {
        this.flags = flags;
    }

    final void setId(short id) {
        this.id = id;
    }

}
