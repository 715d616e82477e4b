/*
 * Records recent positions and route events for drawing on the map. Valid location fixes go into a
 * history buffer and route callbacks into a second buffer; each keeps the newest capacity entries,
 * with index 0 newest. onProjected copies the current position and each buffered point inside the
 * visible area into the pool's records until the records run out. onAttach and onDetach register
 * and unregister it with the location dispatcher and the position manager. The attached renderer
 * gets onState(2) when the fix state changes.
 */
package unnamed;

public final class RingBuffer implements RouteProjectionListener, LocationListener2, MatchListener
{
    /**
     * True after a valid fix, so the first invalid fix afterwards notifies the listener once.
     */
    private boolean wasActive;
    private int capacity;
    private MapRenderer listener;
    /**
     * Newest first. allocate creates the point objects, and pushHistory then reuses them instead
     * of allocating new ones.
     */
    private ProjectedPoint[] historyPoints;
    private ProjectedPoint[] extraPoints;
    /**
     * The course of the last valid fix, truncated to int, written as the value of the
     * current-position record.
     */
    private int lastTime;
    /**
     * Record type for each extra point: 7 from onRouteUpdate, 8 from onRouteSegment.
     */
    private byte[] extraKinds;
    private int[] historyTimes;
    /**
     * The current position; it stays at 0,0 until the first valid fix.
     */
    private ProjectedPoint scratchPoint;
    private int[] extraTimes;
    
    public RingBuffer(final int capacity) {
        this.scratchPoint = new ProjectedPoint(0L, 0L, 0.0f);
        this.wasActive = false;
        this.lastTime = 0;
        this.allocate(capacity);
    }
    
    /**
     * Discards all stored points and times. A capacity of 0 makes both push methods do nothing and
     * leaves onProjected emitting only the current position.
     */
    public final void allocate(final int capacity) {
        synchronized (this) {
            this.capacity = capacity;
            this.historyPoints = new ProjectedPoint[capacity];
            this.historyTimes = new int[capacity];
            this.extraPoints = new ProjectedPoint[capacity];
            this.extraTimes = new int[capacity];
            this.extraKinds = new byte[capacity];
            for (int i = 0; i < this.capacity; ++i) {
                this.historyPoints[i] = new ProjectedPoint(0L, 0L, 0.0f);
                this.extraPoints[i] = new ProjectedPoint(0L, 0L, 0.0f);
            }
        }
    }
    
    /**
     * Always 19, whatever the index.
     */
    public final short getType(final int index) {
        return 19;
    }
    
    public final void onProviderStateChanged(final DataSource dataSource, final int state) {
    }
    
    /**
     * The oldest point object moves to the front and is overwritten, and times and kinds shift
     * along with it. For example, capacity 3 with [A, B, C] becomes [C, A, B], with C holding the
     * new coordinates.
     */
    private void pushExtra(final ProjectedPoint projectedPoint, final int time, final byte kind) {
        synchronized (this) {
            if (this.capacity > 0) {
                final ProjectedPoint projectedPoint2 = this.extraPoints[this.capacity - 1];
                for (int i = this.capacity - 1; i >= 1; --i) {
                    this.extraPoints[i] = this.extraPoints[i - 1];
                    this.extraTimes[i] = this.extraTimes[i - 1];
                    this.extraKinds[i] = this.extraKinds[i - 1];
                }
                projectedPoint2.setProjected(projectedPoint.projX, projectedPoint.projY);
                this.extraPoints[0] = projectedPoint2;
                this.extraTimes[0] = time;
                this.extraKinds[0] = kind;
            }
        }
    }
    
    public final void onError(final int code) {
    }
    
    /**
     * Same rotation as pushExtra, but it fills the point from latitude and longitude instead of
     * projected coordinates.
     */
    private void pushHistory(final GeoPoint geoPoint, final int time) {
        synchronized (this) {
            if (this.capacity > 0) {
                final ProjectedPoint projectedPoint = this.historyPoints[this.capacity - 1];
                for (int i = this.capacity - 1; i >= 1; --i) {
                    this.historyPoints[i] = this.historyPoints[i - 1];
                    this.historyTimes[i] = this.historyTimes[i - 1];
                }
                projectedPoint.setLatLon(geoPoint.latitude, geoPoint.longitude);
                this.historyPoints[0] = projectedPoint;
                this.historyTimes[0] = time;
            }
        }
    }
    
    public final void onRouteSegment(final ProjectedPoint projectedPoint, final ProjectedPoint nextPoint, final MapNode mapNode, final double distance, final boolean flag, final long timestamp, final float value, final float time, final boolean lastFlag) {
        this.pushExtra(projectedPoint, (int)time, (byte)8);
    }
    
    public final void onPositionChanged(final ProjectedPoint projectedPoint, final MapNode mapNode) {
    }
    
    /**
     * Writes records starting at objectPool.recordIndex and stores the advanced index back after
     * each one. The order is current position (type 5), then history (type 6), then extras, and
     * writing stops as soon as the records array is full.
     */
    public final void onProjected(final GeodeticArea geodeticArea, final double scale, final ObjectPool objectPool) {
        int recordIndex = objectPool.recordIndex;
        final GpsFix2[] records = objectPool.records;
        synchronized (this) {
            // The current position is emitted even before any fix, at 0,0, if the area contains
            // that point.
            if (recordIndex < records.length && geodeticArea.contains(this.scratchPoint)) {
                final GpsFix2 gpsFix2 = records[recordIndex];
                ++recordIndex;
                gpsFix2.coordinate = this.scratchPoint;
                gpsFix2.speedCode = this.lastTime;
                gpsFix2.type = 5;
                objectPool.recordIndex = recordIndex;
            }
            if (recordIndex < records.length) {
                // All capacity slots are scanned, including slots never filled, which still hold
                // 0,0 points.
                for (int i = 0; i < this.capacity; ++i) {
                    final ProjectedPoint projectedPoint = this.historyPoints[i];
                    if (geodeticArea.contains(projectedPoint)) {
                        final GpsFix2 gpsFix3 = records[recordIndex];
                        ++recordIndex;
                        gpsFix3.coordinate = projectedPoint;
                        gpsFix3.speedCode = this.historyTimes[i];
                        gpsFix3.type = 6;
                        objectPool.recordIndex = recordIndex;
                        if (recordIndex >= records.length) {
                            break;
                        }
                    }
                }
            }
            if (recordIndex < records.length) {
                for (int i = 0; i < this.capacity; ++i) {
                    final ProjectedPoint projectedPoint2 = this.extraPoints[i];
                    if (geodeticArea.contains(projectedPoint2)) {
                        final GpsFix2 gpsFix4 = records[recordIndex];
                        ++recordIndex;
                        gpsFix4.coordinate = projectedPoint2;
                        gpsFix4.speedCode = this.extraTimes[i];
                        gpsFix4.type = this.extraKinds[i];
                        objectPool.recordIndex = recordIndex;
                        // Return instead of break, because nothing follows the extras loop.
                        if (recordIndex >= records.length) {
                            return;
                        }
                    }
                }
            }
        }
    }
    
    public final void onRouteUpdate(final ProjectedPoint projectedPoint, final MapNode mapNode, final boolean flag, final long start, final long end, final float value, final float time, final boolean lastFlag) {
        this.pushExtra(projectedPoint, (int)time, (byte)7);
    }
    
    public final void onLocation(final ProjectedPoint projectedPoint, final float value, final float secondValue, final int count) {
    }
    
    public final void onStatus(final int status) {
    }
    
    public final void onAttach(final MapRenderer listener, final int id, final MapCamera mapCamera) {
        this.listener = listener;
        LocationProviderHolder.getProvider().locationDispatcher.addListener(this);
        PositionManager.getInstance().addListener(this);
    }
    
    /**
     * Invalid fixes leave the stored points untouched; only the change from valid to invalid is
     * reported.
     */
    public final void onLocationChanged(final DataSource dataSource, final GpsFix gpsFix) {
        if (gpsFix.valid) {
            final GeoPoint motion = gpsFix.getMotion();
            synchronized (this) {
                this.scratchPoint.setLatLon(motion.latitude, motion.longitude);
                this.lastTime = (int)gpsFix.course;
                this.pushHistory(motion, this.lastTime);
            }
            this.wasActive = true;
            if (this.listener != null) {
                this.listener.onState(2);
            }
            return;
        }
        if (this.wasActive) {
            if (this.listener != null) {
                this.listener.onState(2);
            }
            this.wasActive = false;
        }
    }
    
    public final void onDetach(final MapRenderer mapRenderer, final int id) {
        this.listener = null;
        LocationProviderHolder.getProvider().locationDispatcher.removeListener(this);
        PositionManager.getInstance().removeListener(this);
    }
}
