package sv.jp.uifwk;

/**
 * Placement of an item within its container, either by absolute coordinates
 * or by relative alignment.
 * 
 * @see Item
 */
public final class LayoutHint {

    private short type;
    private int x = 0;
    private int y = 0;
    /**
     * These defaults also apply to absolute hints. Panel reads only x and y for type 0, and only
     * the alignments for type 1.
     */
    private short hAlign = 1;
    private short vAlign = 1;

    // CONSTRUCTORS
    /**
     * Creates new instance of LayoutHint class with absolute type (0) and
     * coordinate values specified via the supplied x,y arguments.
     * <p>
     * @param absX X coordinate of the item origin
     * @param absY Y coordinate of the item origin
     */
    public LayoutHint(int absX, int absY) {
        // The coordinates may be negative or lie beyond the container; Panel uses them unchanged.
        this.type = 0;
        this.x = absX;
        this.y = absY;
    }

    /**
     * Creates new instance of LayoutHint class with relative type (1) and
     * horizontal and vertical align values for the processed item.
     * @param hAlg      Horizontal align: 1 left, 2 right, 3 center
     * @param vAlg      Vertical align: 1 top, 2 bottom, 3 middle
     */
    public LayoutHint(short hAlg, short vAlg) {
        // Other align values are accepted. Panel gives them offset 0, the same as left or top.
        this.type = 1;
        this.hAlign = hAlg;
        this.vAlign = vAlg;
    }

    //ACCESSOR METHODS
    /**
     * Returns the layout type: 0 for absolute, 1 for relative.
     *
     * @return layout type
     */
    public final short getType() {
        return type;
    }

    /**
     * Returns the X coordinate used by absolute layout hints.
     * @return value representing X coordinate
     */
    public final int getX() {
        return this.x;
    }

    /**
     * Returns the Y coordinate used by absolute layout hints.
     * @return value representing Y coordinate
     */
    public final int getY() {
        return this.y;
    }

    /**
     * Returns the horizontal align value used by relative layout hints
     * (1 by default).
     * <p>
     * @return align value (1 left, 2 right, 3 center)
     */
    public final short getHAlign() {
        return this.hAlign;
    }

    /**
     * Returns the vertical align value used by relative layout hints
     * (1 by default).
     * <p>
     * @return align value (1 top, 2 bottom, 3 middle)
     */
    public final short getVAlign() {
        return this.vAlign;
    }
}
