/*
 * Stores a position in a flat projection measured in meters. y is latitude times meters per
 * degree, and x is longitude times the same factor scaled by the cosine of the latitude; both are
 * truncated to long. The getters invert this and recover latitude first, because longitude depends
 * on it; 8.983152841195214E-6 is the reciprocal of the meters-per-degree factor.
 */
package unnamed;

public final class ProjectedPoint
{
    public long projX;
    public long projY;
    
    public ProjectedPoint(final long projX, final long projY, final float n) {
        super();
        this.projX = projX;
        this.projY = projY;
    }
    
    // 111319.49... is the length of one degree in meters
    public ProjectedPoint(final double longitude, final double latitude, final float n) {
        super();
        // Example: latitude 0 and longitude 1 give projY 0 and projX 111319.
        this.projY = (long)(latitude * 111319.49079327358);
        this.projX = (long)(longitude * 111319.49079327358 * Math.cos(Math.toRadians(latitude)));
    }
    
    public ProjectedPoint(final GeoPoint geoPoint) {
        super();
        this.projY = (long)(geoPoint.latitude * 111319.49079327358);
        this.projX = (long)(geoPoint.longitude * 111319.49079327358 * Math.cos(Math.toRadians(geoPoint.latitude)));
    }
    
    public final double getLongitude() {
        // Divides by the cosine of the latitude rebuilt from projY, so the truncation already in
        // projY carries into the result.
        return this.projX * 8.983152841195214E-6 / Math.cos(Math.toRadians(this.getLatitude()));
    }
    
    public final double getLatitude() {
        return this.projY * 8.983152841195214E-6;
    }
    
    public final float getAccuracy() {
        return 0.0f;
    }
    
    /**
     * Takes latitude first and longitude second, the reverse of the two-double constructor.
     */
    public final void setLatLon(final double n, final double n2) {
        this.projY = (long)(n * 111319.49079327358);
        this.projX = (long)(n2 * 111319.49079327358 * Math.cos(Math.toRadians(n)));
    }
    
    public final void setProjected(final long projX, final long projY) {
        this.projY = projY;
        this.projX = projX;
    }
    
    public final void clear() {
        this.projX = 0L;
        this.projY = 0L;
    }
}
