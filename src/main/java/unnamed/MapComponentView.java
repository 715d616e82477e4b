/*
 * Adds nothing to RouteProjectionListener; it only gives that contract its own type.
 */
package unnamed;

public interface MapComponentView extends RouteProjectionListener
{
}
