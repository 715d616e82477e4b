/*
 * Base for quad tree nodes, each with a centre x, y, a level and an owning QuadTreeNode that next
 * returns as the following cursor. Subclasses supply counting, child lookup and per-point
 * processing, and processNode runs a HeadingFix's points through processPoint.
 */
package unnamed;

public abstract class SpatialNode implements SelectionCursor {
  public QuadTreeNode owner = null;
  public double x;
  public double y;
  public short level;
  
  public void reset() {
    this.x = 0.0D;
    this.y = 0.0D;
    this.level = 0;
  }
  
  public abstract int count();
  
  public SelectionCursor next() {
    return this.owner;
  }
  
  public void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
  }
  
  public void setOwner(QuadTreeNode owner) {
    this.owner = owner;
  }
  
  /**
   * Picks a quadrant from the signs of the offset: 0 when dx and dy are both not positive, 1 when
   * only dx is, 2 when only dy is, and 3 otherwise. Points on an axis therefore go to the lower
   * number. Example: centre (10, 10) and point (5, 20) give quadrant 1.
   */
  public final int quadrantOf(LocationFix loc) {
    if( loc == null )
      return -1;
    
    double dx = loc.projX - this.x;
    double dy = loc.projY - this.y;
    
    if( dx <= 0.0D && dy <= 0.0D ) return 0;
    if( dx <= 0.0D ) return 1;
    if( dy <= 0.0D ) return 2;
    return 3;
  }
  
  public abstract SelectionCursor childFor(LocationFix loc);
  
  public abstract int processPoint(double proxyX, double proxyY, LocationFix loc, HeadingFix parent);
  
  public final void processNode(double proxyX, double proxyY, HeadingFix node) {
    // Processes the position field, then getPosition(), then each path point in order.
    this.processPoint(proxyX, proxyY, node.position, node);
    this.processPoint(proxyX, proxyY, node.getPosition(), node);
    
    LocationFix[] path = node.path;
    if( path != null ) {
      for( int i = 0; i < path.length; i++ )
        this.processPoint(proxyX, proxyY, path[i], node);
    }
  }
  
  public int findIndex(HeadingFix[] arr, int start) {
    return start;
  }
}
