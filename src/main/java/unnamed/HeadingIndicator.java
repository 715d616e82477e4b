/*
 * Turns a position and direction pushed in through handleEvent into a screen Point for a map
 * overlay. In mode 0 the point sits at a fixed spot and carries the eased heading in level; in
 * mode 1 it moves round an ellipse by heading. The two bind methods switch two independent
 * interests, bits 1 and 2, which share one position Subscription. getItem recomputes the layout
 * from the canvas on every call and eases the shown heading toward the latest one. onProjected
 * copies the same state into a pooled record.
 */
package unnamed;

public final class HeadingIndicator implements SimulationSource, RouteEventHandler {
    private PositionProvider provider;
    private Subscription subscription;
    private ProjectedPoint position = new ProjectedPoint(0L, 0L, 0.0f);
    private boolean listening = false;
    private boolean hasSecondary = false;
    private short mode = 0;
    private int orientation = 2;
    private int heading = 0;
    /**
     * Shown heading, moved toward heading by smoothHeading. radius is both the snap threshold and
     * the smallest step, ringWidth is the largest step, and smoothing is the share of the gap
     * taken per call.
     */
    private int smoothedHeading = 0;
    private int radius = 5;
    private int ringWidth = 45;
    private double smoothing = 0.25d;
    private int arcX = 81;
    private int arcY = 39;
    private int arcWidth = 66;
    private int arcHeight = 94;
    private Point point = new Point();
    private int offset = 0;
    private RouteCanvas canvas;
    private MapCamera camera;
    private MapRenderer renderer;

    public final void setCanvas(RouteCanvas routeCanvas, int verticalOffset) {
        this.canvas = routeCanvas;
        this.offset = verticalOffset;
    }

    @Override // SimulationSource
    public final short getGlyph(int type) {
        return (short) 30;
    }

    @Override // SimulationSource
    public final void setMode(short msg) {
        this.mode = msg;
        if (this.listening) {
            this.renderer.onState(1);
        }
    }

    @Override // SimulationSource
    public final void bind(MapRenderer layer, int mode, MapCamera cam) {
        this.camera = cam;
        this.renderer = layer;
        // The subscription is acquired only by whichever bit turns on first, so setting bits 1 and
        // 2 together acquires it once.
        if ((mode & 1) == 1) {
            this.listening = true;
            if (!this.hasSecondary) {
                this.subscription = Subscription.acquire(this.provider, this.renderer, this);
                this.subscription.readPosition(this.position);
            }
        }
        if ((mode & 2) == 2) {
            this.hasSecondary = true;
            if (!this.listening) {
                this.subscription = Subscription.acquire(this.provider, this.renderer, this);
                this.subscription.readPosition(this.position);
            }
        }
    }

    @Override // SimulationSource
    public final void bind(MapRenderer layer, int mode) {
        // Mirror of the other bind: release happens only when clearing a bit leaves the other bit
        // off, so clearing both bits releases once.
        if ((mode & 1) == 1) {
            this.listening = false;
            if (!this.hasSecondary) {
                Subscription.release(this.provider, this.renderer, this);
            }
        }
        if ((mode & 2) == 2) {
            this.hasSecondary = false;
            if (!this.listening) {
                Subscription.release(this.provider, this.renderer, this);
            }
        }
    }

    @Override // SimulationSource
    public final int handleEvent(ProjectedPoint position, ProjectedPoint reference, MapNode segment, boolean onPath, long elapsedMs, float distMeters, float speedKmh, int direction) {
        if (position != null) {
            this.position.setProjected(position.projX, position.projY);
            // The truncated speedKmh argument is what becomes the heading used for easing and by
            // onProjected.
            this.heading = (int) speedKmh;
            this.orientation = direction;
            // Bit 2 is reported only for secondary interest with the position inside the camera
            // viewport.
            return (this.listening ? 1 : 0) | (this.hasSecondary && this.camera.viewport.contains(position) ? 2 : 0);
        }
        return 0;
    }

    @Override // SimulationSource
    public final Point getItem(int stateType, int xCoord) {
        this.point.setLonLat(this.position.projX, this.position.projY);
        int arrow = 0;
        int width = stateType;
        int height = xCoord;
        if (this.canvas != null) {
            width = this.canvas.width;
            height = this.canvas.height;
            arrow = this.canvas.getPointerSize((byte) 0);
        }
        int xstep = width / 10;
        int ystep = height / 10;
        int yoffset = this.offset + 3;
        int yoffset2 = Math.max(yoffset, ystep);
        // Example: canvas 240×320, pointer 0, offset 0 gives xstep 24, ystep 32, yoffset2 32, arcX
        // 192, arcY 256 and centre (120, 160).
        this.arcX = (width - arrow) - (xstep * 2);
        this.arcY = (height - arrow) - ystep;
        this.arcY -= yoffset2;
        this.arcWidth = xstep + ((this.arcX + arrow) / 2);
        this.arcHeight = yoffset2 + ((this.arcY + arrow) / 2);
        int nhead = smoothHeading();
        switch (this.mode) {
            case 0:
                this.point.setGrid(this.arcWidth, this.arcHeight + (this.arcY / 2));
                break;
            case 1:
                // The angle is the heading plus 90 degrees, in radians. Heading 0 gives cos 0 and
                // sin 1, which puts the point straight below the centre, at (120, 288) in the
                // example above; mode 0 also places it there.
                double angle = ((nhead + 90) * 6.283185307179586d) / 360.0d;
                int x = (int) ((this.arcX / 2) * Math.cos(angle));
                int y = (int) ((this.arcY / 2) * Math.sin(angle));
                this.point.setGrid(this.arcWidth + x, this.arcHeight + y);
                break;
        }
        this.point.level = (this.listening && this.mode == 0) ? nhead : 0;
        return this.point;
    }

    public HeadingIndicator() {
        this.provider = PositionManager.getInstance();
    }

    private int smoothHeading() {
        boolean direction = true;
        // The gap is brought into 0..359 and, past 180, measured the other way with direction
        // false. Example: heading 10 and shown 350 give a gap of 20 and a step of max(5, 5) = 5,
        // so the shown heading becomes 355. The stored value is not wrapped and can pass 360, but
        // the modulo keeps later gaps right.
        int diff = (this.heading - this.smoothedHeading) % 360;
        if (diff < 0) {
            diff += 360;
        }
        if (diff > 180) {
            diff = 360 - diff;
            direction = false;
        }
        if (diff <= this.radius) {
            this.smoothedHeading = this.heading;
        } else {
            int delta = Math.min(this.ringWidth, Math.max(this.radius, (int) (diff * this.smoothing)));
            this.smoothedHeading += direction ? delta : -delta;
            // Called only while still easing; once the gap is within radius the heading snaps and
            // no call is made.
            this.renderer.onState(1);
        }
        return this.smoothedHeading;
    }

    @Override // RouteEventHandler
    public final void onProjected(GeodeticArea bounds, double currentDistance, ObjectPool out) {
        if (out.recordIndex < out.records.length) {
            GpsFix2 pos = out.records[out.recordIndex];
            out.recordIndex++;
            pos.coordinate = this.position;
            pos.speedCode = this.heading;
            // Orientation 2 and 1 pass through unchanged; any other value becomes 0. When the pool
            // is full, nothing is written.
            pos.type = this.orientation == 2 ? (byte) 2 : this.orientation == 1 ? (byte) 1 : (byte) 0;
        }
    }

    @Override // SimulationSource
    public final void start() {
        if (this.subscription != null) {
            this.subscription.suspend();
        }
    }

    @Override // SimulationSource
    public final void stop() {
        if (this.subscription != null) {
            this.subscription.resume();
        }
    }
}
