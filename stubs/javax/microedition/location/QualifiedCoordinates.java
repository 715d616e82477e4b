/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.QualifiedCoordinates.
 * The program reads only what Coordinates holds, so the accuracies are not kept.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    public QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy,
            float verticalAccuracy) {
        super(latitude, longitude, altitude);
    }
}
