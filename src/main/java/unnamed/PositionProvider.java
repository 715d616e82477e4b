/*
 * Contract for a source of projected positions that reports a status code and accepts
 * MatchListener registration.
 */
package unnamed;

public interface PositionProvider {
  public abstract void addListener(MatchListener l);
  
  public abstract void removeListener(MatchListener l);
  
  public abstract ProjectedPoint getPosition();
  
  public abstract int getStatus();
}
