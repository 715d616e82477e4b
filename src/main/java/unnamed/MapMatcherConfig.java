/*
 * Keeps client-side map-matching settings in one lazily created instance. The constructor reads
 * the MAPMATCHER node from ConfigLoader. The getters derive thresholds from pedestrianMode or
 * return constants, so a change to that public field shows on the next getter call.
 */
package unnamed;

/**
 * Configuraton-Repository for Client-Side MapMatching
 */
final public class MapMatcherConfig {
	
	/**
	 * Singleton-Handling
	 */
	private static MapMatcherConfig instance = null;
	/**
	 * The first call builds the instance, which is when the configuration is read; later calls
	 * return that same object.
	 */
	public static final MapMatcherConfig getInstance() {
		if (instance == null)
			instance = new MapMatcherConfig();
		return instance;
	}
	
	/**
	 * Initializers run before the constructor body, so these values are passed as the defaults for
	 * the matching config reads.
	 */
	public boolean pedestrianMode				= false;
	public boolean bearingEnabled				= false;
	public int maxSimulatedPositions			= 60;
	public boolean tunnelManagement				= false;	
	public boolean displayAllPositions			= false;
	
	public final double getSpeedLimit() {
		if (!pedestrianMode)
			return 120d;
		else
			return 60d;
	}
	
	public final double getTolerance() {
		if (!pedestrianMode)
			return 12d;
		else
			return 2d;
	}
	
	public final double getMinDistance() {
		if (!pedestrianMode)
			return 2d;
		else
			return 0d;
	}
		
	public final double getBufferSize() {
		return 10d;
	}
	
	public final double getMaxDistance() {
		return 100d;
	}
	
	public final double getCorridorWidth() {
		return 78d;
	}
	
	public final double getScaleFactor() {
		return 0.925d;
	}
	
	private MapMatcherConfig() {
		final ConfigLoader config = ConfigLoader.getInstance();
		final ConfigNodeWrapper matcherSettings = config.getNode("MAPMATCHER");
		// Without a MAPMATCHER node every field keeps its initializer value.
		if ( matcherSettings != null ) {
			pedestrianMode = matcherSettings.getBoolean("PEDESTRIAN_MODE", "value", pedestrianMode);
			bearingEnabled = matcherSettings.getBoolean("MM_BEARING", "value", bearingEnabled);			
			tunnelManagement = matcherSettings.getBoolean("MM_TUNNEL_MGT", "value", tunnelManagement);
			maxSimulatedPositions = matcherSettings.getInt("MM_MAX_SIMULATED_POS", "value", maxSimulatedPositions);
			displayAllPositions = matcherSettings.getBoolean("MM_DISPLAY_ALL_POS", "value", displayAllPositions);
		}
	}
}
