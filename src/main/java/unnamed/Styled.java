/*
 * Declares a boolean-to-short mapping and an int index computed from an area, kind, pool and hint.
 */
package unnamed;

public interface Styled {
  short shortFor(boolean z);

  int computeIndex(GeodeticArea context, byte kind, ObjectPool pool, int hint);
}
