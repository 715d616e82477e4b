/*
 * Joins TrackService and RouteProjectionListener into one type without members.
 */
package unnamed;

public interface SimulationSource extends TrackService, RouteProjectionListener {}
