/*
 * Projects between world coordinates and screen pixels for a map view rotated by center.level
 * degrees. A world point is taken relative to the center, rotated, multiplied by scale, given a
 * negated y, then shifted by offsetX/offsetY. Changes of scale, center or screen size go through
 * updateBounds, which picks the offsets so the center projects onto its own center.gridX/gridY and
 * back-projects the padded screen corners into viewport. transformBatch applies the same
 * projection in bulk to the line slots and records of an ObjectPool.
 */
package unnamed;

public final class MapCamera {

    public double scale = 0.3;
    public final Point center = new Point();
    public final GeodeticArea viewport = new GeodeticArea(0L, 0L, 0L, 0L);
    public int   screenWidth;
    public int   screenHeight;
    public int   heading = 0;
    private int offsetX;
    private int offsetY;

    /**
     * Truncated reciprocal of scale; for example scale 0.3 gives 1 / 0.3 = 3.33, stored as 3.
     */
    public long inverseScale;

    /**
     * Screen corners padded 20 px beyond the edges; updateBounds turns them into world points for
     * viewport.
     */
    private final Point topLeft  = new Point();
    private final Point topRight = new Point();
    private final Point bottomRight  = new Point();
    private final Point bottomLeft  = new Point();

    /**
     * Reused by updateBounds to project the center without allocating.
     */
    private final Point scratch = new Point();

    // ──────────────────────────── Projection ────────────────────────────

    public final void toScreen(Point p) {

        // Angle in radians from the degrees in center.level. Example: level 90, dx 10, dy 0 gives
        // rx 0 and ry 10, so with scale 0.3 the point lands at offsetX and 3 px above offsetY.
        double theta = (center.level * 2.0 * Math.PI) / 360.0;

        long cosF = center.lon;
        long sinF = center.lat;

        double sinT = Math.sin(theta);
        double cosT = Math.cos(theta);

        long dx = p.lon - cosF;
        long dy = p.lat - sinF;

        double rx = dx * cosT - dy * sinT;
        double ry = dx * sinT + dy * cosT;

        p.gridX = (int) (rx * scale + offsetX);
        p.gridY = (int) (-ry * scale + offsetY);
    }

    /**
     * Inverse of toScreen up to rounding: removes the offsets and scale, restores the y sign, then
     * rotates by the negative angle; results are truncated to long.
     */
    public final void toWorld(Point p) {

        double theta = (center.level * 2.0 * Math.PI) / 360.0;

        long cosF = center.lon;
        long sinF = center.lat;

        double sinT = Math.sin(-theta);
        double cosT = Math.cos(-theta);

        double dx = (p.gridX - offsetX) / scale;
        double dy = (-p.gridY + offsetY) / scale;

        double rx = dx * cosT - dy * sinT;
        double ry = dx * sinT + dy * cosT;

        p.lon = (long) (rx + cosF);
        p.lat = (long) (ry + sinF);
    }

    /**
     * Same math as toScreen, inlined so the sine and cosine are computed once for the whole batch.
     */
    public final void transformBatch(ObjectPool batch) {

        double theta = (center.level * 2.0 * Math.PI) / 360.0;

        final long cosF = center.lon;
        final long sinF = center.lat;

        final double sinT = Math.sin(theta);
        final double cosT = Math.cos(theta);

        final Primitive[] lines = batch.slots;
        final int limit = batch.slotCount;

        for (int idx = 0; idx < limit; ++idx) {

            Primitive ln = lines[idx];

            long delta = ln.srcX - cosF;
            long dy    = ln.srcY - sinF;

            double rx = delta * cosT - dy * sinT;
            double ry = delta * sinT + dy * cosT;

            // Casting to short keeps only the low 16 bits of the pixel value.
            ln.dstX = (short) (rx * scale + offsetX);
            ln.dstY = (short) (-ry * scale + offsetY);

            delta = ln.srcX2 - cosF;
            dy    = ln.srcY2 - sinF;

            rx = delta * cosT - dy * sinT;
            ry = delta * sinT + dy * cosT;

            ln.dstX2 = (short) (rx * scale + offsetX);
            ln.dstY2 = (short) (-ry * scale + offsetY);
        }

        GpsFix2[] sensors = batch.records;
        int limit2 = batch.recordIndex;

        for (int idx = 0; idx < limit2; ++idx) {

            GpsFix2 sensor = sensors[idx];

            ProjectedPoint p =  sensors[idx].coordinate;

            long delta = p.projX - cosF;
            long dy    = p.projY - sinF;

            double rx = delta * cosT - dy * sinT;
            double ry = delta * sinT + dy * cosT;

            // The projected screen position is stored in the record's minDelay and maxDelay
            // fields.
            sensor.minDelay = (int) (rx * scale + offsetX);
            sensor.maxDelay = (int) (-ry * scale + offsetY);

            // Angle relative to the map rotation; Java's remainder keeps the sign, so speedCode 10
            // at level 30 gives -20, not 340.
            sensor.flags = (sensor.speedCode - center.level) % 360;
        }
    }

    // ───────────────────────────── Bounds ─────────────────────────────

    private void updateBounds() {

        // Offsets must be zero so the projection below yields the raw position of the center.
        offsetX = 0;
        offsetY = 0;

        scratch.setLonLat(center.lon, center.lat);
        toScreen(scratch);

        // Shift chosen so that the center projects exactly onto its own gridX/gridY.
        offsetX = center.gridX - scratch.gridX;
        offsetY = center.gridY - scratch.gridY;

        toWorld(topLeft);
        toWorld(topRight);
        toWorld(bottomRight);
        toWorld(bottomLeft);

        viewport.setCorners(topLeft, topRight, bottomRight, bottomLeft);
    }

    /**
     * Only records the corner pixels; callers recompute the bounds afterwards.
     */
    private void setScreenSize(int w, int h) {
        this.screenWidth  = w;
        this.screenHeight = h;

        topLeft.setGrid(-20, -20);
        topRight.setGrid(screenWidth + 20, -20);
        bottomRight.setGrid(screenWidth + 20, screenHeight + 20);
        bottomLeft.setGrid(-20, screenHeight + 20);
    }

    private void centerOn(TrackService t) {
        Point p = t.getItem(screenWidth, screenHeight);
        center.copyFrom(p);
    }

    /**
     * Returns the rotation the projection uses, center.level, not the heading field.
     */
    public final int getHeading() {
        return this.center.level;
    }

    private void storeScale(double value) {
        this.scale = value;
        this.inverseScale = (long) (1.0 / this.scale);
    }

    /**
     * Skips recomputing when the value is exactly the current scale.
     */
    public final void setScale(double value) {
        if (this.scale != value) {
            storeScale(value);
            updateBounds();
        }
    }

    public final void setViewAt(TrackService tracked, double value) {

        if (tracked != null) {
            centerOn(tracked);
        }

        storeScale(value);
        updateBounds();
    }

    /**
     * Screen size must be set before updateBounds, since the corner points it back-projects come
     * from it; setViewAt instead reuses the corners from the last call here.
     */
    public final void setViewport(TrackService t, double value, int w, int h, int rot) {

        if (t != null) {
            centerOn(t);
        }

        storeScale(value);
        setScreenSize(w, h);
        this.heading = rot;
        updateBounds();
    }
}
