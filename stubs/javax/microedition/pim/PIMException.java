/*
 * Stand-in for JSR-75 (PIM optional package) javax.microedition.pim.PIMException.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException() {
    }

    public PIMException(String s) {
        super(s);
    }
}
