/*
 * Holds a mutable latitude, longitude and altitude with an optional title and an integer
 * coordOrigin tag that each setter and reset clear to 0. addListener writes the tag and both
 * coordinates into a DataRecord under fixed keys, and removeListener reads them back; altitude and
 * the title are not part of that record.
 */
package unnamed;

public final class GeoPoint implements Titled {

    public double latitude;
    public double longitude;
    private float altitude;
    private String label = null;
    public int coordOrigin = 0;

    public GeoPoint(double deb, double end, float alt) {
        latitude = deb;
        longitude = end;
        altitude = alt;
    }

    public GeoPoint() {
        latitude = 0.0D;
        longitude = 0.0D;
        // Only a freshly built default point has a NaN altitude; reset stores 0.0 instead, so the
        // two states differ.
        altitude = Float.NaN;
    }

    public final void setAltitude(float alt) {
        altitude = alt;
        coordOrigin = 0;
    }

    public final void setLatitude(double lat) {
        latitude = lat;
        coordOrigin = 0;
    }

    public final void setLongitude(double lon) {
        longitude = lon;
        coordOrigin = 0;
    }

    public final void reset() {
        altitude = 0.0F;
        latitude = 0.0D;
        longitude = 0.0D;
        coordOrigin = 0;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("lat:");
        sb.append(Double.toString(latitude));
        sb.append(" - long:");
        sb.append(Double.toString(longitude));
        return sb.toString();
    }

    public final boolean samePosition(GeoPoint g) {
        // Exact double comparison of latitude and longitude only: altitude and coordOrigin are
        // ignored, a NaN coordinate matches nothing, and 0.0 equals -0.0.
        if (g.latitude != latitude) {
            return false;
        }
        if (g.longitude != longitude) {
            return false;
        }
        return true;
    }

    public final void copyFrom(GeoPoint g) {
        altitude = g.altitude;
        latitude = g.latitude;
        longitude = g.longitude;
        coordOrigin = g.coordOrigin;
    }

    @Override
    public final String getTitle() {
        return label;
    }

    public final void addListener(DataRecord record) {
        record.putInt("coordorigin", coordOrigin);
        record.putDouble("lat", latitude);
        record.putDouble("long", longitude);
    }

    public final void removeListener(DataRecord record) {
        double lat = record.getDouble("lat", 0.0D);
        double lon = record.getDouble("long", 0.0D);
        setLatitude(lat);
        setLongitude(lon);
        // Read after the two setters because each of them clears coordOrigin; missing keys fall
        // back to 0.
        coordOrigin = record.getInt("coordorigin", 0);
    }

    public final void setTitle(String label) {
        this.label = label;
    }
}
