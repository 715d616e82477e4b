/*
 * Draws a square grid of lines over a geographic area into a shared pool of line primitives.
 * drawGrid reads the area's bounds and converts the grid spacing from screen units to world units
 * through the camera. It caches that result in stepSize until the angle changes. It then fills
 * free pool slots with vertical lines and then horizontal lines until the area or the pool runs
 * out. attach must run before the first drawGrid, because the camera is only set there.
 */
package unnamed;

public final class GridOverlay implements LineStyle {
    private MapRenderer controller;
    private MapCamera path;
    private Point minBounds;
    private Point maxBounds;
    private Point origin;
    private Point end;
    private int gridSpacing;
    public double lastAngle;
    public int stepSize;

    public GridOverlay(int gridSpacing) {
	minBounds = new Point();
	maxBounds = new Point();
	origin = new Point();
	end = new Point();
	// The default of 50 is replaced by the constructor argument a few lines below.
	this.gridSpacing = 50;
	// Sentinel angle, so that the first drawGrid with any other angle computes stepSize.
	lastAngle = -100D;
	stepSize = 100;
	this.gridSpacing = gridSpacing;
    }

    public final short getLineWidth(int idn) {
	return 5;
    }

    public final void setGridSpacing(int spacing) {
	gridSpacing = spacing;
	// Clearing the cached angle makes the next drawGrid recompute stepSize for the new spacing; an
	// attached renderer is told with state 2.
	lastAngle = -100D;
	if(controller != null)
	    controller.onState(2);
    }

    public final void drawGrid(GeodeticArea area, double angle, ObjectPool pool) {
	area.getBounds(minBounds, maxBounds);
	long minLon = minBounds.lon;
	long minLat = minBounds.lat;
	long maxLon = maxBounds.lon;
	long maxLat = maxBounds.lat;
	// The extent is the larger of the two spans; a zero extent or a zero angle draws nothing and
	// leaves the pool untouched.
	int extent = (int)Math.max(maxLon - minLon, maxLat - minLat);
	if(angle == 0.0D || extent == 0)
	    return;
	int slotCount = pool.slotCount;
	Primitive[] slots = pool.slots;
	int slot = slotCount;
	int lastSlot = slots.length - 1;
	// Projects the screen points (0,0) and (gridSpacing,0) into world coordinates and stores their
	// distance as the world step, only when the angle differs from the cached one.
	if(lastAngle != angle) {
	    lastAngle = angle;
	    origin.gridX = 0;
	    origin.gridY = 0;
	    end.gridX = gridSpacing;
	    end.gridY = 0;
	    path.toWorld(origin);
	    path.toWorld(end);
	    double dx;
	    double dy;
	    stepSize = (int)Math.sqrt((dx = end.lon - origin.lon) * dx + (dy = end.lat - origin.lat) * dy);
	}
	// Gives the largest multiple of stepSize not above minLon for non-negative values, e.g. step
	// 100, minLon 250: (350/100)*100-100 = 200.
	int startX = ((int)(((long)stepSize + minLon) / (long)stepSize)) * stepSize - stepSize;
	int startY = ((int)(((long)stepSize + minLat) / (long)stepSize)) * stepSize - stepSize;
	// Lines are drawn only when the span past the start covers a full step, and each loop stops
	// early once the last pool slot is used.
	if(maxLon - (long)startX >= stepSize) {
	    for(int x = startX; (long)x <= maxLon && slot <= lastSlot; x += stepSize)
		slots[slot++].setLine((byte)3, x, minLat, x, maxLat);

	}
	if(maxLat - (long)startY >= stepSize) {
	    for(int y = startY; (long)y <= maxLat && slot <= lastSlot; y += stepSize)
		slots[slot++].setLine((byte)3, minLon, y, maxLon, y);

	}
	// Storing the new count lets later drawers append after the grid lines.
	pool.slotCount = slot;
    }

    public final void attach(MapRenderer controller, int idn, MapCamera path) {
	this.path = path;
	this.controller = controller;
    }

    public final void detach(MapRenderer controller, int idn) {
	this.controller = null;
    }
}
