/*
 * Returns a shared PositionProvider, taking the MapMatcher instance on the first call and reusing
 * it afterwards.
 */
package unnamed;

public final class PositionProviderHolder {
  private static PositionProvider instance;
  
  public static final PositionProvider getInstance() {
    if( instance == null )
      instance = MapMatcher.getInstance();
    
    return instance;
  }
}
