package unnamed;

/**
 * A glyph source that can be started and stopped and returns items by
 * grid position.
 */
public interface TrackService extends GlyphSource {

    /**
     * Starts the service.
     */
    public void start();

    /**
     * Stops the service.
     */
    public void stop();

    /**
     * Returns the item at the given grid position.
     *
     * @param x - Grid X coordinate.
     * @param y - Grid Y coordinate.
     *
     * @return The item at that position.
     */
    public Point getItem(int x, int y);
}
