/*
 * Mutable holder for grid coordinates, a longitude/latitude pair and a level; GeodeticArea reads
 * lon/lat as corners and fills them through setLonLat in getBounds.
 */
package unnamed;

public final class Point {
	public int gridX = 0;
	public int gridY = 0;
	public long lon = 0;
	public long lat = 0;
	public int level = 0;

	/**
	 * Overwrites all five fields with those of p, which must not be null.
	 */
	public final void copyFrom(final Point p) {
		this.gridX = p.gridX;
		this.gridY = p.gridY;
		this.lon = p.lon;
		this.lat = p.lat;
		this.level = p.level;
	}

	public final void setGrid(int gridx, int gridy) {
		this.gridX = gridx;
		this.gridY = gridy;
	}

	public final void setLonLat(long lon, long lat) {
		this.lon = lon;
		this.lat = lat;
	}

}
