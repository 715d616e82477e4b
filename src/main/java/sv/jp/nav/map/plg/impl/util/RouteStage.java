package sv.jp.nav.map.plg.impl.util;

import sv.jp.nav.map.GeodeticArea;
import sv.jp.nav.map.RecordBuffer;

/**
 * One stage of the chain run by OverlayManager. Results of apply are passed from stage to stage,
 * while the results of applyFlag from all stages are OR-ed together.
 */
public interface RouteStage {

    /**
     * Called if the database state changes
     * @param flag The state flag passed on by the overlay manager
     * @return Flags passed to the map service if not 0
     */
    public short applyFlag(boolean flag);

    /**
     * Called while map data is processed; each stage receives the result of the previous one
     * @param messageArea The map area
     * @param visibleLayers The layer flags
     * @param buffer The current data buffer
     * @param conflicts The result of the previous stage
     */
    public int apply(GeodeticArea messageArea, byte visibleLayers, RecordBuffer buffer, int conflicts);
}
