/*
 * Places a screen anchor for the position reported by the path source and emits that position as a
 * map entry. handleEvent and onStateChanged track event bits 1 and 2 in leftSet and rightSet,
 * obtaining a PathOverlay when the first bit turns on and releasing it when both are off. The
 * overlay calls render with the center, heading and kind; pointAt then lays out a box inside the
 * canvas and puts the anchor at its bottom or on an ellipse around its center, using a heading
 * smoothed by estimateHead. While the smoothed heading lags, map.onEvent(1) is requested again.
 */
package sv.jp.nav.map.plugin.impl;

import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapEntry;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.map.impl.lcdui.MapCanvas;
import sv.jp.nav.map.plugin.ScaledLayer;
import sv.jp.nav.map.plg.impl.util.PathOverlay;
import sv.jp.nav.map.plg.impl.util.PathRenderer;
import sv.jp.nav.mm.PathSource;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;

public final class HeadingPointPlugin implements ScaledLayer, PathRenderer {

    private short mode = 0;
    private GeoPoint center = new GeoPoint(0,0,0);
    /**
     * head is the latest heading from render and lastHead the smoothed one; each smoothing step
     * moves strength of the gap, at least step and at most maxStep.
     */
    private int head = 0, step = 5, maxStep = 45, lastHead = 0;
    private double strength = 0.25;
    private PathOverlay visitor;
    private PathSource src;
    private boolean leftSet = false, rightSet = false;
    /**
     * Default layout values, overwritten by every pointAt.
     */
    private int w = 81;
    private int h = 39;
    private int cx = 66;
    private int cy = 94;
    private MapCanvas view;
    /**
     * Raises the top margin: top is max(target+3, height/10).
     */
    private int target = 0;
    private int markerKind = 2;
    private MapViewport mapModel;
    /**
     * One object reused and returned by every pointAt call.
     */
    private MapPoint anchorPoint = new MapPoint();
    private MapService map;
    
    public HeadingPointPlugin() {
        this.src = SimulatedMapMatcher.getInstance();
    }

    public void setView(MapCanvas view, int target) {
        this.view = view;
        this.target = target;
    }

    public short getFlags(int eventsMask) {
        return 30;
    }

    public void setMode(short mode) {
        this.mode = mode;
        if (this.leftSet) {
            // leftSet is set only by handleEvent, which stores map first, so map is non-null here.
            this.map.onEvent(1);
        }
    }
    
    public void handleEvent(MapService map, int event, MapViewport mapModel) {
        this.mapModel = mapModel;
        this.map = map;
        if ((event&1)==1) {
            this.leftSet = true;
            // The overlay is obtained only when the other bit is not already active, so both bits
            // share one overlay; copyPosition seeds center from it.
            if (!this.rightSet) {
                this.visitor = PathOverlay.obtain(this.src,map,this);
                this.visitor.copyPosition(this.center);
            }
        }
        if ((event&2)==2) {
            this.rightSet = true;
            if (!this.leftSet) {
                this.visitor = PathOverlay.obtain(this.src,map,this);
                this.visitor.copyPosition(this.center);
            }
        }
    }

    /**
     * Releases with the stored map, not the parameter, and only once the other bit is also
     * cleared.
     */
    public void onStateChanged(MapService map, int event) {
        if ((event&1)==1) {
            this.leftSet = false;
            if (!this.rightSet) {
                PathOverlay.release(this.src,this.map,this);
            }
        }
        if ((event&2)==2) {
            this.rightSet = false;
            if (!this.leftSet) {
                PathOverlay.release(this.src,this.map,this);
            }
        }
    }
    public int render(GeoPoint centerPoint, GeoPoint destinationPoint, RoadLink road, boolean forward, long lastUpdateTime, float currentSpeed, float heading, int kind) {
        // Returns bit 1 when leftSet, bit 2 when rightSet and the center is inside the current
        // frame; a null center returns 0 and keeps the previous center, heading and kind.
        if (centerPoint != null) {
            this.center.setRaw(centerPoint.xMeters,centerPoint.yMeters);
            this.head = (int)heading;
            this.markerKind = kind;
            return (this.leftSet? 1:0)|
                  (this.rightSet &&
                   this.mapModel.getFrame().containsGeoPoint(centerPoint)?
                       2:0);
        }
        return 0;
    }

    public MapPoint pointAt(int w, int h) {
        this.anchorPoint.setLonLat(center.xMeters,center.yMeters);
        int markerSize = 0;
        if (this.view != null) {
            w = this.view.getWidth();
            h = this.view.getHeight();
            markerSize = this.view.markerSize((byte) 0);
        }
        // Worked example: w=240, h=320, markerSize=0, target=0 gives marginX=24, marginY=32, top=32,
        // box 192x256 and center (120,160). Mode 0 then puts the point at y=288.
        int marginX = w/10;
        int marginY = h/10;
        int top = Math.max(this.target+3,marginY);
        this.w = w-markerSize-marginX*2;
        // Height drops both the bottom margin and top, so a large target shrinks the box from
        // above; target=50 with h=320 gives top=53 and box height 235.
        this.h = h-markerSize-marginY-top;
        this.cx = marginX+(this.w+markerSize)/2;
        this.cy = top+(this.h+markerSize)/2;
        // Every layout advances the smoothing by one step.
        int angle = estimateHead();

        switch(this.mode) {
            case 0: {
                // heading point at the bottom
                this.anchorPoint.setXY(this.cx,this.cy+this.h/2);
                break;
            }
            case 1: {
                // heading point on an ellipse around the center
                double rad = (angle+90)*Math.PI*2.0/360.0;
                int pointX = this.cx+(int)((this.w/2)*Math.cos(rad));
                int pointY = this.cy+(int)((this.h/2)*Math.sin(rad));
                this.anchorPoint.setXY(pointX,pointY);
                break;
            }
        }
        // The angle is passed on only in mode 0 with the left bit set; otherwise heading is 0.
        this.anchorPoint.heading = (this.leftSet && mode == 0)?angle:0;
        return this.anchorPoint;
    }

    // Moves the displayed heading towards the current one in bounded steps.
    private int estimateHead() {
        // Example: head 350, lastHead 10 gives distance 340, turned into 20 the other way;
        // 20*0.25=5 moves lastHead to 5, then 0, then -5, and at gap 5 it snaps to 350. lastHead
        // can leave 0..359, which the modulo and the negative correction absorb.
        int distance = this.head-this.lastHead;
        distance %= 360;
        boolean dir = true;
        if (distance < 0) {
            distance += 360;
        }
        if (distance>180) {
            distance = 360-distance;
            dir = false;
        }
        if (distance<=this.step) {
            this.lastHead = this.head;
        } else {
            distance = Math.min(this.maxStep,
                                Math.max(this.step,
                                         (int)(distance*this.strength)));
            this.lastHead += (dir?distance:-distance);
            this.map.onEvent(1);
        }
        return this.lastHead;
    }

    /**
     * Emits the raw head, not the smoothed one; markerKind values other than 1 and 2 become 0.
     */
    public void visit(GeodeticArea area, double metersPerPixel, RecordBuffer buffer) {
        if (buffer.entryCount < buffer.entries.length) {
            MapEntry entry = buffer.entries[buffer.entryCount++];
            entry.position = this.center;
            entry.value = this.head;
            entry.kind = (byte)(this.markerKind == 2?
                                    2:
                                    this.markerKind == 1?
                                    1:
                                    0);
        }
    }

    public void repaint() {
        if (this.visitor != null) {
            this.visitor.suspend();
        }
    }

    public void dispose() {
        if (this.visitor != null) {
            this.visitor.resume();
        }
    }
    
}
