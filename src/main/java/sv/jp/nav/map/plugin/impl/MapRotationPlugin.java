/*
 * Holds a map center and rotation changed by pan, rotate and setCenter calls, and refresh copies
 * them into the published center and heading and requests a redraw for whichever of event bits 1
 * and 2 are held. Between repaint and dispose refresh is deferred: changes only set
 * pendingRefresh, and dispose applies one refresh if any arrived. pointAt places the center
 * mid-screen with the heading attached, and visit emits it as a kind 3 entry.
 */
package sv.jp.nav.map.plugin.impl;

import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapEntry;
import sv.jp.nav.map.MapPoint;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.map.impl.MapViewport;
import sv.jp.nav.map.plugin.ScaledPlugin;

public final class MapRotationPlugin implements ScaledPlugin {

    private boolean leftHeld = false, rightHeld = false;
    /**
     * center is what is published; centerPoint holds the pending value that refresh copies into
     * center.
     */
    private GeoPoint center = new GeoPoint(0,0,0);
    private MapService map;
    private MapViewport mapModel;
    private int step = 50;
    private short rotationStep = 10;
    private int heading = 0;
    private int rotation = 0;
    private MapPoint centerPoint = new MapPoint();
    private MapPoint screenPoint = new MapPoint();
    private boolean locked = false;
    private boolean pendingRefresh;

    public short getFlags(int eventsMask) {
        return 40;
    }

    /**
     * Needs map and mapModel from handleEvent. With both bits held, event 3 is sent; with neither,
     * state is still updated but no redraw is requested.
     */
    private void refresh() {
        if (locked) {
            pendingRefresh = true;
        } else {
            heading = rotation;
            center.setRaw(centerPoint.lon, centerPoint.lat);
            if (this.leftHeld
                    && this.rightHeld) {
                map.onEvent(3);
            } else if(this.leftHeld) {
                this.map.onEvent(1);
            } else if (this.rightHeld && 
                   this.mapModel.getFrame().containsGeoPoint(this.center)) {
                this.map.onEvent(2);
            }
        }
    }

    public void setRotation(int angle) {
        // Java's % keeps the sign, so rotation stays within -359..359; rotateLeft from 0 gives
        // -10, and from -350 gives 0.
        this.rotation = angle % 360;
        refresh();
    }

    public void rotateLeft() {
        this.rotation = (this.rotation - this.rotationStep) % 360;
        refresh();
    }

    public void rotateRight() {
        this.rotation =  (this.rotation + this.rotationStep) % 360;
        refresh();
    }

    /**
     * Sets pan step in screen pixels.
     */
    public void setStep(int panStep) {
        this.step = panStep;
    }

    public int getStep() {
        return this.step;
    }

    public void panDown() {
        // Pans start from the published center, so while locked two pans in one direction start at
        // the same point and move it only one step.
        this.centerPoint.setLonLat(center.xMeters, center.yMeters);
        this.mapModel.toScreen(this.centerPoint);
        this.centerPoint.y += this.step;
        this.mapModel.toWorld(this.centerPoint);
        refresh();
    }

    public void panUp() {
        this.centerPoint.setLonLat(center.xMeters, center.yMeters);
        this.mapModel.toScreen(this.centerPoint);
        this.centerPoint.y -= this.step;
        this.mapModel.toWorld(this.centerPoint);
        refresh();
    }

    public void panLeft() {
        this.centerPoint.setLonLat(center.xMeters, center.yMeters);
        this.mapModel.toScreen(this.centerPoint);
        this.centerPoint.x -= this.step;
        this.mapModel.toWorld(this.centerPoint);
        refresh();
    }

    public void panRight() {
        this.centerPoint.setLonLat(center.xMeters, center.yMeters);
        this.mapModel.toScreen(this.centerPoint);
        this.centerPoint.x += this.step;
        this.mapModel.toWorld(this.centerPoint);
        refresh();
    }

    public void setCenter(GeoPoint p) {
        // Meter coordinates are stored in lon/lat, which refresh passes back to setRaw unchanged.
        this.centerPoint.lon = p.xMeters;
        this.centerPoint.lat = p.yMeters;
        refresh();
    }

    public MapPoint pointAt(int cw, int ch) {
        this.screenPoint.setLonLat(center.xMeters, center.yMeters);
        this.screenPoint.setXY(cw/2,ch/2);
        // screenPoint carries the heading to whoever draws it.
        screenPoint.heading = this.heading;
        return this.screenPoint;
    }

    /**
     * Only records the held bits; nothing is redrawn until the next refresh.
     */
    public void handleEvent(MapService map, int event, MapViewport mapModel) {
        this.mapModel = mapModel;
        this.map = map;
        if ((event&1)==1) {
            this.leftHeld = true;
        }
        if((event&2)==2) {
            this.rightHeld = true;
        }
    }

    public void onStateChanged(MapService map, int event) {
        if((event&1)==1) {
            this.leftHeld = false;
        }
        if((event&2)==2) {
            this.rightHeld = false;
        }
    }

    public void visit(GeodeticArea area, double metersPerPixel, RecordBuffer buffer) {
        if (buffer.entryCount < buffer.entries.length) {
            MapEntry entry = buffer.entries[buffer.entryCount++];
            entry.position = this.center;
            entry.value = 0;
            entry.kind = 3;
        }
    }

public void repaint() {
// Clears pendingRefresh so only changes made while locked are replayed by dispose.
locked = true;
pendingRefresh = false;
}

/**
 * While locked the flag is reported without clearing it, so repeated calls keep returning true
 * until dispose.
 */
public boolean consumeDirty() {
boolean changed = pendingRefresh;
if (!locked) {
pendingRefresh = false;
}
return changed;
}

public void dispose() {
// Unlocking first lets refresh apply the change instead of setting pendingRefresh again.
locked = false;
if (pendingRefresh) {
refresh();
}
pendingRefresh = false;
}
}
