/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.Location,
 * with only the members the program calls. Speed in m/s, course in degrees.
 */
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;
    private final long timestamp;
    private final boolean valid;

    protected Location(QualifiedCoordinates coordinates, float speed, float course, long timestamp, boolean valid) {
        this.coordinates = coordinates;
        this.speed = speed;
        this.course = course;
        this.timestamp = timestamp;
        this.valid = valid;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    public float getSpeed() {
        return speed;
    }

    public float getCourse() {
        return course;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isValid() {
        return valid;
    }
}
