/*
 * Watches position and route-matching callbacks and raises three one-time alerts: from onSize when
 * x or y falls below configured limits, from onSegmentStart when a segment is short or cheap
 * enough, and from onSegmentUpdate when distance stays beyond the off-road limit. Each alert sets
 * its flag, then either sends a request through flushSettings when its auto option in ReloadConfig
 * is on, or notifies every VoiceController listener. Checks run only while isRunning and active
 * are set and the request manager is not enabled; stop clears both.
 */
package unnamed;

import java.util.Vector;

public final class MotionTracker
implements MessageSink, MatchListener, Lifecycle {
    private Vector listeners;
    private boolean offRouteNotified;
    private MapNode previousNode;
    /**
     * Length in meters of the world state's first node, or 0 when there is none; segment nodes
     * longer than this never raise the vertical alert.
     */
    private int noDetailThreshold;
    private RequestManager layoutProcessor;
    private boolean horizontalReported;
    private boolean verticalReported;
    private boolean isRunning;
    /**
     * Set by onSegmentStart and cleared by reset; while clear, off-road checks wait until
     * rightBound reaches the off-road distance.
     */
    private boolean bottomBoundNotified;
    private boolean active;
    private WorldState worldState;
    private ReloadConfig config;
    /**
     * Count of consecutive updates beyond the off-road distance.
     */
    private int leftBound;
    /**
     * Distance traveled, truncated to int, accumulated while off-road checks wait.
     */
    private int rightBound;

    /**
     * Registers with the world state, the ServiceLocator2 instance and PositionManager, so
     * callbacks can arrive as soon as construction ends.
     */
    public MotionTracker() {
        listeners = new Vector();
        offRouteNotified = false;
        horizontalReported = false;
        verticalReported = false;
        isRunning = true;
        active = true;
        config = new ReloadConfig();
        worldState = DataManager.getInstance();
        previousNode = worldState.firstNode;
        if (previousNode != null) {
            noDetailThreshold = previousNode.lengthMeters;
        } else {
            noDetailThreshold = 0;
        }

        worldState.addListener(this);
        ServiceLocator2.getInstance().addListener(this);
        PositionManager.getInstance().addListener(this);

        layoutProcessor = ServiceLocator3.getHnService();
    }

    /**
     * Null and duplicate listeners are ignored, so each controller hears each alert once.
     */
    public final void addListener(VoiceController listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    // Makes one attempt; a failed request is logged and dropped
    public final void flushSettings() {
        boolean success = false;

        while (!success) {
            try {
                layoutProcessor.requestPoi((GpsFix)null);
                success = true;
            } catch (Throwable t) {
                t.printStackTrace();
                break;
            }
        }

    }

    public final void onPlace(int lat, int lon, int elevation) {
    }

    public final void onText(String text) {
    }

    /**
     * Negative x is ignored; with partEndDistance 500, x 300 raises the alert whatever y is.
     */
    public final void onSize(int x, int y) {
        if (isRunning && active && x >= 0) {
            if (!horizontalReported && !layoutProcessor.enabled) {
                if (x < config.partEndDistance) {
                    notifyHorizontal(x, y);
                } else if (y < config.partEndTime) {
                    notifyHorizontal(x, y);
                }

            }
        }
    }

    public final void onLevelChange(int z) {
    }

    public final void onModeChange(int mode) {
    }

    /**
     * A new segment zeroes the off-road counters, enables off-road checks at once and re-reads the
     * threshold from the current first node.
     */
    public final void onSegmentStart(ProjectedPoint point, MapNode node, boolean flip, long thruCost, long routeCost, float speedLimit, float geometryLen, boolean geometryRev) {
        leftBound = 0;
        bottomBoundNotified = true;
        rightBound = 0;
        offRouteNotified = false;
        if (isRunning && active) {
            previousNode = worldState.firstNode;
            if (previousNode != null) {
                noDetailThreshold = previousNode.lengthMeters;
            } else {
                noDetailThreshold = 0;
            }

            if (previousNode != null && !verticalReported && !layoutProcessor.enabled) {
                int cost = node.cost;
                int length = node.lengthMeters;
                if (length <= noDetailThreshold) {
                    if (cost < config.noDetailDistance) {
                        notifyVertical(cost, length);
                    } else if (length < config.noDetailTime) {
                        notifyVertical(cost, length);
                    }

                }
            }
        }
    }

    /**
     * With offRoadDistance 50 after reset, updates traveling 20 each raise rightBound to 20, 40
     * and 60, and only the fourth update starts comparing distance.
     */
    public final void onSegmentUpdate(ProjectedPoint previous, ProjectedPoint current, MapNode node, double distance, boolean flip, long time, float traveled, float speed, boolean rotated) {
        if (isRunning && active) {
            if (!offRouteNotified && !layoutProcessor.enabled) {
                if (bottomBoundNotified || rightBound >= config.offRoadDistance) {
                    // Off road only after more than three updates in a row beyond the limit
                    if (distance > (double)config.offRoadDistance) {
                        if (leftBound >= 3) {
                            notifyThreshold(distance);
                            leftBound = 0;
                            return;
                        }

                        ++leftBound;
                    } else {
                        // Any update within the limit restarts the count, so the alert needs an
                        // unbroken run.
                        leftBound = 0;
                    }

                    return;
                }

                rightBound = (int)((float)rightBound + traveled);
            }

        }
    }

    public final void onSegmentEnd(ProjectedPoint point, MapNode node) {
    }

    public final void onSegmentStep(ProjectedPoint point, float first, float second, int count) {
    }

    /**
     * The flag is set before delivery, so the alert stays spent until restart clears it, also when
     * the auto option sends a request instead.
     */
    private void notifyHorizontal(int distance, int time) {
        horizontalReported = true;
        if (config.autoPartEnd) {
            flushSettings();
        } else {
            for (int i = 0; i < listeners.size(); ++i) {
                VoiceController listener = (VoiceController)listeners.elementAt(i);
                listener.onHorizontal(distance, time);
            }

        }
    }

    private void notifyVertical(int distance, int time) {
        verticalReported = true;
        if (config.autoNoDetail) {
            flushSettings();
        } else {
            for (int i = 0; i < listeners.size(); ++i) {
                VoiceController listener = (VoiceController)listeners.elementAt(i);
                listener.onVertical(distance, time);
            }

        }
    }

    private void notifyThreshold(double threshold) {
        offRouteNotified = true;
        if (config.autoOffRoad) {
            flushSettings();
        } else {
            for (int i = 0; i < listeners.size(); ++i) {
                VoiceController listener = (VoiceController)listeners.elementAt(i);
                listener.onThreshold(threshold);
            }

        }
    }

    /**
     * Leaves the alert flags as they are; restart clears them, but only once resume has set active
     * again.
     */
    public final void stop() {
        leftBound = 0;
        isRunning = false;
        previousNode = null;
        active = false;
    }

    /**
     * Returns off-road checking to its waiting state, so rightBound must build up to the off-road
     * distance again.
     */
    public final void reset() {
        leftBound = 0;
        bottomBoundNotified = false;
        rightBound = 0;
    }

    public final void resume() {
        active = true;
    }

    /**
     * Ignored while inactive, so after stop a resume is needed first.
     */
    public final void restart() {
        if (active) {
            offRouteNotified = false;
            horizontalReported = false;
            verticalReported = false;
            previousNode = worldState.firstNode;
            if (previousNode != null) {
                noDetailThreshold = previousNode.lengthMeters;
            } else {
                noDetailThreshold = 0;
            }

            isRunning = true;
        }
    }
}
