/*
 * Holds a latitude/longitude pair with an accuracy value and an origin code, and each setter marks
 * the origin as unknown (0). load writes origin, latitude and longitude into a PrefStore under
 * "coordorigin", "lat" and "long", and store reads them back; accuracy is not written. sameAs
 * matches on latitude and longitude only.
 */
package sv.jp.location;

import sv.jp.sys.db.Storable;
import sv.jp.sys.prs.PrefStore;

public final class Coordinates implements Storable {
    
    /**
     * Latitude
     */
    private double latitude;
    
    /**
     * Longitude
     */
    private double longitude;
    
    /**
     * Accuracy of measurement
     */
    private float accuracy;
    
    /**
     * Identification.
     */
    private String label = null;
    
    /**
     * Origin info.
     */
    protected int origin = 0;
    
    public Coordinates(double latitude, double longtitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longtitude;
        this.accuracy = accuracy;
    }
    
    public Coordinates() {
        this.latitude = 0.0;
        this.longitude = 0.0;
        // A new empty instance has no accuracy (NaN) and lies at 0.0, 0.0.
        this.accuracy = Float.NaN;
    }
    
    // -- getter and setter
    public final double getLatitude() {
        return latitude;
    }
    
    public final double getLongitude() {
        return longitude;
    }
    
    public final void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        origin = 0;
    }
    
    public final void setLatitude(double latitude) {
        this.latitude = latitude;
        origin = 0;
    }
    
    public final void setLongitude(double longitude) {
        this.longitude = longitude;
        origin = 0;
    }
    
    public final void clear() {
        // clear leaves accuracy at 0 rather than the NaN set by the no-argument constructor.
        this.accuracy = 0f;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.origin = 0;
    }
    
    public final String toString() {
        // Output looks like "lat:1.5 - long:2.0"; accuracy and origin are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("lat:");
        sb.append(Double.toString(this.latitude));
        sb.append(" - long:");
        sb.append(Double.toString(this.longitude));
        return sb.toString();
    }
    
    /**
     * Compares this Coordinate lightweight to the specified one.
     */
    public final boolean sameAs(Coordinates c) {
        // Exact double comparison, so values differing only by rounding count as different;
        // accuracy and origin are ignored.
        if (c.latitude != this.latitude) return false;
        if (c.longitude != this.longitude) return false;
        return true;
    }
    
    /**
     * Copies everything from the specified coordinate.
     */
    public final void copyFrom(Coordinates c) {
        this.accuracy = c.accuracy;
        this.latitude = c.latitude;
        this.longitude = c.longitude;
        this.origin = c.origin;
    }
    
    // -- Storable interface
    public final String getId() {
        return label;
    }
    
    public final void setId(String id) {
        this.label = id;
    }
    
    public final void load(PrefStore storage) {
        // origin type
        storage.setInt("coordorigin", origin);
        // coordinates
        storage.setDouble("lat", getLatitude());
        storage.setDouble("long", getLongitude());
    }
    
    public final void store(PrefStore storage) {
        // coordinates
        double lat = storage.getDouble("lat", 0.0);
        double lon = storage.getDouble("long", 0.0);
        setLatitude(lat);
        setLongitude(lon);
        // Read last because setLatitude and setLongitude above each reset origin to 0.
        origin = storage.getInt("coordorigin", 0);
    }
    
    // -- getter and setter
    public final int getOrigin() {
        return origin;
    }
    
    public final void setOrigin(int origin) {
        this.origin = origin;
    }
     
}
