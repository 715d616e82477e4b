/*
 * Pairs AreaVisitor with MathTransform for zoomable plugins, adding no members.
 */
package sv.jp.nav.map.plugin;

import sv.jp.nav.map.AreaVisitor;
import sv.jp.nav.map.MathTransform;

public interface ZoomablePlugin extends AreaVisitor, MathTransform {
}
