/*
 * Mutable holder of a mode, an index and four flags; the mode starts at 0 and the flags start
 * false until whoever fills it sets them.
 */
package unnamed;

public final class UpdateEvent {
  /**
   * mode
   */
  public int mode = 0;
  /**
   * active mode
   */
  public boolean active = false;
  /**
   * visible mode
   */
  public boolean visible = false;
  /**
   * locked mode
   */
  public boolean locked = false;
  /**
   * dirty mode
   */
  public boolean dirty = false;
  /**
   * index
   */
  public int index;
}
