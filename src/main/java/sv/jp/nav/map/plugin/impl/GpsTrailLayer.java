/*
 * Keeps the latest GPS fix and two fixed-size histories, one of raw fixes with their courses and
 * one of map-matching samples with a value and kind, and writes them into a RecordBuffer whenever
 * the map visits an area. Valid fixes arrive through onLocationChanged, which moves the current
 * point and pushes onto the track history, while updateRoute and updateLocation from
 * SimulatedMapMatcher push onto the sample history. handleEvent subscribes to both sources and
 * stores the map used to request redraws with event 2; onStateChanged(MapService,int) undoes both.
 * Every read and write of the shared arrays and current point happens while holding this
 * instance's lock.
 */
package sv.jp.nav.map.plugin.impl;

import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.AreaVisitor;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapEntry;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.mm.RouteListener;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;

public final class GpsTrailLayer implements AreaVisitor, LocationListener2, RouteListener {

    /**
     * Parallel arrays: index i of trackPoints and trackCourses, and of samplePoints, sampleValues
     * and sampleKinds, describe one entry, with index 0 the newest.
     */
    private sv.jp.nav.fndt.geo.GeoPoint[] trackPoints, samplePoints;
    private int[] trackCourses,sampleValues;
    private byte[] sampleKinds;
    private int count;
    /**
     * True after a valid fix, so only the first invalid fix that follows triggers a redraw.
     */
    private boolean trackGpsPosition = false;
    /**
     * One object whose coordinates are overwritten in place, so entries that visit filled with it
     * follow later fixes.
     */
    private GeoPoint currentPoint = new GeoPoint(0,0,0);
    private int lastCourse = 0;
    private MapService map;
    
    public GpsTrailLayer(int capacity) {
        allocate(capacity);
    }
    
    /**
     * Replaces every array and fills point slots with fresh points at (0,0,0), discarding history;
     * unfilled slots stay at that point and visit emits them if the area contains it. Capacity 0
     * gives empty arrays and the push methods then do nothing.
     */
    public void allocate(int capacity) {
        synchronized(this) {
            this.count = capacity;
            trackPoints = new sv.jp.nav.fndt.geo.GeoPoint[capacity];
            trackCourses = new int[capacity];
            samplePoints = new GeoPoint[capacity];
            sampleValues = new int[capacity];           
            sampleKinds = new byte[capacity];
            for (int i = 0; i<count; i++) {
                trackPoints[i] = new GeoPoint(0,0,0);
                samplePoints[i] = new GeoPoint(0,0,0);
            }
        }
    }

    /**
     * Fills free buffer slots in priority order: current point as kind 5, then track points as
     * kind 6, then samples with their stored kind, stopping once the buffer is full.
     * buffer.entryCount is written after each entry so a partial fill is recorded.
     */
    public void visit(GeodeticArea area, double metersPerPixel, RecordBuffer buffer) {
        int entryCount = buffer.entryCount;
        MapEntry[] entries = buffer.entries;
        synchronized(this) {
            // Example: 10 slots with entryCount 8 gives the current point slot 8 and the first
            // contained track point slot 9, then the track loop breaks and the sample loop is
            // skipped.
            if ((entryCount < entries.length)&&
                area.containsGeoPoint(this.currentPoint)) {
                MapEntry entry = entries[entryCount++];
                entry.position = this.currentPoint;
                // lastCourse holds the course taken from the last valid fix.
                entry.value = this.lastCourse;
                entry.kind = 5;
                buffer.entryCount = entryCount;
            }
            if (entryCount < entries.length) {
                for (int i = 0; i<this.count; i++) {
                    if (area.containsGeoPoint(this.trackPoints[i])) {
                        MapEntry entry = entries[entryCount++];
                        entry.position = this.trackPoints[i];
                        entry.value = this.trackCourses[i];
                        entry.kind = 6;
                        buffer.entryCount = entryCount;
                        if (entryCount >= entries.length) {
                            break;
                        }
                    }
                }
            }
            if (entryCount < entries.length) {
                for (int i = 0; i<this.count; i++) {
                    if (area.containsGeoPoint(this.samplePoints[i])) {
                        MapEntry entry = entries[entryCount++];
                        entry.position = this.samplePoints[i];
                        entry.value = this.sampleValues[i];
                        entry.kind = this.sampleKinds[i];
                        buffer.entryCount = entryCount;
                        if (entryCount >= entries.length) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public short getFlags(int eventsMask) {
        return 19;
    }

    /**
     * Stores the map so location handlers can request redraws, and subscribes to both the location
     * provider and the matcher.
     */
    public void handleEvent(MapService map, int event, MapViewport view) {
        this.map = map;
        LocationProviderHolder.getInstance().getProvider().addListener(this);
        SimulatedMapMatcher.getInstance().addObserver(this);
    }

    /**
     * After map is cleared, onLocationChanged keeps recording fixes but no longer requests
     * redraws.
     */
    public void onStateChanged(MapService map, int event) {
        this.map = null;
        LocationProviderHolder.getInstance().getProvider().removeListener(this);        
        SimulatedMapMatcher.getInstance().removeObserver(this);
    }

    public void onStateChanged(LocationProvider2 provider, int newState) {
    }

    /**
     * The course is truncated to int and stored both as lastCourse and with the new track entry.
     */
    public void onLocationChanged(LocationProvider2 provider, Location2 newLocation) {
        if (newLocation.isValid()) {
            Coordinates coords = newLocation.getCoordinates();
            synchronized(this) {
                this.currentPoint.setLatLon(coords.getLatitude(),coords.getLongitude());
                this.lastCourse = (int)newLocation.getCourse();
            }
            // Called after the first lock is released and takes its own, so a visit in between can
            // see the new current point before the track holds it.
            pushTrackPoint(coords,this.lastCourse);
            this.trackGpsPosition = true;
            if (this.map != null) {
                this.map.onEvent(2);
            }
        } else if (this.trackGpsPosition) {
            if (this.map != null) {
                this.map.onEvent(2);
            }
            this.trackGpsPosition = false;
        }
    }
    
    // Shifts the history by one, reusing the oldest point object for the newest entry.
    private void pushTrackPoint(Coordinates coords, int course) {
        synchronized(this) {
            // Example with count 3: [A,B,C] becomes [C,A,B] with C's object reused for the new
            // coordinates, so the oldest entry drops out and no point is allocated per fix.
            if (this.count>0) {
                GeoPoint first = this.trackPoints[this.count-1];
                for (int i = this.count - 1; i >= 1; i--) {
                    this.trackPoints[i] = this.trackPoints[i-1];
                    this.trackCourses[i] = this.trackCourses[i-1];
                }
                first.setLatLon(coords.getLatitude(),coords.getLongitude());
                this.trackPoints[0] = first;
                this.trackCourses[0] = course;
            }
        }
    }

    /**
     * Same shift as pushTrackPoint over three arrays; coordinates are copied into a held point, so
     * later changes to the caller's point do not alter the stored sample.
     */
    private void pushSample(GeoPoint position, int value, byte kind) {
        synchronized(this) {
            if (this.count>0) {
                GeoPoint first = this.samplePoints[this.count-1];
                for (int i = this.count - 1; i >= 1; i--) {
                    this.samplePoints[i] = this.samplePoints[i-1];
                    this.sampleValues[i] = this.sampleValues[i-1];
                    this.sampleKinds[i] = this.sampleKinds[i-1];
                }
                first.setRaw(position.xMeters,position.yMeters);
                this.samplePoints[0] = first;
                this.sampleValues[0] = value;
                this.sampleKinds[0] = kind;
            }
        }
    }

    /**
     * Records the start point with travelled truncated to int, as kind 8.
     */
    public void updateRoute(GeoPoint start, GeoPoint end, RoadLink road, double factor, boolean forward, long startOffset, float left, float travelled, boolean atEnd) {
        pushSample(start, (int)travelled,(byte) 8);
    }

    /**
     * Records the location with left truncated to int, as kind 7.
     */
    public void updateLocation(GeoPoint location, RoadLink road, boolean forward, long factor, long matchedRoadPosition, float routeOffset, float left, boolean atDeadEnd) {
        pushSample(location, (int)left,(byte) 7);
    }

    public void onModeChanged(int mode) {
    }

    public void updateAt(GeoPoint currentPosition, float distanceError, float passedLongitudinal, int remainingLongitudinal) {
    }

    public void onStateChanged(int state) {
    }
}
