/*
 * Receives place, text and size callbacks with integer and string arguments.
 */
package unnamed;

public interface MessageSink {
    void onPlace(final int p0, final int p1, final int p2);

    void onText(final String p0);

    void onSize(final int p0, final int p1);
}
