/*
 * Abstract container base for subclasses that take items from an ItemSource and lay out cell
 * ranges; getLock returns one fixed Object per instance.
 */
package sv.jp.uifwk;

public abstract class GridContainer extends Container
{
 protected Object lock;
 protected int rows;
 protected int columns;

 protected GridContainer()
 {
  this.lock = new Object();
  this.rows = 0;
  this.columns = 0;
 }

 public final Object getLock() {
  return this.lock;
 }

 public abstract void setSource(ItemSource source);

 public abstract void layoutCells(int start, int count, int offset);
}
