package unnamed;

/**
 * A {@link MapLayer} implementation that provides a single movable,
 * rotatable marker on the map.
 *
 * The marker can be moved and rotated programmatically via
 * moveLeft/Right/Up/Down and turnLeft/Right, or placed via setPosition.
 */
public final class Spinner implements MapLayer {

    // Map camera used for screen/world coordinate conversion; set in start().
    private MapCamera target;

    // Receiver of state notifications; set in start().
    private MapRenderer listener;

    // Toggled by bit 1 of the mode in start()/stop().
    private boolean running = false;

    // Toggled by bit 2 of the mode in start()/stop().
    private boolean tracking = false;

    // Current marker position, updated from point on each notification.
    private ProjectedPoint position = new ProjectedPoint(0L, 0L, 0.0F);

    // Pixels moved per step.
    public int moveSpeed = 50;

    // Degrees turned per step.
    private short turnStep = 10;

    // Angle as of the last notification, reported by mapPoint().
    private int angleSnapshot = 0;

    // Current angle in degrees.
    private int angle = 0;

    // Reusable Point objects for coordinate conversion.
    // point is used by setPosition() and moveUp/Down/Left/Right.
    // tmpPoint is the return value of mapPoint().
    private Point point = new Point();
    private Point tmpPoint = new Point();

    private boolean paused = false;
    private boolean dirty;

    public Spinner() {

    }

    /**
     * Always returns the same delay, regardless of index.
     *
     * @param index ignored
     * @return the delay of 40
     */
    public final short getDelay(int index) {
        return 40;
    }

    /**
     * Snapshots the angle, copies the point into the position, and notifies
     * the listener of a state based on the running/tracking flags.
     * While paused, only marks the layer dirty.
     */
    private void notifyUpdate() {
        // defer notification while paused
        if (this.paused) {
            this.dirty = true;
            return;
        }

        // snapshot the angle (reported by mapPoint)
        this.angleSnapshot = this.angle;

        // update the position from the point object
        this.position.setLatLon(this.point.lon, this.point.lat);

        // notify based on the current running/tracking state
        if (this.running && this.tracking) {
            this.listener.onState(3);
        }
        // running only
        else if (this.running) {
            this.listener.onState(1);
        }
        // tracking, and the position lies in the viewport
        else if (this.tracking && this.target.viewport.contains(this.position)) {
            this.listener.onState(2);
        }
    }

    /**
     * Sets the angle directly and notifies the listener.
     *
     * @param newAngle angle in degrees (reduced modulo 360)
     */
    public final void setAngle(int newAngle) {
        this.angle = newAngle % 360;
        this.notifyUpdate();
    }

    /**
     * Rotates the angle counter-clockwise by the turn step.
     */
    public final void turnLeft() {
        this.angle = (this.angle - this.turnStep) % 360;
        this.notifyUpdate();
    }

    /**
     * Rotates the angle clockwise by the turn step.
     */
    public final void turnRight() {
        this.angle = (this.angle + this.turnStep) % 360;
        this.notifyUpdate();
    }

    /**
     * Moves the marker down by moveSpeed pixels on screen.
     */
    public final void moveDown() {
        // get the pos in screen coordinates
        this.point.setLonLat(this.position.projX, this.position.projY);
        this.target.toScreen(this.point);

        // increase the y to move the point downwards
        this.point.gridY += this.moveSpeed;

        // convert back to world coordinates
        this.target.toWorld(this.point);
        this.notifyUpdate();
    }

    /**
     * Moves the marker up by moveSpeed pixels on screen.
     */
    public final void moveUp() {
        // get the pos in screen coordinates
        this.point.setLonLat(this.position.projX, this.position.projY);
        this.target.toScreen(this.point);

        // decrease the y to move the point upwards
        this.point.gridY -= this.moveSpeed;

        // convert back to world coordinates
        this.target.toWorld(this.point);
        this.notifyUpdate();
    }

    /**
     * Moves the marker left by moveSpeed pixels on screen.
     */
    public final void moveLeft() {
        // get the pos in screen coordinates
        this.point.setLonLat(this.position.projX, this.position.projY);
        this.target.toScreen(this.point);

        // decrease the x to move the point left
        this.point.gridX -= this.moveSpeed;

        // convert back to world coordinates
        this.target.toWorld(this.point);
        this.notifyUpdate();
    }

    /**
     * Moves the marker right by moveSpeed pixels on screen.
     */
    public final void moveRight() {
        // get the pos in screen coordinates
        this.point.setLonLat(this.position.projX, this.position.projY);
        this.target.toScreen(this.point);

        // increase the x to move the point right
        this.point.gridX += this.moveSpeed;

        // convert back to world coordinates
        this.target.toWorld(this.point);
        this.notifyUpdate();
    }

    /**
     * Moves the marker to the given position and notifies the listener.
     *
     * @param newPosition new position of the marker
     */
    public final void setPosition(ProjectedPoint newPosition) {
        this.point.lon = newPosition.projX;
        this.point.lat = newPosition.projY;
        this.notifyUpdate();
    }

    /**
     * Returns the marker position with the grid set to half of the given
     * values and the level set to the angle snapshot. Reuses tmpPoint as
     * the return value.
     */
    public final Point mapPoint(int rotate, int level) {
        this.tmpPoint.setLonLat(this.position.projX, this.position.projY);
        this.tmpPoint.setGrid(rotate / 2, level / 2);
        this.tmpPoint.level = this.angleSnapshot;

        return this.tmpPoint;
    }

    /**
     * Starts the layer. The listener and camera references are captured, and
     * the running/tracking flags are set from the mode bits.
     *
     * @param listen receiver of state notifications
     * @param mode   bit 1 sets running, bit 2 sets tracking
     * @param cam    map camera for coordinate conversion
     */
    public final void start(MapRenderer listen, int mode, MapCamera cam) {
        this.target = cam;
        this.listener = listen;

        if ((mode & 0x1) == 0x1) {
            this.running = true;
        }

        if ((mode & 0x2) == 0x2) {
            this.tracking = true;
        }
    }

    /**
     * Stops the layer by clearing the running/tracking flags.
     *
     * @param listener unused
     * @param mode     bit 1 clears running, bit 2 clears tracking
     */
    public final void stop(MapRenderer listener, int mode) {
        if ((mode & 0x1) == 0x1) {
            this.running = false;
        }

        if ((mode & 0x2) == 0x2) {
            this.tracking = false;
        }
    }

    /**
     * Adds the marker as the next record of the pool, if one is free.
     *
     * @param pool record pool
     */
    public final void addSprite(GeodeticArea bounds, double z, ObjectPool pool) {
        int index = pool.recordIndex;
        GpsFix2[] sprites = pool.records;
        if (index < sprites.length) {
            GpsFix2 icon = sprites[index++];

            icon.coordinate = this.position;
            icon.speedCode = 0;
            icon.type = 0x3;

            pool.recordIndex = index;
        }

    }

    /**
     * Sets the paused flag and clears the dirty flag.
     */
    public final void pause() {
        this.paused = true;
        this.dirty = false;
    }

    /**
     * Clears the paused flag and performs a pending update, if any.
     */
    public final void resume() {
        this.paused = false;
        if (this.dirty) {
            this.notifyUpdate();
            this.dirty = false;
        }
    }

    /**
     * Consumes (resets) the dirty flag and returns the previous value.
     *
     * @return true if an update was deferred since the last call
     */
    public final boolean consumeDirty() {
        boolean dirty = this.dirty;
        this.dirty = false;

        return dirty;
    }
}
