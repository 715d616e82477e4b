package sv.jp.nav.gdc.render;

import sv.jp.nav.gdc.GuidanceSinkParams;

/**
 * Renderer interface.
 */
public interface Renderer extends GuidanceSinkParams {
}
