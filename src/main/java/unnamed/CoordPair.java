/*
 * Holds either an int pair or a short pair; type records which constructor ran, 0 for int and 1
 * for short, and the other pair keeps its defaults (x and y 0, shortX and shortY 1).
 */
package unnamed;

public final class CoordPair
{
    public int x;
    public int y;
    public short type;
    public short shortX;
    public short shortY;
    
    public CoordPair(final int n, final int n2) {
        super();
        this.x = 0;
        this.y = 0;
        this.shortX = 1;
        this.shortY = 1;
        this.type = 0;
        this.x = n;
        this.y = n2;
    }
    
    public CoordPair(final short n, final short n2) {
        super();
        this.x = 0;
        this.y = 0;
        this.shortX = 1;
        this.shortY = 1;
        this.type = 1;
        this.shortX = n;
        this.shortY = n2;
    }
}
