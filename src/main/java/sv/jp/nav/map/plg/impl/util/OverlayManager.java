package sv.jp.nav.map.plg.impl.util;

import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;

/**
 * One manager per database and map service pair, pooled the same way as PathOverlay. It passes
 * database events on to its RouteStage listeners.
 */
public final class OverlayManager implements DatabaseListener{
	private static OverlayManager[] pool = new OverlayManager[1];

    private static int poolSize = 0;

    /**
     * Obtain an OverlayManager for this database and the referred map service
     * @param db The current database
     * @param ms The using map service object
     * @return A new or existing OverlayManager
     */
    public static final OverlayManager obtain(final NavData db, final MapService ms, final RouteStage listener) {
        OverlayManager overlay = null;
        // Matching is by identity. After the loop, i equals poolSize, which is the slot for a new
        // manager. The pool grows by two when full.
        int i = 0;
        for (; i < poolSize; i++) {
            if (pool[i].matches(db, ms)) {
                overlay = pool[i];
            }
        }
        if (overlay == null) {
            if (poolSize + 1 > pool.length) {
                final OverlayManager[] tmpOverlays = new OverlayManager[pool.length + 2];
                System.arraycopy(pool, 0, tmpOverlays, 0, pool.length);
                pool = tmpOverlays;
            }
            overlay = pool[i] = new OverlayManager(db, ms);
            poolSize++;
        }
        overlay.addListener(listener);
        return overlay;
    }

    /**
     * Release a used overlay
     * @param db The used database
     * @param ms The associated map service
     * @param listener The overlay listener
     */
    public static final void release(final NavData db, final MapService ms, final RouteStage listener) {
        OverlayManager temp = null;
        boolean remove = false;
        // The manager leaves the pool only when its last listener is removed. Later entries move
        // down one slot to keep the pool dense.
        for (int i = 0, s = poolSize; i < s; i++) {
            temp = pool[i];
            if (remove) {
                pool[i - 1] = temp;
                pool[i] = null;
            }
            else if (temp.matches(db, ms) && temp.removeListener(listener)) {
                db.removeListener(temp);
                pool[i] = null;
                poolSize--;
                remove = true;
            }
        }
    }

    /**
     * Initial capacity of the listener array; addListener grows it by this amount when full.
     */
    private int listenerCapacity = 2;

    private RouteStage[] listeners = new RouteStage[listenerCapacity];

    private int listenerCount = 0;

    private NavData db;

    private MapService ms;

    /**
     * Add a listener to the overlay
     * @param listener
     */
    private void addListener(final RouteStage listener) {
        if (listenerCount == listeners.length) {
            final RouteStage[] tmpListeners = new RouteStage[listeners.length + listenerCapacity];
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
    private boolean removeListener(final RouteStage listener) {
        boolean remove = false;
        // Removes only the first equal listener and keeps the order of the rest.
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
     * Returns if the referred database and the map service are equal
     * @param db The using database
     * @param ms The referred map service
     * @return true if both are equal
     */
    private boolean matches(final NavData db, final MapService ms) {
        if ((this.db == db) && (this.ms == ms)) {
            return true;
        }
        return false;
    }

    /**
     * Private constructor
     */
    private OverlayManager(final NavData db, final MapService ms) {
        this.db = db;
        this.ms = ms;
        db.addListener(this);
    }

    /**
     * Flags from all listeners are OR-ed. The map service is called only for a non-zero result.
     */
    private void dispatchFlags(final boolean offline) {
        int state = 0;
        for (int i = 0; i < listenerCount; i++) {
            state |= listeners[i].applyFlag(offline);
        }
        if (state != 0) {
            ms.onEvent(state);
        }
    }

    /**
     * Called by the database while map data is processed; the value is passed through all stages
     * @param messageArea The map area
     * @param visibleLayers The layer flags
     * @param buffer The current data buffer
     * @param state The initial value
     * @return The result of the last stage
     */
    public final int process(final GeodeticArea messageArea, final byte visibleLayers, final RecordBuffer buffer, int state) {
        // Stages run in the order they were added, each one getting the previous stage's result.
        // With no listeners, the initial state is returned unchanged.
        for (int i = 0; i < listenerCount; i++) {
            state = listeners[i].apply(messageArea, visibleLayers, buffer, state);
        }
        return state;
    }

    /**
     * An open passes false to applyFlag and a reset passes true.
     */
    public final void onOpen() {
        dispatchFlags(false);
    }

    public final void onReset() {
        dispatchFlags(true);
    }

    public final void onClose() {}

    public final void onUpdate() {}
}
