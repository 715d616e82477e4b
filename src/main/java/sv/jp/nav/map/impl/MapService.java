package sv.jp.nav.map.impl;

import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.nav.map.AreaVisitor;
import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.MapRenderer;
import sv.jp.nav.map.MathTransform;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.lcdui.MapCanvas;
import sv.jp.sys.thr.ErrorReportingThread;

/**
 * Renders the map on a background thread. Holds the layers that fill the frame, the elements that
 * adjust the scale and the widgets that draw the result, and renders again whenever signalled.
 */
public final class MapService implements Runnable, DatabaseListener {
    /** Layers that fill the frame, sorted by descending priority */
    private AreaVisitor[] layers = new AreaVisitor[5];

    /** Number of layers in use **/
    private int layerCount = 0;

    /** Elements that adjust the scale, sorted by descending priority **/
    private MathTransform[] elements = new MathTransform[1];

    /** Number of elements in use **/
    private int elementCount = 0;

    /** Widgets that draw the rendered frame **/
    private MapCanvas[] widgets = new MapCanvas[1];

    /** Number of widgets in use **/
    private int widgetCount = 0;

    /** Supplies the view center; may be null **/
    private MapRenderer anchor = null;

    /** Thread running the render loop **/
    private ErrorReportingThread thread;

    /** Lock the render thread waits on for work **/
    private Object wakeLock = new Object();

    /** Set when a redraw was requested **/
    private boolean redrawPending = false;

    /** Set when a zoom in was requested **/
    private boolean zoomInPending = false;

    /** Set when a zoom out was requested **/
    private boolean zoomOutPending = false;

    /** Set when the render thread has work **/
    private boolean wakeFlag = false;

    /** Set while rendering is held back by {@link #lockRender()} **/
    private boolean renderPaused = false;

    /** Lock guarding {@link #renderPaused} **/
    private final Object renderLock = new Object();

    /**
     * Set while the map is closed; the render thread waits until it is opened again.
     */
    private boolean suspended = false;

    /**
     * A final lock object used to synchronize the suspension and resumption of the context.
     */
    private final Object pauseLock = new Object();

    /** Guards the layer, element and widget lists **/
    private final Object listLock = new Object();

    /** Scale to use on the next render */
    private double pendingScale;

    /** Whether {@link #pendingScale} is set */
    private boolean hasPendingScale = false;

    /** Requested view size **/
    private int viewWidth, viewHeight;

    /** Set when the requested view size has to be applied **/
    private boolean viewChanged = false;

    /** Mode flags passed to the viewport */
    private int renderMode;

    /** Set when the mode flags have to be applied **/
    private boolean modeChanged = false;

    /** Transformation between world and screen coordinates **/
    private MapViewport viewport;

    /**
     * Reused for every frame. It is reset before the layers fill it, converted to screen
     * coordinates in place, then handed to each widget.
     */
    private final RecordBuffer frame;

    /**
     * The render thread starts here, before this service registers as a database listener. It
     * blocks until the first signal.
     */
    public MapService(int maxSegments, int maxPoints) {
		super();
		frame = new RecordBuffer(maxSegments, maxPoints);
		viewport = new MapViewport();
        thread = new ErrorReportingThread("MapService", this);
        thread.setPriority(9);
		thread.start();
		DatabaseHolder.getInstance().addListener(this);
    }

    /**
     * A method that add a layer to the map.
     * 
     * @param layer the layer to draw along with those already added.
     */
    public final void addLayer(AreaVisitor layer) {
        synchronized (listLock) {
            // A layer equal to one already listed is ignored.
            final int count = layerCount;
            boolean present = false;
            for (int i = 0; i < count; i += 1) {
                if (layers[i].equals(layer)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                // The array grows by two slots when full.
                if ((count + 1) > layers.length) {
                    AreaVisitor[] t = new AreaVisitor[layers.length + 2];
                    System.arraycopy(layers, 0, t, 0, layers.length);
                    layers = t;
                }
                // The new layer goes after every layer of equal or higher priority, so equal
                // priorities keep insertion order: priorities [5,3,3] plus a new 3 places it at
                // index 3.
                int i = 0;
                for (final short level = layer.getFlags(2); (i < count)
                        && (level <= layers[i].getFlags(2)); i += 1) {
                }
                for (int j = count - 1; j >= i; j -= 1) {
                    layers[j + 1] = layers[j];
                }
                layers[i] = layer;
                layerCount += 1;
                // Attached with the current viewport while listLock is held.
                layer.handleEvent(this, 2, viewport);
                signalRedraw();
            }
        }
    }

    public final void addPlugin(AreaVisitor layer) { addLayer(layer); }
    public final void addPlugin(MathTransform element) { addElement(element); }

    /**
     * A method that adds a new element to the existing ones.
     * 
     * @param element the element to add.
     */
    public final void addElement(MathTransform element) {
        synchronized (listLock) {
            final int count = elementCount;
            boolean present = false;
            for (int i = 0; i < count; i += 1) {
                if (elements[i].equals(element)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                if ((count + 1) > elements.length) {
                    MathTransform[] t = new MathTransform[elements.length + 2];
                    System.arraycopy(elements, 0, t, 0, elements.length);
                    elements = t;
                }
                int i = 0;
                // Same ordering rule as addLayer, using priority 4.
                for (final short level = element.getFlags(4); (i < count)
                        && (level <= elements[i].getFlags(4)); i += 1) {
                    // nop
                }
                for (int j = count - 1; j >= i; j -= 1) {
                    elements[j + 1] = elements[j];
                }
                elements[i] = element;
                elementCount += 1;
                element.handleEvent(this, 4, viewport);
                signalRedraw();
            }
        }
    }

    /**
     * Removes an element, keeping the scale it currently yields.
     * 
     * @param element the element to remove.
     */
    public final void removeElement(MathTransform element) {
		// The scale the elements currently produce is made pending before the element goes, so
		// removing it does not jump the zoom. onStateChanged runs even if the element is not listed.
		boolean modified = false;
        setScale(getFilteredScale());
        element.onStateChanged(this, 4);
        synchronized (listLock) {
            final int count = elementCount;
            for (int i = 0; i < count; i += 1) {
				// After the match, later entries shift left one slot and the vacated slot is
				// nulled, keeping the array packed and in order.
				if (modified) {
                    elements[i - 1] = elements[i];
                    elements[i] = null;
                } else if (elements[i].equals(element)) {
                    elements[i] = null;
                    elementCount -= 1;
					modified = true;
                }
            }
        }
		if (modified) {
			signalRedraw();
		}
    }

    /**
     * A method that add a widget to the map.
     * 
     * @param widget the widget to draw along with those already added.
     */
    public final void addWidget(MapCanvas widget) {
        synchronized (listLock) {
            boolean present = false;
            for (int i = 0; i < widgetCount; i += 1) {
                if (widgets[i].equals(widget)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                // Widgets are appended without ordering and drawn in the order added.
                if ((widgetCount + 1) > widgets.length) {
                    MapCanvas[] newList = new MapCanvas[widgets.length + 2];
                    System.arraycopy(widgets, 0, newList, 0, widgets.length);
                    widgets = newList;
                }
                widgets[widgetCount] = widget;
                widgetCount += 1;
                signalRedraw();
            }
        }
    }

    /**
     * Replaces the anchor that supplies the view center.
     * 
     * @param newAnchor the new anchor, or null.
     */
    public final void setAnchor(MapRenderer newAnchor) {
        // The old anchor gets dispose and onStateChanged before the new one is attached with the
        // viewport.
        if (anchor != null) {
            anchor.dispose();
            anchor.onStateChanged(this, 1);
        }
        anchor = newAnchor;
        if (anchor != null) {
            anchor.handleEvent(this, 1, viewport);
        }
        signalRedraw();
    }

    /**
     * Requests a new view size; it is applied on the next render.
     */
    public final void setViewSize(int width, int height) {
        // Compared with the size last applied to the viewport, unless a requested size is still
        // pending. The new size is applied by render through applyViewport.
        if (viewChanged || (viewport.getViewWidth() != width)
                || (viewport.getViewHeight() != height)) {
            viewWidth = width;
            viewHeight = height;
            viewChanged = true;
            signalRedraw();
        }
    }

    public final void requestRedraw() {
        signalRedraw();
    }

    /**
     * Every event except 0 requests a redraw.
     */
    public final void onEvent(int event) {
        switch (event) {
            case 0:
                break;
            case 1:
                signalRedraw();
                break;
            case 2:
				signalRedraw();
                break;
            case 4:
                signalRedraw();
                break;
            default:
				signalRedraw();
                break;
        }
    }

    /**
     * Renders one frame and hands it to the widgets.
     */
    private final void render() {
        if (anchor != null) {
            anchor.repaint();
        }
        double scale;
        // A pending scale is consumed once. Without one, the viewport's current scale is reused.
        if (hasPendingScale) {
            hasPendingScale = false;
            scale = pendingScale;
        } else {
            scale = viewport.getScale();
        }
        try {
            // A size or mode change needs the full applyViewport; otherwise only the center and
            // scale are refreshed. An exception is printed and rendering goes on.
            if (viewChanged || modeChanged) {
                viewport.applyViewport(anchor, scale, viewWidth, viewHeight, renderMode);
                viewChanged = false;
                modeChanged = false;
            } else {
                viewport.applyAnchorScale(anchor, scale);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Elements run from lowest to highest priority, each transforming the previous result, so
        // the highest-priority element has the last word.
        for (int i = elementCount - 1; i >= 0; --i) {
            try {
                scale = elements[i].transform(scale);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The viewport recomputes its frame only when the transformed scale differs.
        viewport.setScale(scale);

        frame.reset();
        GeodeticArea area = viewport.getFrame();
        MapCanvas[] drawTo;
        int drawCount;
        synchronized (listLock) {
            drawTo = widgets;
            drawCount = widgetCount;
            // Layers are visited in descending priority with the frame area and final scale. One
            // failing layer does not stop the rest.
            for (int i = 0; i < layerCount; ++i) {
                try {
                    layers[i].visit(area, viewport.getScale(), frame);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        viewport.transformSegments(frame);

        if (anchor != null) {
            anchor.dispose();
        }

        // While closed, the frame is still computed but not handed to the widgets.
        if (!suspended) {
            for (int i = 0; i < drawCount; ++i) {
                drawTo[i].render(viewport.getScale(), viewport.getHeading(),
                        viewport.getFlags(), frame);
            }
        }
    }

    public final double getScale() {
        // A requested scale is reported before render applies it.
        return hasPendingScale ? pendingScale : viewport.getScale();
    }

    public final boolean consumeChanges() {
        // Reports whether any zoom was pending and clears both flags.
        boolean changed = zoomInPending;
        zoomInPending = false;
        changed |= zoomOutPending;
        zoomOutPending = false;
        return changed;
    }

    public final double getFilteredScale() {
        double scale = getScale();
        // Same order as render, but through offsetValue.
        for (int i = elementCount - 1; i >= 0; --i) {
            scale = elements[i].offsetValue(scale);
        }
        return scale;
    }

    public final void setScale(double newScale) {
        pendingScale = newScale;
        hasPendingScale = true;
        signalRedraw();
    }

    public final void requestZoomIn() {
        signalZoomIn();
    }

    public final void requestZoomOut() {
        signalZoomOut();
    }

    /**
     * Elements are asked highest priority first, and the first scaleValue result not below the
     * current scale wins. If none qualifies, the current scale is made pending unchanged. Always
     * returns true, so a render follows.
     */
    private final boolean applyZoomIn() {
        final double oldScale = getScale();
        double newScale = oldScale;

        double intermediate = 0D;
        double match;

        // first element offering a scale not below the current one wins
        for (int i = 0; i < elementCount; ++i) {
            match = elements[i].scaleValue(newScale);
            if (match >= newScale) {
                newScale = match;
                break;
            }
        }

        pendingScale = newScale;
        hasPendingScale = true;

        return true;
    }

    /**
     * The render thread blocks on renderLock the next time it wakes, until unlockRender.
     */
    public final void lockRender() {
        synchronized (renderLock) {
            renderPaused = true;
        }
    }

    public final void unlockRender() {
        // The redraw is signalled before release, so the released thread has work and renders the
        // frame it held back.
        signalRedraw();
        synchronized (renderLock) {
            renderPaused = false;
            renderLock.notify();
        }
    }

    public final MapViewport getViewport() {
        return viewport;
    }

    /**
     * Mirror of applyZoomIn: the first inverseTransform result not above the current scale wins.
     */
    private final boolean applyZoomOut() {
    	double match;
        final double oldScale = getScale();
        double newScale = oldScale;

        double intermediate = 0D;

        // first element offering a scale not above the current one wins
        for (int i = 0; i < elementCount; ++i) {
            match = elements[i].inverseTransform(newScale);
            if (match <= newScale) {
                newScale = match;
                break;
            }
        }

        pendingScale = newScale;
        hasPendingScale = true;
        return true;
    }

    public final void onOpen() {
        // Priority goes back to 9 after onReset lowered it to 4. The redraw is signalled before
        // suspended is cleared, so the thread released from pauseLock renders at once.
        thread.setPriority(9);
        signalRedraw();
        synchronized (pauseLock) {
            suspended = false;
            pauseLock.notify();
        }
    }

    public final void onUpdate() {
        //Nothing to do
    }

    public final void onReset() {
        thread.setPriority(4);
    }

    /**
     * The render thread blocks on pauseLock before its next render; a render already under way
     * skips the widgets.
     */
    public final void onClose() {
        synchronized (pauseLock) {
            suspended = true;
        }
    }

    /**
     * Signals the render thread to render.
     */
    private final void signalZoomOut() {
        // The pending flag is set before wakeFlag, so the woken thread finds it.
        zoomOutPending = true;
        synchronized (wakeLock) {
            wakeFlag = true;
            wakeLock.notify();
        }
    }

    /**
     * Signals the render thread to render.
     */
    private final void signalZoomIn() {
        zoomInPending = true;
        synchronized (wakeLock) {
            wakeFlag = true;
            wakeLock.notify();
        }
    }

    /**
     * Signals the render thread to render.
     */
    private final void signalRedraw() {
        redrawPending = true;
        synchronized (wakeLock) {
            wakeFlag = true;
            wakeLock.notify();
        }
    }

    /**
     * Render loop: waits for work, then applies pending zooms and renders.
     */
    public final void run() {
        // Waits only when no wake is pending, so a signal sent while rendering is not lost. The
        // closed and paused states then hold the thread back.
        while (true) {
            synchronized (wakeLock) {
                if (!wakeFlag) {
                    try {
                        wakeLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            synchronized (pauseLock) {
                if (suspended) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            synchronized (renderLock) {
                if (renderPaused) {
                    try {
                        renderLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            // Cleared after the waits, so a signal arriving during the render below sets it again
            // and the loop runs once more.
            wakeFlag = false;
            boolean redraw = false;
            // Zoom in is applied before zoom out; when both are pending, zoom out starts from the
            // zoom-in result.
            if (zoomInPending) {
                zoomInPending = false;
                if (applyZoomIn()) {
                    redraw = true;
                }
            }
            if (zoomOutPending) {
                zoomOutPending = false;
                if (applyZoomOut()) {
                    redraw = true;
                }
            }
            if (redrawPending) {
                redrawPending = false;
                redraw = true;
            }
            if (redraw) {
                render();
            }
        }
    }

}
