/*
 * Marks route plugins as AreaVisitor types; it declares no members of its own.
 */
package sv.jp.nav.map.plugin;

import sv.jp.nav.map.AreaVisitor;

public interface RoutePlugin extends AreaVisitor {
}
