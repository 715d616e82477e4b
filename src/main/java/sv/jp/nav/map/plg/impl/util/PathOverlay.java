/*
 * Shares one observer of a path source among all path renderers that use the same source and map
 * service, pairs being compared by identity. obtain and release keep a compact static pool,
 * registering the overlay with the source on creation and unregistering it when its last renderer
 * leaves. Every update ends in refresh, which caches its arguments, then either marks them pending
 * while suspended or calls render on every renderer and sends the OR of their results to the map
 * service.
 */
package sv.jp.nav.map.plg.impl.util;

import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.map.impl.MapService;
import sv.jp.nav.mm.LocationListener2;
import sv.jp.nav.mm.PathSource;

public final class PathOverlay implements LocationListener2{

    private static PathOverlay[] pool = new PathOverlay[1];

    private static int poolSize = 0;

    /**
     * The loop never breaks, so when nothing matches i equals poolSize and is the free slot for
     * the new overlay; a full pool grows by two slots. The renderer is added even if it is already
     * registered.
     */
    public static final PathOverlay obtain(final PathSource source, final MapService mapService, final PathRenderer listener) {
        PathOverlay overlay = null;
        int i = 0;
        for (; i < poolSize; i++) {
            if (pool[i].matches(source, mapService)) {
                overlay = pool[i];
            }
        }
        if (overlay == null) {
            if (poolSize + 1 > pool.length) {
                final PathOverlay[] tmpOverlays = new PathOverlay[pool.length + 2];
                System.arraycopy(pool, 0, tmpOverlays, 0, pool.length);
                pool = tmpOverlays;
            }
            overlay = pool[i] = new PathOverlay(source, mapService);
            poolSize++;
        }
        overlay.addListener(listener);
        return overlay;
    }

    public static final void release(final PathSource source, final MapService mapService, final PathRenderer listener) {
        PathOverlay temp = null;
        boolean remove = false;
        // An overlay is dropped only if it matches and its last renderer was just removed; &&
        // skips removeListener for non-matching entries. After a drop each later entry shifts down
        // one slot so the pool stays gapless, while s keeps the original size as the loop bound.
        for (int i = 0, s = poolSize; i < s; i++) {
            temp = pool[i];
            if (remove) {
                pool[i - 1] = temp;
                pool[i] = null;
            }
            else if (temp.matches(source, mapService) && temp.removeListener(listener)) {
                source.removeObserver(temp);
                pool[i] = null;
                poolSize--;
                remove = true;
            }
        }
    }

    /**
     * Initial capacity. addListener grows the array by this amount when full.
     */
    private int listenerCapacity = 2;

    private PathRenderer[] listeners = new PathRenderer[listenerCapacity];

    private int listenerCount = 0;

    private PathSource source;

    private MapService mapService;

    /**
     * While true, refresh only caches its arguments and sets pending, and resume replays them
     * once.
     */
    private boolean suspended = false;

    private boolean pending;

    /**
     * currentPoint through mode hold the arguments of the last refresh call, so resume and
     * onStateChanged can repeat it.
     */
    private GeoPoint currentPoint;

    private RoadLink currentData;

    private boolean dataFlag;

    private float scaleFactor;

    private long timestamp;

    private float tolerance;

    private GeoPoint previousPoint;

    private int mode = 2;

    /**
     * Set when the source is in mode 3, 4 or 5; cleared by state 1 or by the next update that
     * finds getMode returning 1. While it is set, every update passes 2 as the match value.
     */
    private boolean useShortcut = false;
    
    /** 
     * State of the last update: <br>
     * 0: location update 
     * 1: route or generator update
     */
    private int state = 0;

    /**
     * Add a listener to the overlay
     * @param listener
     */
    private void addListener(final PathRenderer listener) {
        if (listenerCount == listeners.length) {
            final PathRenderer[] tmpListeners = new PathRenderer[listeners.length + listenerCapacity];
            System.arraycopy(listeners, 0, tmpListeners, 0, listeners.length);
            listeners = tmpListeners;
        }
        listeners[listenerCount++] = listener;
    }

    /**
     * Remove a listener from this overlay
     * @param listener
     * @return true if no listener is left
     */
    private boolean removeListener(final PathRenderer listener) {
        boolean remove = false;
        for (int i = 0, s = listenerCount; i < s; i++) {
            if (remove) {
                listeners[i - 1] = listeners[i];
                listeners[i] = null;
            }
            else if (listeners[i].equals(listener)) {
                listeners[i] = null;
                listenerCount--;
                remove = true;
            }
        }
        return listenerCount == 0;
    }

    /**
     * Returns if the referred path source and the map service are equal
     * @param path The referred path source
     * @param mapService The referred map service
     * @return true if both are equal
     */
    private boolean matches(final PathSource path, final MapService service) {
        if ((source == path) && (mapService == service)) {
            return true;
        }
        return false;
    }

    private PathOverlay(final PathSource source, final MapService mapService) {
        this.source = source;
        this.mapService = mapService;
        // Both points are new copies of the source's current position, so the setRaw calls in
        // refresh change only this overlay's objects. Registering as observer comes last, after
        // all fields are set.
        final GeoPoint bounds = this.source.getBounds();
        this.currentPoint = new GeoPoint(bounds.xMeters, bounds.yMeters, bounds.getAltitude());
        this.previousPoint = new GeoPoint(bounds.xMeters, bounds.yMeters, bounds.getAltitude());
        final int mode = source.getMode();
        state = 0;
        useShortcut = ((mode == 5) || (mode == 3) || (mode == 4));
        source.addObserver(this);
    }

    public final void suspend() {
        suspended = true;
        // Clearing pending means resume replays only updates that arrive during this suspension.
        pending = false;
    }

    public final void resume() {
        suspended = false;
        if (pending) {
            refresh(currentPoint, previousPoint, currentData, dataFlag, timestamp, tolerance, scaleFactor, mode);
            pending = false;
        }
    }

    public final void refresh(final GeoPoint current, final GeoPoint position, final RoadLink data, final boolean changed, final long timestamp, final float accuracy, final float scale, final int match) {
        currentPoint.setRaw(current.xMeters, current.yMeters);
        currentData = data;
        dataFlag = changed;
        scaleFactor = scale;
        this.timestamp = timestamp;
        tolerance = accuracy;
        previousPoint.setRaw(position.xMeters, position.yMeters);
        mode = match;
        if (suspended) {
            pending = true;
            return;
        }
        // This local shadows the field state, which keeps the kind of the last update. onEvent
        // fires only if some renderer returned a nonzero bit.
        int state = 0;
        for (int i = 0; i < listenerCount; i++) {
            state |= listeners[i].render(currentPoint, previousPoint, currentData, dataFlag, timestamp, tolerance, scaleFactor, match);
        }
        if (state != 0) {
            mapService.onEvent(state);
        }
    }

    public final void copyPosition(final GeoPoint point) {
        point.setRaw(currentPoint.xMeters, currentPoint.yMeters);
    }

    /**
     * Location updates mark state 0 and pass the same point as current and previous, with accTime
     * as timestamp and speed as scale; the match value is 2 in shortcut mode, otherwise 0.
     */
    public final void updateLocation(final GeoPoint position, final RoadLink link, final boolean flag, final long position2, final long accTime, final float accuracy, final float speed, final boolean reset) {
        state = 0;
        if (useShortcut && (source.getMode() == 1)) {
            useShortcut = false;
        }
        refresh(position, position, link, flag, accTime, accuracy, speed, (useShortcut)? 2 : state);
    }

    /**
     * Route updates mark state 1 and pass the matched position as the previous point; without the
     * shortcut the match value is 1.
     */
    public final void updateRoute(final GeoPoint curPos, final GeoPoint curMatch, final RoadLink link, final double rpos, final boolean flag, final long position, final float accuracy, final float back, final boolean reset) {
        if (useShortcut && (source.getMode() == 1)) {
            useShortcut = false;
        }
        state = 1;
        refresh(curPos, curMatch, link, flag, position, accuracy, back, (useShortcut)? 2 : state);
    }

    public final void onModeChanged(final int mode) {}

    public final void updateAt(final GeoPoint match, final float accuracy, final float scale, final int event) {
        // Only event 6 is handled, as a route-kind update with no road link, changed set and
        // timestamp 0.
        if (event == 6) {
            if (useShortcut && (source.getMode() == 1)) {
                useShortcut = false;
            }
            state = 1;
            refresh(match, match, null, true, 0, accuracy, scale, (useShortcut)? 2 : state);
        }
    }

    public final void onStateChanged(final int state) {
        // States 3, 4 and 5 switch to shortcut mode and replay the cached update with match 2.
        // State 1 leaves shortcut mode and replays it with the kind of the last update, 0 or 1.
        // Other states are ignored.
        switch (state) {
        case 5:
        case 3:
        case 4:
            useShortcut = true;
            refresh(currentPoint, previousPoint, currentData, dataFlag, timestamp, tolerance, scaleFactor, 2);
            break;
        case 1:
            useShortcut = false;
            refresh(currentPoint, previousPoint, currentData, dataFlag, timestamp, tolerance, scaleFactor, this.state);
            break;
        }
    }
}
