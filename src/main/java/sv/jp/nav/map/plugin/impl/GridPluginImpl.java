/*
 * Generates a grid of evenly spaced vertical and horizontal lines covering a map area and writes
 * them as records into a shared buffer. handleEvent must attach the viewport before the first
 * visit with a nonzero ratio, because visit uses it to turn the pixel distance held in zoom into a
 * world spacing. setZoom changes that distance and forces the spacing to be recomputed. While a
 * service is attached, setZoom also asks it to handle event 2. onStateChanged only detaches the
 * service.
 */
package sv.jp.nav.map.plugin.impl;

import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.MapRecord;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.map.plugin.GridPlugin;

public final class GridPluginImpl implements GridPlugin {
    private MapService mapView;
    private MapViewport mapModel;
    private MapPoint minPoint = new MapPoint();
    private MapPoint maxPoint = new MapPoint();
    private MapPoint startPoint = new MapPoint();
    private MapPoint endPoint = new MapPoint();
    private int zoom = 50;

    /**
     * Starts at -100 and is reset to it by setZoom, so the next visit recomputes spacing unless
     * its ratio is exactly -100.
     */
    double lastZoom = -100.0;
    int spacing = 100;

    public GridPluginImpl(int zoomScale) {
        zoom = zoomScale;
    }

    public final short getFlags(int event) {
        return 5;
    }

    public final void setZoom(int zoomScale) {
        zoom = zoomScale;
        lastZoom = -100.0;
        if (mapView != null) {
            mapView.onEvent(2);
        }
    }

    public final void visit(GeodeticArea area, double zoomRatio, RecordBuffer recordBuffer) {
        area.getBounds(minPoint, maxPoint);
        long left = minPoint.lon;
        long top = minPoint.lat;
        long right = maxPoint.lon;
        long bottom = maxPoint.lat;
        // This is the larger of width and height. A zero span, like a zero ratio, leaves the
        // buffer untouched.
        int span = (int)Math.max(right - left, bottom - top);
        if (zoomRatio != 0.0 && span != 0) {
            // New lines are appended after the records already in the buffer, reusing its
            // preallocated records, and stop once the last slot is filled.
            int segmentCount = recordBuffer.segmentCount;
            MapRecord[] segments = recordBuffer.segments;
            int startIndex = segmentCount;
            int maxIndex = segments.length - 1;
            // The world spacing is recomputed only when the ratio or the pixel distance changes;
            // otherwise the cached value is reused.
            if (lastZoom != zoomRatio) {
                // Convert the configured pixel distance into world units
                lastZoom = zoomRatio;
                startPoint.x = 0;
                startPoint.y = 0;
                endPoint.x = zoom;
                endPoint.y = 0;
                mapModel.toWorld(startPoint);
                mapModel.toWorld(endPoint);
                double dlon = endPoint.lon - startPoint.lon;
                double dlat = endPoint.lat - startPoint.lat;
                // The spacing is the world-space length of a horizontal run of zoom pixels, so the
                // grid step follows the screen distance set by zoom.
                spacing = (int)Math.sqrt(dlon * dlon + dlat * dlat);
            }
            // Snaps to a multiple of spacing below the left edge. For example, left 250 and
            // spacing 100 give (350/100)*100 - 100 = 200, so the first line lies at or before the
            // edge.
            int startLon = (int)((left + spacing) / spacing) * spacing - spacing;
            int startLat = (int)((top + spacing) / spacing) * spacing - spacing;
            // Vertical lines of record type 3, each spanning the full height, are emitted only
            // when at least one spacing fits between the first line and the right edge.
            if (right - startLon >= spacing) {
                for (int lon = startLon; lon <= right && startIndex <= maxIndex; lon += spacing) {
                    segments[startIndex++].setBounds((byte)3, lon, top, lon, bottom);
                }
            }
            if (bottom - startLat >= spacing) {
                for (int lat = startLat; lat <= bottom && startIndex <= maxIndex; lat += spacing) {
                    segments[startIndex++].setBounds((byte)3, left, lat, right, lat);
                }
            }
            // Publishing the new count is what makes the appended lines part of the buffer's used
            // range.
            recordBuffer.segmentCount = startIndex;
        }
    }

    public final void onStateChanged(MapService mapView, int state) {
        // Only the service is cleared; the viewport reference stays until the next handleEvent.
        this.mapView = null;
    }

    public final void handleEvent(MapService mapView, int state, MapViewport mapModel) {
        this.mapModel = mapModel;
        this.mapView = mapView;
    }
}
