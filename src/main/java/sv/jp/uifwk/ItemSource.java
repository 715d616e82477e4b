/*
 * Supplies items on demand: a total count, plus an array for a start/end range.
 */
package sv.jp.uifwk;

public abstract interface ItemSource
{
 public abstract int getCount();

 public abstract Item[] getRange(int start, int end);
}
