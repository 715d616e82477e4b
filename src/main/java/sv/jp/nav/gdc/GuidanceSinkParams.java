/*
 * Extends GuidanceSink with parameter and status lookups by id, each taking a fallback.
 */
package sv.jp.nav.gdc;

/** Guidance interface exposing parameter management. */
public interface GuidanceSinkParams extends GuidanceSink
{
    int getParam(short paramId, int fallback);

    int getStatus(short paramId, int fallback);

    void applyParam(short paramId, int value);
}
