/*
 * Preallocates fixed arrays of Primitive and GpsFix2 objects so that callers reuse them instead of
 * allocating new ones. slotCount and recordIndex are cursors into those arrays, and reset rewinds
 * both without discarding any object.
 */
package unnamed;

public final class ObjectPool {
  public Primitive[] slots;
  public int slotCount;
  public GpsFix2[] records;
  public int recordIndex;
  
  public ObjectPool(int primitiveCount, int gpsFixCount) {
    this.slots = new Primitive[primitiveCount];
    for( int i = 0; i < primitiveCount; i++ )
      this.slots[i] = new Primitive();
    
    this.slotCount = 0;
    
    this.records = new GpsFix2[gpsFixCount];
    for( int i = 0; i < gpsFixCount; i++ )
      this.records[i] = new GpsFix2();
    
    this.recordIndex = 0;
  }
  
  public final void reset() {
    this.slotCount = 0;
    this.recordIndex = 0;
  }
}
