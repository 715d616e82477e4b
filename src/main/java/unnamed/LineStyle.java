/*
 * Marker type adding nothing to RouteProjectionListener's callbacks.
 */
package unnamed;

public interface LineStyle extends RouteProjectionListener {
}
