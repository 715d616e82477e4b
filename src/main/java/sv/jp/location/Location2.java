package sv.jp.location;

import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.sys.db.Storable;
import sv.jp.sys.prs.PrefStore;

/**
 * Describes a physical location, could be:
 * <ul>
 * <li>a position in the world with time, speed, and direction
 * information.</li>
 * <li>an address description.</li>
 * </ul>
 *
 */
 public class Location2 implements Storable {
     
     /**
      * Human Address representation.
      */
     protected Address address;
     
     /**
      * Geographic location only of this location.
      */
     protected Coordinates coordinates;
     
     /**
      * Time at which this location was determined, in milliseconds
      * since January 1, 1970, 00:00:00 GMT, or 0 if unknown.
      */
     protected long timestamp = 0;
     
     /**
      * Speed of the device.
      * 0.0F if unknown.
      */
     protected float speed = 0.0f;
     
     /**
      * Course of the device.
      * -1.0f if unknown.
      */
     protected float course = -1.0f;
     
     /**
      * Cached latest validity state.
      */
     protected boolean valid = false;
     
     // Different origins
     private boolean hasAddress;
     private boolean hasCoordinates;
     protected boolean hasFix = false;
     
     /**
      * Identification.
      */
     private String note = null;
     
     /**
      * Origin type
      */
     protected int origin = 0;
     
     /**
      * Empty location.
      */
     public Location2() {
         // Both flags stay false, so getAddress and getCoordinates return null until the enable
         // methods or setName are called.
         address = new Address();
         coordinates = new Coordinates();
     }
     
     /**
      * Location contructor for both parts of the location object.
      */
     public Location2(Coordinates coord, Address a) {
         // Neither argument is checked for null.
         this.address = a;
         hasAddress = true;
         this.coordinates = coord;
         hasCoordinates = true;
     }
     
     /**
      * Location contructor for coordinates only.
      */
     public Location2(Coordinates c) {
         this.address = new Address();
         this.coordinates = c;
         hasCoordinates = true;
     }
     
     /**
      * Location contructor for address only.
      */
     public Location2(Address add) {
         this.coordinates = new Coordinates();
         this.address = add;
         hasAddress = true;
     }
     
     /**
      * Clears all location attributes.
      */
     public final void clear() {
         // Only the parts and their flags are reset; speed, course, valid, hasFix, timestamp and
         // origin keep their values.
         this.hasAddress = false;
         this.hasCoordinates = false;
         address.clear();
         coordinates.clear();
     }
     
     public final void enableCoordinates() {
         this.hasCoordinates = true;
     }
     
     public final void enableAddress() {
         this.hasAddress = true;
     }
     
     /**
      * Returns the address component of this location object.
      */
     public Address getAddress() {
         // Returns null while the flag is false, even though an Address object always exists here.
         return hasAddress ? address : null;
     }
     
     /**
      * Return coordinates of location.
      */
     public final Coordinates getCoordinates() {
         return hasCoordinates ? coordinates : null;
     }
     
     // Utility methods
     
     public final boolean isValid() {
         return valid;
     }
     
     public final float getSpeed() {
         return speed;
     }
     
     // Getter and Setters
     
     public final float getCourse() {
         return this.course;
     }
     
     /**
      * A mismatch clears this origin to 0 for good; a nonzero value comes back only through
      * setOrigin.
      */
     public final int getOrigin() {
         // the origin only holds while both parts still share it
         if (address != null && origin != address.getOrigin())
             origin = 0;
         if (coordinates != null && origin != coordinates.getOrigin())
             origin = 0;
         return origin;
     }
     
     /**
      * Pushes the origin into both parts so that getOrigin agrees; any later setter on a part
      * zeroes that part's origin and so this one too.
      */
     public final void setOrigin(int origin) {
         this.origin = origin;
         if (address != null)
             address.setOrigin(origin);
         if (coordinates != null)
             coordinates.setOrigin(origin);
     }
     
     /**
      * The address wins: coordinates are shown only when there is no address. Returns an empty
      * string when neither flag is set.
      */
     public final String toString() {
         String desc = "";
         if (hasAddress) {
             return (desc += address.toString()).toString();
         }
         if (hasCoordinates) {
             desc += coordinates.toString();
         }
         return desc;
     }
     
     
     // Debug and Comparison methods
     public final String describe() {
         String desc = "";
         if (hasAddress) {
             desc += "name = ";
             desc += address.getName();
             desc += "-";
             desc += address.describe();
         }
         if (hasAddress && hasCoordinates) {
             desc += " ### ";
         }
         if (hasCoordinates) {
             desc += coordinates.toString();
         }
         desc += " ### ";
         desc += " speed:";
         desc += Float.toString(speed);
         desc += " course:";
         desc += Float.toString(course);
         desc += " validity:";
         if (valid) {
             desc += "TRUE";
         } else {
             desc += "FALSE";
         }
         return desc.toString();
     }
     
     /**
      * Compares validity, latitude, longitude and address parts whatever the flags say; speed,
      * course and timestamp are ignored. loc must not be null.
      */
     public final boolean sameAs(Location2 loc) {
         if (loc.valid != valid) return false;
         if (! coordinates.sameAs(loc.coordinates)) return false;
         if (! address.sameAs(loc.address)) return false;
         return true;
     }
     
     /**
      * Copies everything relevant from a location.
      */
     public final void copyFrom(Location2 loc) {
         // Copies into this object's own parts, so later changes to loc do not show up here.
         if (loc.address != null) {
             if (this.address == null) {
                 this.address = new Address();
             }
             this.address.copyFrom(loc.address);
         }
         if (loc.coordinates != null) {
             if (this.coordinates == null) {
                 this.coordinates = new Coordinates();
             }
             this.coordinates.copyFrom(loc.coordinates);
         }
         this.course = loc.course;
         this.hasAddress = loc.hasAddress;
         this.hasCoordinates = loc.hasCoordinates;
         this.hasFix = loc.hasFix;
         this.valid = loc.valid;
         this.speed = loc.speed;
         this.timestamp = loc.timestamp;
         this.origin = loc.origin;
     }
     
     /**
      * @param geo - filled geo point with new coordinates
      * @param speed - new speed
      */
     public final void updateFromGeo(GeoPoint geo, float speed) {
         // A null geo still marks the location as a valid fix and stamps it, keeping the current
         // coordinates.
         if (geo != null) {
             if (coordinates == null) {
                 coordinates = new Coordinates();
             }
             coordinates.setLatitude(geo.getLatitude());
             coordinates.setLongitude(geo.getLongitude());
         }
         hasCoordinates = true;
         hasFix = true;
         valid = true;
         this.speed = speed;
         this.timestamp = System.currentTimeMillis();
     }
     
     // -- Storable interface
     public final String getId() {
         return note;
     }
     
     /**
      * Writes into storage. Only the parts whose flag is set are written; the keys "origin",
      * "coordorigin", "lat", "long", "addrorigin" and "0".."12" are all distinct, so they can
      * share one store.
      */
     public final void load(PrefStore storage) {
         // origin type
         storage.setInt("origin", origin);
         if (getCoordinates() != null) {
             getCoordinates().load(storage);
         }
         if (getAddress() != null) {
             getAddress().load(storage);
         }
     }
     
     public final void store(PrefStore storage) {
         origin = storage.getInt("origin", 0);
         // Coordinates are restored only when "lat" reads something other than the -1.0 default.
         if (storage.getDouble("lat", -1.0) != -1.0) {
             enableCoordinates();
             getCoordinates().store(storage);
         }
         // the address part is always restored
         enableAddress();
         getAddress().store(storage);
     }
     
     public final void setId(String id) {
         this.note = id;
     }

    // --
    public String getName() {
        // Returns the name even when hasAddress is false; address must not be null.
        return address.getName();
    }
    
    /** 
     * Set it as an address, but additionally a note.
     */
    public final void setName(String name) {
        // Naming turns on the address part, so a named location always shows its name in toString.
        hasAddress = true;
        address.setName(name);
    }
        
}
