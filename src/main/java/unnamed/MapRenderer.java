/*
 * Renders the map on a background thread named MapService that the constructor starts. Other
 * threads change the effect, filter and overlay lists or the zoom under stateLock, then set a
 * pending flag and wake the thread through lock. For each wake-up, run waits at the suspend and
 * pause gates, applies any zoom step, and calls renderFrame. A frame updates the camera from the
 * layer, passes the zoom through the filters, lets each effect project into the shared render
 * context, transforms that batch, and has each overlay draw it. Lifecycle calls from
 * LifecycleRegistry suspend, pause, resume or lower the thread's priority.
 */
package unnamed;

public final class MapRenderer implements Runnable, Lifecycle {
    /**
     * Projection effects, sorted by descending getPriority(2). Only the first effectCount slots
     * are live, and the array grows by two when full.
     */
    private RouteProjectionListener[] effects;
    private int effectCount;
    /**
     * Zoom filters, sorted by descending getPriority(4). renderFrame applies them last to first,
     * and getFilteredZoom walks them first to last.
     */
    private UnaryFunction[] filters;
    private int filterCount;
    /**
     * Overlays in arrival order, drawn after each frame's projection.
     */
    private RouteCanvas[] overlays;
    private int overlayCount;
    private TrackService layer;
    private NamedThread thread;
    /**
     * Monitor the render thread waits on. signalled is set under it, so a signal sent while a
     * frame is rendering is not lost.
     */
    private Object lock;
    /**
     * Pending work flags; the signal methods set them and run clears each one before acting on it.
     */
    private boolean redrawPending;
    private boolean zoomInPending;
    private boolean zoomOutPending;
    private boolean signalled;
    /**
     * paused and suspended are separate gates that run checks after each wake-up. Each has its own
     * monitor, which unpause or resume notifies.
     */
    private boolean paused;
    private final Object pauseLock;
    private boolean suspended;
    private final Object suspendLock;
    /**
     * Guards the three lists, the layer, the stored zoom and the target. It is held for the whole
     * projection phase of a frame.
     */
    private final Object stateLock;
    /**
     * One-shot zoom request. While hasStoredZoom is true, the next frame starts from zoomLevel
     * instead of view.scale and then clears the flag.
     */
    private double zoomLevel;
    private boolean hasStoredZoom;
    /**
     * New screen size recorded by setTarget. targetSet makes the next frame call updateWithSize
     * once.
     */
    private int targetX;
    private int targetY;
    private boolean targetSet;
    private int targetScale;
    private boolean forceUpdate;
    public MapCamera view;
    private final ObjectPool renderContext;

    /**
     * The render thread starts at priority 9 before this object registers for lifecycle calls. It
     * sleeps until the first signal.
     */
    public MapRenderer(int screenWidth, int screenHeight) {
        this.effects = new RouteProjectionListener[5];
        this.effectCount = 0;
        this.filters = new UnaryFunction[1];
        this.filterCount = 0;
        this.overlays = new RouteCanvas[1];
        this.overlayCount = 0;
        this.layer = null;
        this.lock = new Object();
        this.redrawPending = (this.zoomInPending = (this.zoomOutPending = false));
        this.signalled = (this.paused = false);
        this.pauseLock = new Object();
        this.suspended = false;
        this.suspendLock = new Object();
        this.stateLock = new Object();
        this.hasStoredZoom = false;
        this.targetSet = false;
        this.forceUpdate = false;
        this.renderContext = new ObjectPool(screenWidth, screenHeight);
        this.view = new MapCamera();
        this.thread = new NamedThread("MapService", this);
        this.thread.setPriority(9);
        this.thread.start();
        LifecycleRegistry.getInstance().register(this);
    }

    /**
     * An effect already present by equals is ignored. A new one goes after every effect of equal
     * or higher priority, so ties keep arrival order. With priorities [5,3,3], a new 3 lands at
     * index 3 and a new 4 at index 1.
     */
    public final void addEffect(final RouteProjectionListener p) {
        synchronized (this.stateLock) {
            boolean b = false;
            final int efxCount = this.effectCount;
            for (int i = 0; i < efxCount; ++i) {
                if (this.effects[i].equals(p)) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                // The shift below needs one free slot past effectCount, so a full array grows by
                // two first.
                if (efxCount + 1 > this.effects.length) {
                    final RouteProjectionListener[] effects = new RouteProjectionListener[this.effects.length + 2];
                    System.arraycopy(this.effects, 0, effects, 0, this.effects.length);
                    this.effects = effects;
                }
                // keep the effects ordered by descending priority
                int i;
                short priority;
                for (i = 0, priority = p.getPriority(2); i < efxCount && priority <= this.effects[i].getPriority(2); ++i) {}
                for (int j = efxCount - 1; j >= i; --j) {
                    this.effects[j + 1] = this.effects[j];
                }
                this.effects[i] = p;
                this.effectCount++;
                // Attaches under the same id 2 used for the priority query, then queues a redraw.
                p.attach(this, 2, this.view);
                this.signalRedraw();
            }
        }
    }

    /**
     * Uses the same de-duplication, growth and descending-priority insertion as addEffect, with id
     * 4.
     */
    public final void addFilter(final UnaryFunction f) {
        synchronized (this.stateLock) {
            boolean b = false;
            for (int filterCount = this.filterCount, i = 0; i < filterCount; ++i) {
                if (this.filters[i].equals(f)) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                if (filterCount + 1 > this.filters.length) {
                    final UnaryFunction[] filters = new UnaryFunction[this.filters.length + 2];
                    System.arraycopy(this.filters, 0, filters, 0, this.filters.length);
                    this.filters = filters;
                }
                // keep the filters ordered by descending priority
                int i;
                short priority;
                for (i = 0, priority = f.getPriority(4); i < filterCount && priority <= this.filters[i].getPriority(4); ++i) {}
                for (int j = filterCount - 1; j >= i; --j) {
                    this.filters[j + 1] = this.filters[j];
                }
                this.filters[i] = f;
                ++this.filterCount;
                f.attach(this, 4, this.view);
                this.signalRedraw();
            }
        }
    }

    /**
     * Before the filter goes, the current zoom is run back through every filter's inverse and
     * stored, so the next frame starts from that value. detach is called even if p was never
     * added.
     */
    public final void removeFilter(final UnaryFunction p) {
        this.setZoomLevel(this.getFilteredZoom());
        p.detach(this, 4);
        boolean b2 = false;
        synchronized (this.stateLock) {
            // After the match, each later entry moves down one slot. The loop bound is the old
            // count, so removing A from [A,B,C] leaves [B,C,null]. If nothing matches, nothing
            // changes and no redraw is queued.
            for (int filterCount = this.filterCount, i = 0; i < filterCount; ++i) {
                if (b2) {
                    this.filters[i - 1] = this.filters[i];
                    this.filters[i] = null;
                } else if (this.filters[i].equals(p)) {
                    this.filters[i] = null;
                    --this.filterCount;
                    b2 = true;
                }
            }
        }
        if (b2) {
            this.signalRedraw();
        }
    }

    /**
     * Overlays are neither attached nor ranked. A duplicate by equals is ignored; a new one is
     * appended.
     */
    public final void addOverlay(final RouteCanvas routeCanvas) {
        synchronized (this.stateLock) {
            boolean b = false;
            for (int i = 0; i < this.overlayCount; ++i) {
                if (this.overlays[i].equals(routeCanvas)) {
                    b = true;
                    break;
                }
            }
            if (!b) {
                // The count is raised first, so the array grows when the count exceeds capacity,
                // and the new overlay takes the last live slot.
                ++this.overlayCount;
                if (this.overlayCount > this.overlays.length) {
                    final RouteCanvas[] overlays = new RouteCanvas[this.overlays.length + 2];
                    System.arraycopy(this.overlays, 0, overlays, 0, this.overlays.length);
                    this.overlays = overlays;
                }
                this.overlays[this.overlayCount - 1] = routeCanvas;
                this.signalRedraw();
            }
        }
    }

    /**
     * The old layer is stopped and detached under id 1 before the new one is attached; null clears
     * the layer. A redraw is queued in every case.
     */
    public final void setLayer(final TrackService layer) {
        synchronized (this.stateLock) {
            if (this.layer != null) {
                this.layer.stop();
                this.layer.detach(this, 1);
            }
            this.layer = layer;
            if (this.layer != null) {
                this.layer.attach(this, 1, this.view);
            }
        }
        this.signalRedraw();
    }

    /**
     * Only a size different from the camera's current screenWidth and screenHeight is recorded.
     */
    public final void setTarget(final int targetX, final int targetY) {
        if (this.view.screenWidth != targetX || this.view.screenHeight != targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetSet = true;
            this.signalRedraw();
        }
    }

    public final void requestRedraw() {
        this.signalRedraw();
    }

    /**
     * Every state except 0 queues a redraw.
     */
    public final void onState(final int n) {
        switch (n) {
            case 0: {
                return;
            }
            case 2: {
                this.signalRedraw();
                return;
            }
            case 1: {
                this.signalRedraw();
                return;
            }
            case 4: {
                this.signalRedraw();
                return;
            }
            default: {
                this.signalRedraw();
                return;
            }
        }
    }

    /**
     * Runs only on the render thread. The layer is started for the projection phase and stopped at
     * its end. Exceptions from the camera, the filters and the effects are printed, and the frame
     * goes on.
     */
    private final void renderFrame() {
        synchronized (this.stateLock) {
            if (this.layer != null) {
                this.layer.start();
            }
            double zoomLevel;
            // A stored zoom is used once and then cleared; otherwise the camera's current scale
            // carries over.
            if (this.hasStoredZoom) {
                zoomLevel = this.zoomLevel;
                this.hasStoredZoom = false;
            } else {
                zoomLevel = this.view.scale;
            }
            try {
                // A pending target switches to updateWithSize for one frame, then plain update
                // resumes.
                if (this.targetSet || this.forceUpdate) {
                    this.view.updateWithSize(this.layer, zoomLevel, this.targetX, this.targetY, this.targetScale);
                    this.targetSet = false;
                    this.forceUpdate = false;
                } else {
                    this.view.update(this.layer, zoomLevel);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Filters run from last to first, so the highest-priority filter has the final say on
            // the zoom.
            for (int i = this.filterCount - 1; i >= 0; --i) {
                try {
                    zoomLevel = this.filters[i].apply(zoomLevel);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            this.view.setScale(zoomLevel);
            this.renderContext.reset();
            final GeodeticArea viewport = this.view.viewport;
            // Taking stateLock again is allowed because Java monitors are reentrant.
            synchronized (this.stateLock) {
                for (int j = 0; j < this.effectCount; ++j) {
                    try {
                        this.effects[j].onProjected(viewport, this.view.scale, this.renderContext);
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
            this.view.transformBatch(this.renderContext);
            if (this.layer != null) {
                this.layer.stop();
            }
        }
        // Overlays draw outside stateLock and are skipped while suspended. They read the scale and
        // heading this frame just settled.
        if (!this.suspended) {
            for (int k = 0; k < this.overlayCount; ++k) {
                this.overlays[k].drawFrame(this.view.scale, this.view.getHeading(), this.view.heading, this.renderContext);
            }
        }
    }

    /**
     * Returns a pending stored zoom if there is one, else the camera scale. It reads without
     * stateLock.
     */
    public final double getZoomLevel() {
        if (this.hasStoredZoom) {
            return this.zoomLevel;
        }
        return this.view.scale;
    }

    /**
     * Clears both zoom flags and reports whether either was set. A zoom cleared here is never
     * applied by run.
     */
    public final boolean consumePending() {
        final boolean zoomInPending = this.zoomInPending;
        this.zoomInPending = false;
        final boolean zoomOutPending = this.zoomOutPending;
        this.zoomOutPending = false;
        return zoomInPending || zoomOutPending;
    }

    /**
     * Walks the filters first to last through inverse, the reverse of the last-to-first order in
     * renderFrame.
     */
    public final double getFilteredZoom() {
        double zoomLevel = this.getZoomLevel();
        for (int i = 0; i < this.filterCount; ++i) {
            zoomLevel = this.filters[i].inverse(zoomLevel);
        }
        return zoomLevel;
    }

    public final void setZoomLevel(final double zoomLevel) {
        synchronized (this.stateLock) {
            this.zoomLevel = zoomLevel;
            this.hasStoredZoom = true;
        }
        this.signalRedraw();
    }

    public final void zoomIn() {
        this.signalZoomIn();
    }

    // takes the first filter step at or above the current zoom, else keeps the current zoom
    private final boolean applyZoomIn() {
        // Example: at zoom 3.0, if filter 0 returns 2.5 it is skipped and filter 1's 4.0 is taken.
        // It always returns true, so a pending zoom always leads to a frame.
        synchronized (this.stateLock) {
            double zoomLevel = this.getZoomLevel();
            double integral = zoomLevel;
            for (int i = 0; i < this.filterCount; ++i) {
                final double integral2 = this.filters[i].integral(zoomLevel);
                if (integral2 >= zoomLevel) {
                    integral = integral2;
                    break;
                }
            }
            this.zoomLevel = integral;
            this.hasStoredZoom = true;
            return true;
        }
    }

    public final void zoomOut() {
        this.signalZoomOut();
    }

    // takes the first filter step at or below the current zoom, else keeps the current zoom
    private final boolean applyZoomOut() {
        // Mirror of applyZoomIn: at 3.0, a first filter returning 2.0 is taken at once.
        synchronized (this.stateLock) {
            double zoomLevel = this.getZoomLevel();
            double derivative = zoomLevel;
            for (int i = 0; i < this.filterCount; ++i) {
                final double derivative2 = this.filters[i].derivative(zoomLevel);
                if (derivative2 <= zoomLevel) {
                    derivative = derivative2;
                    break;
                }
            }
            this.zoomLevel = derivative;
            this.hasStoredZoom = true;
            return true;
        }
    }

    /**
     * Restores priority 9 and queues a redraw before opening the suspend gate, so the woken thread
     * has a frame to draw.
     */
    public final void resume() {
        this.thread.setPriority(9);
        this.signalRedraw();
        synchronized (this.suspendLock) {
            this.suspended = false;
            this.suspendLock.notify();
        }
    }

    public final void lowerPriority() {
        this.thread.setPriority(4);
    }

    /**
     * Only raises the flag. The thread blocks at the suspend gate on its next wake-up, and a frame
     * already running skips its overlays.
     */
    public final void suspend() {
        synchronized (this.suspendLock) {
            this.suspended = true;
        }
    }

    public final void onIdle() {
    }

    public final void pause() {
        synchronized (this.pauseLock) {
            this.paused = true;
        }
    }

    /**
     * Queues a redraw, then opens the pause gate and wakes the thread waiting there.
     */
    public final void unpause() {
        this.signalRedraw();
        synchronized (this.pauseLock) {
            this.paused = false;
            this.pauseLock.notify();
        }
    }

    /**
     * Each signal method sets its pending flag before marking signalled under lock, so the flag is
     * already up when run wakes.
     */
    private final void signalZoomOut() {
        this.zoomOutPending = true;
        synchronized (this.lock) {
            this.signalled = true;
            this.lock.notify();
        }
    }

    private final void signalZoomIn() {
        this.zoomInPending = true;
        synchronized (this.lock) {
            this.signalled = true;
            this.lock.notify();
        }
    }

    private final void signalRedraw() {
        this.redrawPending = true;
        synchronized (this.lock) {
            this.signalled = true;
            this.lock.notify();
        }
    }

    /**
     * Waits only when nothing is signalled, so signals sent during a frame lead straight to
     * another pass. Interrupted waits are ignored and fall through, and the loop never ends.
     */
    public final void run() {
        while (true) {
            synchronized (this.lock) {
                if (!this.signalled) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ex) {}
                }
            }
            synchronized (this.suspendLock) {
                if (this.suspended) {
                    try {
                        this.suspendLock.wait();
                    } catch (InterruptedException ex2) {}
                }
            }
            synchronized (this.pauseLock) {
                if (this.paused) {
                    try {
                        this.pauseLock.wait();
                    } catch (InterruptedException ex3) {}
                }
            }
            // signalled is cleared after the gates and before the flags are read, so any signal
            // from here on causes one more pass. Zoom in and then zoom out can both apply in the
            // same pass.
            this.signalled = false;
            boolean b = false;
            if (this.zoomInPending) {
                this.zoomInPending = false;
                if (this.applyZoomIn()) {
                    b = true;
                }
            }
            if (this.zoomOutPending) {
                this.zoomOutPending = false;
                if (this.applyZoomOut()) {
                    b = true;
                }
            }
            if (this.redrawPending) {
                this.redrawPending = false;
                b = true;
            }
            // With nothing pending, no frame is drawn and the thread goes back to waiting.
            if (!b) {
                continue;
            }
            this.renderFrame();
        }
    }
}
