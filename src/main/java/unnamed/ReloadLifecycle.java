/*
 * Joins TrackService and RouteProjectionListener into one type with no members.
 */
package unnamed;

public interface ReloadLifecycle extends TrackService, RouteProjectionListener {
}
