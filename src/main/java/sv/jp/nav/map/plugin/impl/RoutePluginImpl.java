/*
 * Draws road links from the navigation database as line records in a shared buffer, layer by
 * layer, up to a depth chosen from the map scale. handleEvent attaches the service and obtains an
 * OverlayManager with this object as its RouteStage. onStateChanged releases the manager and
 * clears both references, so overlay records are interleaved only while attached. visit reads the
 * database revision first and publishes the new record count only if that revision is unchanged at
 * the end.
 */
package sv.jp.nav.map.plugin.impl;

import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.MapRecord;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.map.plugin.RoutePlugin;
import sv.jp.nav.map.plg.impl.util.OverlayManager;
import sv.jp.nav.map.plg.impl.util.RouteStage;

public final class RoutePluginImpl implements RoutePlugin, RouteStage {
    private OverlayManager renderer;
    private MapService mapView;
    private NavData database;

    public RoutePluginImpl() {
        // The database is fetched once here and reused by every visit.
        database = DatabaseHolder.getInstance();
    }

    public final short getFlags(int flags) {
        return 10;
    }

    public final void handleEvent(MapService mapService, int eventType, MapViewport mapViewport) {
        mapView = mapService;
        renderer = OverlayManager.obtain(database, mapView, this);
    }

    public final void onStateChanged(MapService mapService, int state) {
        OverlayManager.release(database, mapView, this);
        renderer = null;
        mapView = null;
    }

    /**
     * Maps a scale to how many layers to draw, from 0 below 0.0005 up to 8 at 0.7 or more. For
     * example, 0.05 passes the 0.04 test and yields 6.
     */
    private int zoomToLevel(double scale) {
        if (scale >= 0.7) {
            return 8;
        }
        if (scale >= 0.17) {
            return 7;
        }
        if (scale >= 0.04) {
            return 6;
        }
        if (scale >= 0.01) {
            return 5;
        }
        if (scale >= 0.006) {
            return 4;
        }
        if (scale >= 0.0024) {
            return 3;
        }
        if (scale >= 0.0014) {
            return 2;
        }
        if (scale >= 0.0005) {
            return 1;
        }
        return 0;
    }

    /**
     * As a RouteStage this adds no records and hands back the same index.
     */
    public final int apply(GeodeticArea area, byte layer, RecordBuffer buffer, int index) {
        return index;
    }

    public final void visit(GeodeticArea area, double scale, RecordBuffer recordBuffer) {
        int revision = database.getRevision();
        int segmentCount = recordBuffer.segmentCount;
        MapRecord[] segments = recordBuffer.segments;
        // Records are appended after those already in the buffer, and writing stops when the last
        // preallocated slot is used.
        int currentIndex = segmentCount;
        int linkCount = database.getLinkCount();
        int maxIndex = segments.length - 1;
        int zoomLevel = zoomToLevel(scale);
        int styleId = 0;
        if (currentIndex <= maxIndex) {
            // Each level draws style level minus one, so level 1 uses style 0 and level 8 falls to
            // the default, style 7. With zoom level 0 the loop never runs.
            for (int level = 1; level <= zoomLevel && currentIndex <= maxIndex; ++level) {
                switch (level) {
                    case 1: {
                        styleId = 0;
                        break;
                    }
                    case 2: {
                        styleId = 1;
                        break;
                    }
                    case 3: {
                        styleId = 2;
                        break;
                    }
                    case 4: {
                        styleId = 3;
                        break;
                    }
                    case 5: {
                        styleId = 4;
                        break;
                    }
                    case 6: {
                        styleId = 5;
                        break;
                    }
                    case 7: {
                        styleId = 6;
                        break;
                    }
                    default: {
                        styleId = 7;
                        break;
                    }
                }
                // When attached, the overlay gets the first chance to append records for this
                // style, before the links do, and returns the next free index.
                if (renderer != null) {
                    currentIndex = renderer.process(area, (byte)styleId, recordBuffer, currentIndex);
                }
                for (int linkIndex = 0; linkIndex < linkCount && currentIndex <= maxIndex; ++linkIndex) {
                    RoadLink roadLink = database.getLink(linkIndex);
                    // Only links whose layer matches the current style are drawn in this pass.
                    // Each link is checked once per level but can be emitted in at most one level.
                    if (roadLink == null || styleId != roadLink.getLayer()) continue;
                    byte linkBits = roadLink.getBits();
                    int typeId = 0;
                    // Motorway takes precedence over traffic light for the record type; all other
                    // links use type 0.
                    if (roadLink.isMotorway()) {
                        typeId = 4;
                    } else if (roadLink.hasTrafficLight()) {
                        typeId = 5;
                    }
                    // Links with bit 0 set are skipped entirely.
                    if ((linkBits & 1) != 0) continue;
                    GeoPoint startPoint = roadLink.getStart();
                    GeoPoint[] shapePoints = roadLink.getShape();
                    // The polyline runs from the start through each shape point to the end. Each
                    // piece crossing the area becomes one record, and startPoint walks forward so
                    // the closing piece joins the last shape point to the end point.
                    if (shapePoints != null) {
                        int pointCount = shapePoints.length;
                        if (pointCount > 0) {
                            for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
                                GeoPoint endPoint = shapePoints[pointIndex];
                                if (area.intersectsGeoSegment(startPoint, endPoint)) {
                                    // This break leaves only the shape loop. With the buffer full,
                                    // the link and level loop conditions then stop as well.
                                    if (currentIndex > maxIndex) break;
                                    segments[currentIndex++].setFromPoints((byte)typeId, startPoint, endPoint, (byte)styleId, true);
                                }
                                startPoint = endPoint;
                            }
                        }
                    }
                    GeoPoint endPoint = roadLink.getEnd();
                    if (area.intersectsGeoSegment(startPoint, endPoint)) {
                        if (currentIndex > maxIndex) break;
                        // Shape pieces always pass true as the last argument, while the closing
                        // piece passes whether the link bit with value 2 is set.
                        segments[currentIndex++].setFromPoints((byte)typeId, startPoint, endPoint, (byte)styleId, (linkBits & 2) != 0);
                    }
                }
            }
        }
        // Only publish the segments if the database did not change meanwhile
        if (revision == database.getRevision()) {
            // If the revision moved, the records were still written, but the count stays as it
            // was, so they remain outside the buffer's used range.
            recordBuffer.segmentCount = currentIndex;
        }
    }

    /**
     * Returns 2 whatever the argument.
     */
    public final short applyFlag(boolean enabled) {
        return 2;
    }
}
