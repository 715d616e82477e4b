/*
 * Receives a single integer value through onValue.
 */
package unnamed;

public interface ValueListener {
    void onValue(final int p0);
}
