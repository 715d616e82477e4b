/*
 * Stand-in for JSR-179 (Location API) javax.microedition.location.LocationException.
 */
package javax.microedition.location;

public class LocationException extends Exception {
    public LocationException() {
    }

    public LocationException(String s) {
        super(s);
    }
}
