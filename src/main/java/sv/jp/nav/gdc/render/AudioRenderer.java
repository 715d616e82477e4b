package sv.jp.nav.gdc.render;

import sv.jp.nav.gdc.GuidanceSink;

/**
 * Audio renderer interface.
 */
public interface AudioRenderer extends GuidanceSink {
}
