package sv.jp.nav.map.impl;

import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapEntry;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.MapRecord;
import sv.jp.nav.map.MapRenderer;
import sv.jp.nav.map.RecordBuffer;

/**
 * Transformation between world and screen coordinates: the world is rotated by the heading of the
 * view center, scaled, and shifted so that the view center lands on its screen position.
 */
public final class MapViewport {

    /** World scale */
    private double scale;

    /** View center, in world and screen coordinates, with the heading */
    private final MapPoint viewCenter;

    /** World area covered by the view, including a margin */
    private final GeodeticArea frame;

    /** Display port width */
    private int width;

    /** Display port height */
    private int height;

    /** Mode flags */
    private int flags;

    //Screen-space offset
    private int offsetX, offsetY;

    /**
     * Integer part of 1/scale: 0.3 gives 3. Stays 0 until a scale is first applied.
     */
    private long scaleDenominator;

    private final MapPoint cornerTopLeft, cornerTopRight, cornerBottomRight,
            cornerBottomLeft;
    private final MapPoint scratchPoint;

    public MapViewport() {
        super();
        scale = 0.3d;
        viewCenter = new MapPoint();
        frame = new GeodeticArea(0L, 0L, 0L, 0L);
        flags = 0;

        cornerTopLeft = new MapPoint();
        cornerTopRight = new MapPoint();
        cornerBottomRight = new MapPoint();
        cornerBottomLeft = new MapPoint();
        scratchPoint = new MapPoint();
    }

    public final void toScreen(MapPoint point) {
        // viewCenter.heading is the heading in degrees. Points rotate by it about the center, then y
        // is negated because screen y grows downward. With heading 90, a point 100 east of the
        // center and scale 0.5: xr = 0, yr = 100, so x = offsetX and y = offsetY - 50.
        final double angleRad = (viewCenter.heading) * (2D * Math.PI) / 360D;

        final long lon0 = viewCenter.lon;
        final long lat0 = viewCenter.lat;

        final double cosA = Math.cos(angleRad);
        final double sinA = Math.sin(angleRad);

        final long deltaLon = point.lon - lon0;
        final long deltaLat = point.lat - lat0;

        final double xr = (cosA * deltaLon) - (sinA * deltaLat);
        final double yr = (sinA * deltaLon) + (cosA * deltaLat);

        // The casts truncate toward zero.
        point.x = (int) ((xr * scale) + offsetX);
        point.y = (int) ((-yr * scale) + offsetY);
    }

    public final void screenToWorld(MapPoint point) { toWorld(point); }

    /**
     * Inverse of toScreen: it removes the offset, divides by scale and rotates by minus the
     * heading. The results are truncated to long.
     */
    public final void toWorld(MapPoint point) {
        final double angleRad = (viewCenter.heading) * (2D * Math.PI) / 360D;

        final long lon0 = viewCenter.lon;
        final long lat0 = viewCenter.lat;

        final double cosA = Math.cos(-angleRad);
        final double sinA = Math.sin(-angleRad);

        final double xScaled = ((double) (point.x - offsetX)) / scale;
        final double yScaled = ((double) (-point.y + offsetY)) / scale;

        final double deltaLon = (cosA * xScaled) - (sinA * yScaled);
        final double deltaLat = (sinA * xScaled) + (cosA * yScaled);

        point.lon = (long) (deltaLon + lon0);
        point.lat = (long) (deltaLat + lat0);
    }

    public final void transformSegments(RecordBuffer frame) {
        final double angleRad = (viewCenter.heading) * (2D * Math.PI) / 360D;

        final long lon0 = viewCenter.lon;
        final long lat0 = viewCenter.lat;

        final double cosA = Math.cos(angleRad);
        final double sinA = Math.sin(angleRad);

        MapRecord record;
        long deltaLon, deltaLat;
        double xr, yr;

        {
            // The min corner goes to screenX1/screenY1 and the max corner to screenX2/screenY2. The short cast
            // wraps values outside -32768..32767.
            final MapRecord[] table = frame.segments;
            for (int n = 0, max = frame.segmentCount; n < max; ++n) {
                record = table[n];

                deltaLon = record.minLon - lon0;
                deltaLat = record.minLat - lat0;

                xr = (cosA * deltaLon) - (sinA * deltaLat);
                yr = (sinA * deltaLon) + (cosA * deltaLat);

                record.screenX1 = (short) ((xr * scale) + offsetX);
                record.screenY1 = (short) ((-yr * scale) + offsetY);

                deltaLon = record.maxLon - lon0;
                deltaLat = record.maxLat - lat0;

                xr = (cosA * deltaLon) - (sinA * deltaLat);
                yr = (sinA * deltaLon) + (cosA * deltaLat);

                record.screenX2 = (short) ((xr * scale) + offsetX);
                record.screenY2 = (short) ((-yr * scale) + offsetY);
            }
        }

        {
            final MapEntry[] table = frame.entries;
            for (int n = 0, max = frame.entryCount; n < max; ++n) {
                final MapEntry node = table[n];

                GeoPoint position;
                deltaLon = (position = table[n].position).xMeters - lon0;
                deltaLat = position.yMeters - lat0;

                xr = (cosA * deltaLon) - (sinA * deltaLat);
                yr = (sinA * deltaLon) + (cosA * deltaLat);

                // Screen x goes to screenX and y to screenY. relativeAngle becomes value minus the
                // heading, mod 360; Java's % keeps the sign, giving -359..359.
                node.screenX = (int) ((xr * scale) + offsetX);
                node.screenY = (int) ((-yr * scale) + offsetY);

                // angle relative to the view heading
                node.relativeAngle = (node.value - viewCenter.heading) % 360;
            }
        }
    }

    /**
     * Offsets are zeroed first so toScreen yields the center's unshifted position; the offset then
     * moves it onto viewCenter.x/y. Must follow any scale or center change, and uses the corner
     * screen positions set by setSize.
     */
    private final void updateCorners() {
        offsetX = 0;
        offsetY = 0;

        scratchPoint.setLonLat(viewCenter.lon, viewCenter.lat);
        toScreen(scratchPoint);

        offsetX = viewCenter.x - scratchPoint.x;
        offsetY = viewCenter.y - scratchPoint.y;

        toWorld(cornerTopLeft);
        toWorld(cornerTopRight);
        toWorld(cornerBottomRight);
        toWorld(cornerBottomLeft);
        frame.setVertices(cornerTopLeft, cornerTopRight, cornerBottomRight,
                cornerBottomLeft);
    }

    private final void setSize(int w, int h) {
        width = w;
        height = h;
        // A 20 pixel margin beyond each edge, so the frame covers a little more than is visible.
        final int margin = 20;
        cornerTopLeft.setXY(-margin, -margin);
        cornerTopRight.setXY(width + margin, -margin);
        cornerBottomRight.setXY(width + margin, height + margin);
        cornerBottomLeft.setXY(-margin, height + margin);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getFlags() {
        return flags;
    }

    private final void applyAnchor(MapRenderer anchor) {
        // The anchor is given the view size and supplies the center's world position, screen
        // position and heading, which are copied into viewCenter.
        MapPoint center = anchor.pointAt(width, height);
        viewCenter.copyFrom(center);
    }

    public final MapPoint getCenter() {
        return viewCenter;
    }

    public final int getHeading() {
        return viewCenter.heading;
    }

    private final void setScaleInternal(double ds) {
        scale = ds;
        scaleDenominator = (long) (1D / scale);
    }

    public final void setScale(double ds) {
        // Exact comparison; the corners are recomputed only on a change.
        if (!(scale == ds)) {
            setScaleInternal(ds);

            updateCorners();
        }
    }

    public final void applyAnchorScale(MapRenderer anchor, double ds) {
        if (anchor != null) {
            applyAnchor(anchor);
        }
        // Always recomputes, even for the same scale, because the center may have moved.
        setScaleInternal(ds);

        updateCorners();
    }

    public final void applyViewport(MapRenderer anchor, double ds, int w, int h, int flags) {
        // The size is set first: the anchor places the center for it, and updateCorners reads the
        // corner screen positions.
        setSize(w, h);
        if (anchor != null) {
            applyAnchor(anchor);
        }
        setScaleInternal(ds);

        this.flags = flags;

        updateCorners();
    }

    /**
     * Gets the scale denominator, the integer part of {@code 1 / scale}.
     *
     * @return value of the property
     */
    public final long getScaleDenominator() {
        return scaleDenominator;
    }

    public final GeodeticArea getFrame() {
        return frame;
    }

    public final double getScale() {
        return scale;
    }

    public final int getViewWidth() {
        return width;
    }

    public final int getViewHeight() {
        return height;
    }

}
