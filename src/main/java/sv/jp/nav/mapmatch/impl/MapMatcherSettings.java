/*
 * Holds map-matching tuning values in one lazily created shared instance. Its constructor reads
 * five options from the MAPMATCHER config node, and each field stays at its initializer when that
 * node is absent. The getters return fixed numbers, and three of them switch on pedestrianMode:
 * search radius 120 becomes 60, step size 12 becomes 2 and minimum distance 2 becomes 0.
 */
package sv.jp.nav.mapmatch.impl;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;

public final class MapMatcherSettings {
    private static MapMatcherSettings instance = null;

    protected boolean pedestrianMode = false;

    protected boolean bearingEnabled = false;

    /**
     * Defaults to 60 when MAPMATCHER gives no MM_MAX_SIMULATED_POS entry.
     */
    protected int maxSimulatedPositions = 60;

    protected boolean tunnelManagement = false;

    protected boolean displayAllPositions = false;

    /**
     * Returns the instance of the settings.
     *
     * @return instance of the settings.
     */
    public static final MapMatcherSettings getInstance() {
        // Built on the first call, so the config is read once and later config changes do not
        // reach this instance.
        if (instance == null) {
            instance = new MapMatcherSettings();
        }

        return instance;
    }

    public final boolean isBearingEnabled() {
        return bearingEnabled;
    }

    public final double getSearchRadius() {
        return (!pedestrianMode) ? 120.0 : 60.0;
    }

    public final double getStepSize() {
        return (!pedestrianMode) ? 12.0 : 2.0;
    }

    public final double getMinDistance() {
        return (!pedestrianMode) ? 2.0 : 0.0;
    }

    public final double getSnapThreshold() {
        return 10.0;
    }

    public final double getWindowSize() {
        return 100.0;
    }

    public final double getMaxAngle() {
        return 78.0;
    }

    public final double getScaleFactor() {
        return 0.925;
    }

    private MapMatcherSettings() {
        // read settings from the config
        AppConfig config = AppConfig.getInstance();

        ConfigNode node = config.getChild("MAPMATCHER");

        // Each lookup passes the field's current value as its fallback, so an absent key leaves
        // the initializer value in place.
        if (node != null) {
            pedestrianMode = node.getBoolean("PEDESTRIAN_MODE",
                    "value",
                    pedestrianMode);

            bearingEnabled = node.getBoolean("MM_BEARING",
                    "value",
                    bearingEnabled);

            tunnelManagement = node.getBoolean("MM_TUNNEL_MGT",
                    "value",
                    tunnelManagement);

            maxSimulatedPositions = node.getInt("MM_MAX_SIMULATED_POS",
                    "value",
                    maxSimulatedPositions);

            displayAllPositions = node.getBoolean("MM_DISPLAY_ALL_POS",
                    "value",
                    displayAllPositions);
        }
    }
}
