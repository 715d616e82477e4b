/*
 * Mutable position record: a projected point plus map-match node, segment index, sequence,
 * distance, heading, speed and altitude.
 */
package unnamed;

public final class PositionState {
    public ProjectedPoint position = new ProjectedPoint(0L, 0L, 0.0F);
    public MapNode mapMatch = null;
    public int segmentIndex = -1;
    public int sequence = 0;
    public double distance = 0.0D;
    public float heading = 0.0F;
    /**
     * Speed and altitude start as NaN, so any comparison with them is false until they are set.
     */
    public float speed = (0.0F / 0.0F);
    public double altitude = (0.0D / 0.0D);
    public boolean valid = true;

    public final void setPosition(ProjectedPoint point) {
        // Copies the coordinates into the held point instead of keeping the caller's object.
        position.setProjected(point.projX, point.projY);
    }

    /**
     * Clears only the map-match state and resets valid to true; position, heading, speed and the
     * rest keep their values.
     */
    public final void reset() {
        mapMatch = null;
        segmentIndex = -1;
        valid = true;
    }
}
