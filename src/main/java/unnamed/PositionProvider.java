package unnamed;

public interface PositionProvider {
  public abstract void addListener(LocationListener2 l);
  
  public abstract void removeListener(LocationListener2 l);
  
  public abstract LocationFix getPosition();
  
  public abstract int getStatus();
}
