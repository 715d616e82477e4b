/*
 * Mutable holder for a kind, flags and two pairs of long coordinates, filled either from two
 * projected points or from raw numbers.
 */
package unnamed;

public final class Primitive {
    public boolean visible;
    public byte kind;
    public byte priority;
    public byte state;
    public byte layer;
    public short originX;
    public short originY;
    public short sizeX;
    public short sizeY;
    public long rangeStart1;
    public long rangeEnd1;
    public long rangeStart2;
    public long rangeEnd2;

    /**
     * Copies a's projected x and y into the first pair and b's into the second; origin, size,
     * state and layer keep their earlier values.
     */
    public final void configure(
            byte kind, ProjectedPoint a, ProjectedPoint b, byte priority, boolean visible) {
        this.visible = visible;
        this.kind = kind;
        this.rangeStart1 = a.projX;
        this.rangeEnd1 = a.projY;
        this.rangeStart2 = b.projX;
        this.rangeEnd2 = b.projY;
        this.priority = priority;
    }

    /**
     * Unlike configure, leaves visible and priority untouched, so a reused instance keeps whatever
     * they held before.
     */
    public final void configureRaw(
            byte kind, long rangeStart1, long rangeEnd1, long rangeStart2, long rangeEnd2) {
        this.kind = kind;
        this.rangeStart1 = rangeStart1;
        this.rangeEnd1 = rangeEnd1;
        this.rangeStart2 = rangeStart2;
        this.rangeEnd2 = rangeEnd2;
    }
}
