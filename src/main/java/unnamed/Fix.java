/*
 * A position fix that pairs an Address with a GeoPoint, plus validity, speed, course and a
 * timestamp. Private flags decide whether the getters expose each part, and the parts are usually
 * allocated even while their flag is off. The flags, not null checks, therefore mark whether a
 * part is present. setOrigin mirrors an origin code into both parts, and getOrigin checks it
 * against them. addListener and removeListener write the fix to a StorageRecord and read it back.
 */
package unnamed;

public class Fix implements Titled {
  public Address location;
  public GeoPoint motion;
  private boolean hasMotion;
  private boolean hasLocation;
  public boolean valid = false;
  public long timestamp = 0L;
  public float speed = 0.0F;
  public float course = -1.0F;
  public boolean updated = false;
  private String label = null;
  public int origin = 0;
  
  /**
   * Both parts are allocated but neither is flagged present, so both getters return null until the
   * parts are enabled.
   */
  public Fix() {
    this.location = new Address();
    this.motion = new GeoPoint();
  }
  
  public Fix(GeoPoint position, Address address) {
    this.location = address;
    this.hasLocation = true;
    this.motion = position;
    this.hasMotion = true;
  }
  
  public Fix(GeoPoint position) {
    this.location = new Address();
    this.motion = position;
    this.hasMotion = true;
  }
  
  public Fix(Address address) {
    this.motion = new GeoPoint();
    this.location = address;
    this.hasLocation = true;
  }
  
  public final void reset() {
    this.hasLocation = false;
    this.hasMotion = false;
    this.location.clear();
    this.motion.reset();
  }
  
  public final void enableMotion() {
    this.hasMotion = true;
  }
  
  public final void enableLocation() {
    this.hasLocation = true;
  }
  
  public Address getLocation() {
    return this.hasLocation ? this.location : null;
  }
  
  public final GeoPoint getMotion() {
    return this.hasMotion ? this.motion : null;
  }
  
  public final int getOrigin() {
    // Any disagreement with a part's own origin drops the stored value to 0 for good. For example,
    // origin 3 with a location origin of 5 returns 0.
    if( this.location != null && this.origin != this.location.origin )
      this.origin = 0;
    
    if( this.motion != null && this.origin != this.motion.coordOrigin )
      this.origin = 0;
    
    return this.origin;
  }
  
  public final void setOrigin(int origin) {
    this.origin = origin;
    
    if( this.location != null )
      this.location.origin = origin;
    
    if( this.motion != null )
      this.motion.coordOrigin = origin;
  }
  
  public final String toString() {
    String result = "";
    
    // A present location takes precedence, so motion text appears only when there is no location.
    // If neither part is present the result is an empty string.
    if( this.hasLocation )
      return result + this.location.toString();
    
    if( this.hasMotion )
      result += this.motion.toString();
    
    return result;
  }
  
  public final String describe() {
    String result = "";
    
    if( this.hasLocation ) {
      result += "name = ";
      result += this.location.getLabel();
      result += "-";
      result += this.location.describe();
    }
    
    if( this.hasLocation && this.hasMotion )
      result += " ### ";
    
    if( this.hasMotion )
      result += this.motion.toString();
    
    result += " ### ";
    result += " speed:";
    result += Float.toString(this.speed);
    result += " course:";
    result += Float.toString(this.course);
    result += " validity:";
    if( this.valid )
      result += "TRUE";
    else
      result += "FALSE";
    
    return result;
  }
  
  /**
   * Compares only validity and the two parts, ignoring speed, course, timestamp and label. Other
   * and both of this fix's parts must be non-null.
   */
  public final boolean sameAs(Fix other) {
    if( other.valid != this.valid )
      return false;
    
    if( !this.motion.sameAs(other.motion) )
      return false;
    
    return this.location.matches(other.location);
  }
  
  /**
   * Contents are copied into this fix's existing part objects, which are allocated only when
   * missing, so this fix keeps its own objects. The label is not copied.
   */
  public final void copyFrom(Fix other) {
    if( other.location != null ) {
      if( this.location == null )
        this.location = new Address();
      this.location.copyFrom(other.location);
    }
    
    if( other.motion != null ) {
      if( this.motion == null )
        this.motion = new GeoPoint();
      this.motion.copyFrom(other.motion);
    }
    
    this.course = other.course;
    this.hasLocation = other.hasLocation;
    this.hasMotion = other.hasMotion;
    this.updated = other.updated;
    this.valid = other.valid;
    this.speed = other.speed;
    this.timestamp = other.timestamp;
    this.origin = other.origin;
  }
  
  /**
   * A null loc leaves the coordinates unchanged. It still marks the motion present and the fix
   * valid and updated, stamped with the current time.
   */
  public final void update(LocationFix loc, float speed) {
    if( loc != null ) {
      if( this.motion == null )
        this.motion = new GeoPoint();
      
      this.motion.setLatitude(loc.getLatitude());
      this.motion.setLongitude(loc.getLongitude());
    }
    
    this.hasMotion = true;
    this.updated = true;
    this.valid = true;
    this.speed = speed;
    this.timestamp = System.currentTimeMillis();
  }
  
  public final String getTitle() {
    return this.label;
  }
  
  public final void addListener(StorageRecord record) {
    // The origin is always written; each part writes itself only when its flag makes it visible.
    record.writeInt("origin", this.origin);
    if( this.getMotion() != null )
      this.getMotion().addListener(record);
    if( this.getLocation() != null )
      this.getLocation().addListener(record);
  }
  
  public final void removeListener(StorageRecord record) {
    // The "lat" key doubles as a presence marker: -1 means no motion was stored. The location is
    // always enabled and read.
    this.origin = record.readInt("origin", 0);
    double lat = record.readDouble("lat", -1.0D);
    if( lat != -1.0D ) {
      this.enableMotion();
      this.getMotion().removeListener(record);
    }
    this.enableLocation();
    this.getLocation().removeListener(record);
  }
  
  public final void setTitle(String label) {
    this.label = label;
  }
  
  public final String getName() {
    return this.location.getLabel();
  }
  
  public final void setName(String name) {
    // Naming a fix marks its location as present.
    this.hasLocation = true;
    this.location.setLabel(name);
  }
}
