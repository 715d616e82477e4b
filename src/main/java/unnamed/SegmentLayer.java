/*
 * Map layer that fills a batch's free line slots with the road segments from the world state that
 * cross a given area. onProjected derives how many detail levels to draw from the scale, walks
 * each level, and for every node at that level emits one line per piece of its path that crosses
 * the area, tagged with a type code. A bound LayerHandle may consume slots first at each level.
 * Writes start at the batch's current slotCount and are kept only if the world's generation did
 * not change during the fill.
 */
package unnamed;

public final class SegmentLayer implements MapComponentView, Styled {

    private WorldState config = DataManager.getWorld();

    private MapRenderer layer;
    private LayerHandle layerHandle;

    public final short getGlyph(int index) {
        return (short) 10;
    }

    /**
     * The overload taking a camera registers with the renderer; the two-argument overload below
     * unregisters and drops the handle.
     */
    public final void bind(MapRenderer renderer, int slot, MapCamera renderContext) {
        this.layer = renderer;
        this.layerHandle = LayerHandle.bind(config, this.layer, this);
    }

    public final void bind(MapRenderer renderer, int slot) {
        LayerHandle.unbind(config, layer, this);
        this.layerHandle = null;
        this.layer = null;
    }

    /**
     * Maps scale to the number of levels drawn, 0 to 8, with larger scales drawing more. Example:
     * scale 0.05 is below 0.17 but at least 0.04, giving 6.
     */
    private int levelForScale(double scale) {

        if (scale >= 0.7) {
            return 8;
        }

        if (scale >= 0.17) {
            return 7;
        }

        if (scale >= 0.04) {
            return 6;
        }

        if (scale >= 0.01) {
            return 5;
        }

        if (scale >= 0.006) {
            return 4;
        }

        if (scale >= 0.0024) {
            return 3;
        }

        if (scale >= 0.0014) {
            return 2;
        }

        return scale >= 0.0005 ? 1 : 0;
    }

    /**
     * Returns the slot index unchanged, so it consumes no slots.
     */
    public final int skipSegments(GeodeticArea bbox, byte level, ObjectPool batch, int idx) {
        return idx;
    }

    public final void onProjected(GeodeticArea area, double scale, ObjectPool batch) {
        // Read before filling so a change of the world data during the fill can be detected at the
        // end.
        int generation = config.getGeneration();

        int idx = batch.slotCount;
        Primitive[] linePool = batch.slots;
        // Last usable slot index; every write checks idx against it.
        int slotLimit = linePool.length - 1;

        int nodeCount = config.getActiveNodes();
        int maxLevel = levelForScale(scale);

        if (idx <= slotLimit) {

            // Levels 1 to maxLevel map to native levels 0 to maxLevel - 1; with maxLevel 0 nothing
            // is added.
            for(int level = 1; level <= maxLevel && idx <= slotLimit; ++level) {

                byte nativeLevel;
                switch(level) {
                    case 1:
                        nativeLevel = 0;
                        break;
                    case 2:
                        nativeLevel = 1;
                        break;
                    case 3:
                        nativeLevel = 2;
                        break;
                    case 4:
                        nativeLevel = 3;
                        break;
                    case 5:
                        nativeLevel = 4;
                        break;
                    case 6:
                        nativeLevel = 5;
                        break;
                    case 7:
                        nativeLevel = 6;
                        break;
                    default:
                        nativeLevel = 7;
                }

                if (this.layerHandle != null) {
                    idx = this.layerHandle.skipSegments(area, nativeLevel, batch, idx);
                }

                for(int nodeIndex = 0; nodeIndex < nodeCount && idx <= slotLimit; ++nodeIndex) {
                    MapNode segment;
                    if ((segment = config.getNode(nodeIndex)) != null && segment.level == nativeLevel) {
                        // Bit 1 of the mask excludes the node, and bit 2 supplies the last
                        // argument for its final piece. Toll takes precedence over pedestrian when
                        // choosing the type code; otherwise it stays 0.
                        byte flags = segment.attributeMask;
                        byte typeCode = 0;
                        if (segment.isTollRoad()) {
                            typeCode = 4;
                        } else if (segment.isPedestrianOnly()) {
                            typeCode = 5;
                        }

                        if ((flags & 1) == 0) {
                            // Pieces run from position through each waypoint to getPosition(), and
                            // each consecutive pair is tested against the area on its own.
                            ProjectedPoint previous = segment.position;
                            ProjectedPoint[] waypoints = segment.path;
                            int pathLength;
                            if (waypoints != null && (pathLength = waypoints.length) > 0) {
                                for(int i = 0; i < pathLength; ++i)  {
                                    ProjectedPoint current = waypoints[i];
                                    if (area.intersectsSegment(previous, current)) {
                                        // Leaves only this node's waypoint loop; the check before
                                        // the final piece then leaves the node loop as well.
                                        if (idx > slotLimit) {
                                            break;
                                        }

                                        // Inner pieces always pass true as the last argument.
                                        linePool[idx++].setSegment(typeCode, previous, current, nativeLevel, true);
                                    }

                                    previous = current;
                                }
                            }

                            ProjectedPoint end = segment.getPosition();
                            if (area.intersectsSegment(previous, end)) {
                                if (idx > slotLimit) {
                                    break;
                                }

                                linePool[idx++].setSegment(typeCode, previous, end, nativeLevel, (flags & 2) != 0);
                            }
                        }
                    }
                }
            }
        }

        // If the generation moved on, the written slots are abandoned by leaving slotCount as it
        // was.
        if (generation == config.getGeneration()) {
            batch.slotCount = idx;
        }

    }

    /**
     * Fixed draw order 2 whatever the active state, just as getGlyph is fixed at 10.
     */
    public final short getOrder(boolean active) {
        return (short) 2;
    }
}
