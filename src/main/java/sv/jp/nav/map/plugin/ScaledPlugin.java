/*
 * Joins MapRenderer and AreaVisitor for scaled plugins, declaring nothing further.
 */
package sv.jp.nav.map.plugin;

import sv.jp.nav.map.AreaVisitor;
import sv.jp.nav.map.MapRenderer;

public interface ScaledPlugin extends MapRenderer, AreaVisitor {
}
