package unnamed;

/**
 * A generic geodetic map area.
 */
public final class GeodeticArea {

	public long[] xs, ys;

	public long minX, maxX, minY, maxY;

	public GeodeticArea(long x1, long y1, long x2, long y2) {
		xs = new long[4];
		ys = new long[4];
		xs[0] = x1;
		ys[0] = y1;
		xs[1] = x2;
		ys[1] = y1;
		xs[2] = x2;
		ys[2] = y2;
		xs[3] = x1;
		ys[3] = y2;
		updateBounds();
	}

	/**
	 * Makes this <code>GeodeticArea</code>the same as the geodetic area
	 * defined by the four points provided.
	 * @param p1 The first corner of the area.
	 * @param p2 The second corner of the area.
	 * @param p3 The third corner of the area.
	 * @param p4 The fourth corner of the area.
	 */
	public final void setCorners(Point p1, Point p2, Point p3, Point p4) {
		xs[0] = p1.lon;
		ys[0] = p1.lat;
		xs[1] = p2.lon;
		ys[1] = p2.lat;
		xs[2] = p3.lon;
		ys[2] = p3.lat;
		xs[3] = p4.lon;
		ys[3] = p4.lat;
		updateBounds();
	}

	/**
	 * Determines if the line defined by two points in space intersects any of
	 * the edges of the polygon.
	 * @param x1 The X coordinate of the first endpoint of line.
	 * @param y1 The Y coordinate the first endpoint of line.
	 * @param x2 The X coordinate of the second endpoint of line.
	 * @param y2 The Y coordinate the second endpoint of line.
	 * @return <code>true</code> if the line specified by
	 *         <code>(x1, y1)</code> and <code>(x2,y2)</code> intersects
	 *         any of the polygon edges.
	 */
	public final boolean intersects(long x1, long y1, long x2, long y2) {
		return (segmentsIntersect(xs[0], ys[0], xs[1], ys[1], x1, y1, x2, y2)
				|| segmentsIntersect(xs[1], ys[1], xs[2], ys[2], x1, y1, x2, y2)
				|| segmentsIntersect(xs[2], ys[2], xs[3], ys[3], x1, y1, x2, y2) || segmentsIntersect(
				xs[3], ys[3], xs[0], ys[0], x1, y1, x2, y2));
	}

	private static int orientation(long x1, long y1, long x2, long y2,
			long px, long py) {
		long dxL = x2 - x1, dyL = y2 - y1;
		long dxP = px - x1, dyP = py - y1;
		double o = dxP * dyL - dyP * dxL;
		if (o == 0) {
			o = dxP * dxL + dyP * dyL;
			if (o > 0) {
				o = (dxP - dxL) * dxL + (dyP - dyL) * dyL;
				if (o < 0)
					o = 0;
			}
		}
		return (o < 0) ? -1 : (o > 0) ? 1 : 0;
	}

	private static boolean segmentsIntersect(long x1, long y1, long x2,
			long y2, long l1, long m1, long l2, long m2) {
		return orientation(x1, y1, x2, y2, l1, m1)
				* orientation(x1, y1, x2, y2, l2, m2) <= 0
				&& orientation(l1, m1, l2, m2, x1, y1)
						* orientation(l1, m1, l2, m2, x2, y2) <= 0;
	}

	/**
	 * Determines if the point of coordinates <code>(lon, lat)</code> is inside
	 * this polygon.
	 * @param lon the longtitude of the point to test.
	 * @param lat the latitude of the point to test.
	 * @return <code>true</code> if the point provided is inside the polygon.
	 */
	public final boolean containsPoint(long lon, long lat) {
		boolean isInside = false;
		for (int i = 0, j = 3; i < 4; j = i++) {
			if (((ys[i] <= lat && lat < ys[j]) || (ys[j] <= lat && lat < ys[i]))
					&& (lon < (xs[j] - xs[i]) * (lat - ys[i]) / (ys[j] - ys[i])
							+ xs[i])) {
				isInside = !isInside;
			}
		}
		return isInside;
	}

	/**
	 * Determines if the point of coordinates provided is inside this polygon.
	 * @param point the point to test.
	 * @return <code>true</code> if the point provided is inside the polygon.
	 */
	public final boolean contains(ProjectedPoint point) {
		if (point == null) {
			return false;
		}
		return containsPoint(point.projX, point.projY);
	}

	/**
	 * Determines if the line defined by two points in space intersects any of
	 * the edges of the polygon, or is inside the polygon.
	 * @param p1 The first endpoint of line.
	 * @param p2 The second endpoint of line.
	 * @return <code>true</code> if the line specified by
	 *         <code>p1</code> and <code>p2</code> intersects
	 *         any of the polygon edges or has an endpoint inside the polygon.
	 */
	public final boolean intersectsSegment(ProjectedPoint p1, ProjectedPoint p2) {
		if (p1 == null || p2 == null) {
			return false;
		}
		long px1 = p1.projX, py1 = p1.projY, px2 = p2.projX, py2 = p2.projY;
		// check if the line even intersects the bounds of the polygon
		if ((px1 < minX && px2 < minX) || (px1 > maxX && px2 > maxX)
				|| (py1 < minY && py2 < minY) || (py1 > maxY && py2 > maxY)) {
			return false;
		}
		// check if any points are inside the area
		if (containsPoint(px1, py1) || containsPoint(px2, py2)) {
			return true;
		}
		// if not, then check if the line intersects any of the edges
		return intersects(px1, py1, px2, py2);
	}

	private void updateBounds() {
		this.minX = Math.min(xs[0], Math.min(xs[1], Math.min(xs[2],
				xs[3])));
		this.maxX = Math.max(xs[0], Math.max(xs[1], Math.max(xs[2],
				xs[3])));
		this.minY = Math.min(ys[0], Math.min(ys[1], Math.min(ys[2],
				ys[3])));
		this.maxY = Math.max(ys[0], Math.max(ys[1], Math.max(ys[2],
				ys[3])));
	}

	/**
	 * Gets the boundaries of the geodetic area in geodetic coordinates. A pair
	 * of points (xmin, ymin), representing the upper left coordinates and (xmax
	 * ,ymax) representing the lower right coordinates.
	 * @param min A point that gets populated with the upper left coordinates of
	 *            the geodetic area.
	 * @param max A point that gets populated with the lower right coordinates
	 *            of the geodetic area.
	 */
	public final void getBounds(Point min, Point max) {
		final long lon_min = Math.min(this.xs[0], Math.min(
				this.xs[1], Math.min(this.xs[2], this.xs[3])));
		final long lon_max = Math.max(this.xs[0], Math.max(
				this.xs[1], Math.max(this.xs[2], this.xs[3])));
		final long lat_min = Math.min(this.ys[0], Math.min(
				this.ys[1], Math.min(this.ys[2], this.ys[3])));
		final long lat_max = Math.max(this.ys[0], Math.max(
				this.ys[1], Math.max(this.ys[2], this.ys[3])));
		min.setLonLat(lon_min, lat_min);
		max.setLonLat(lon_max, lat_max);
	}

	public final String toString() {
		return new StringBuffer("GeodeticArea : [ ").append(xs[0]).append(
				", ").append(ys[0]).append("] [").append(xs[1]).append(", ")
				.append(ys[1]).append("] [").append(xs[2]).append(", ").append(
						ys[2]).append("] [").append(xs[3]).append(", ").append(
						ys[3]).append("] ").toString();
	}

}
