/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Coordinates,
 * with only the members the program calls (through QualifiedCoordinates).
 */
package javax.microedition.location;

public class Coordinates {
    private double latitude;
    private double longitude;
    private float altitude;

    public Coordinates(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }
}
