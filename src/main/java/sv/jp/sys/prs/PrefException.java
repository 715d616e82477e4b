/*
 * A checked exception with a message, thrown by the preference store operations.
 */
package sv.jp.sys.prs;

public final class PrefException extends Exception {
    public PrefException(String message) {
        super(message);
    }
}
