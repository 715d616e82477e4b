/*
 * Callback contract for projected positions with their map nodes, route segment matches and
 * updates, the next location with distance and bearing, and integer status and error codes.
 */
package unnamed;

public interface MatchListener {
	
	void onRouteSegment(ProjectedPoint loc, ProjectedPoint proj, MapNode node, double dist, boolean pointOnLink, long time, float bearing, float speed, boolean refreshed);
	
	void onPositionChanged(ProjectedPoint p, MapNode d);

	void onRouteUpdate(ProjectedPoint p, MapNode d, boolean refreshed, long fix, long future, float bearing, float speed, boolean east);

	void onLocation(ProjectedPoint next, float dist, float bearing, int time);
	
	void onStatus(int status);
	
	void onError(int error);
}
