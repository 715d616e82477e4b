package unnamed;

/**
 * Service locator. Contains factory methods for obtaining service 
 * instances, configured by the MapConfig singleton.
 */
public final class ServiceLocator {

    /** True once the service locator is enabled. */
    private static boolean initialized = false;

    /** True once the settings were applied to the engine. */
    private static boolean applied = false;

    /** Sub MapConfig singleton. */
    private static MapConfig settings = null;

    /** MapRenderer singleton. */
    private static MapRenderer engine;

    /** RouteCanvas singleton. */
    private static RouteCanvas renderer;

    /** DistanceScale singleton. */
    private static DistanceScale soundManager;

    /** HeadingIndicator singleton. */
    private static HeadingIndicator mediaPlayer;

    /** AutoZoomController singleton. */
    private static AutoZoomController timeCounter;

    /** Spinner singleton. */
    private static Spinner storage;

    /** SegmentLayer singleton. */
    private static SegmentLayer network;

    /** GridOverlay singleton. */
    private static GridOverlay audio;

    /** Primary MapTheme singleton. */
    private static MapTheme primaryRect;

    /** Secondary MapTheme singleton. */
    private static MapTheme secondaryRect;

    /** Enables the service locator. */
    public final static void enable() {
	initialized = true;
	tryApply();
    }

    /** Stores the current zoom of the engine in the settings. */
    public final static void refreshConfig() {
	if (engine != null && settings != null) {
	    settings.setInitScale(engine.getFilteredZoom());
	}
    }

    /** 
     * Applies the initial zoom of the settings to the engine once.
     */
    private final static void tryApply() {
	if (engine != null && settings != null && initialized && !applied) {
	    engine.setZoomLevel(settings.getInitScale());
	    applied = true;
	}
    }

    /** Returns singleton instance of the Pausable. */
    public final static synchronized Pausable getSettings() {
	if (settings == null) {
	    settings = new MapConfig();
	}
	return settings;
    }

    /** Returns singleton instance of the MapRenderer. */
    public final static synchronized MapRenderer getEngine() {
	if (engine == null) {
	    // Create map.
	    getSettings();
	    engine = new MapRenderer(settings.maxSegments,
                                settings.maxPoints);
	    engine.setZoomLevel(settings.getInitScale());

	    // Add the debug location provider if requested.
	    if (settings.debugLocationProvider) {
		engine.addFilter(
                        new DebugLocationProvider(
                                settings.debugLocationHistory));
	    }

	    // Try to apply settings to service instances if activated.
	    tryApply();
	}
	return engine;
    }

    /** Returns singleton instance of the RouteCanvas. */
    public final static synchronized RouteCanvas getRenderer(Runnable callback, 
					      int x, int y, 
					      int w, int h,
					      MapTheme rect) {
	if (renderer == null) {
	    getSettings();
	    renderer = new RouteCanvas(callback, getEngine(), x, y, w, h, rect);
	    renderer.setMode(settings.mode);
	} else {
	    renderer.callback = callback;
	    renderer.setOffset(x,y);
	    renderer.setSize(w,h);
	    renderer.setModel(rect);
	}
	return renderer;
    }

    /** Returns the singleton instance of the MapTheme. */
    public final static synchronized MapTheme getPrimaryRect() {
	if (primaryRect == null) {
	    getSettings();
	    primaryRect = new MapTheme(settings.dayColors,
                                       settings.getDayBackground());
	}
	return primaryRect;
    }

    /** Returns the singleton instance of the MapTheme. */
    public final static synchronized MapTheme getSecondaryRect() {
	if (secondaryRect == null) {
	    getSettings();
	    secondaryRect = new MapTheme(settings.nightColors,
                                         settings.getNightBackground());
	}
	return secondaryRect;
    }

    /** Returns the singleton instance of the DistanceScale. */
    public final static synchronized DistanceScale getSoundManager(int baseValue) {

	if (soundManager == null) {
	    getSettings();
	    soundManager = new DistanceScale(
                    baseValue,
                    settings.metersScales,
                    settings.yardsScales, 
                    settings.feetsScales);
	} else {
	    soundManager.setBaseValue(baseValue);
	}
	return soundManager;
    }

    /** 
     * Returns the singleton instance of the GridOverlay.
     */
    public final static synchronized GridOverlay getAudio(int gridSpacing) {
	if (audio == null) {
	    getSettings();
	    audio = new GridOverlay(gridSpacing);
	} else {
	    audio.setGridSpacing(gridSpacing);
	}
	return audio;
    }

    /** Returns the singleton instance of the HeadingIndicator. */
    public final static synchronized HeadingIndicator getMediaPlayer() {
	if (mediaPlayer == null) {
	    getSettings();
	    mediaPlayer = new HeadingIndicator();
	}
	return mediaPlayer;
    }

    /** Returns the singleton instance of the AutoZoomController. */
    public final static synchronized AutoZoomController getTimeCounter() {
	if (timeCounter == null) {
	    getSettings();
	    timeCounter = new AutoZoomController();
	    timeCounter.setLimits(settings.zoomMinMeters, 
                             settings.zoomMaxMeters,
                             settings.zoomInitMaxSpeed,
                             settings.zoomInitMaxDuration,
                             settings.zoomHysteresisDuration);
	}
	return timeCounter;
    }

    /** Returns the singleton instance of the Spinner. */
    public final static synchronized Spinner getStorage() {
	if (storage == null) {
	    getSettings();
	    storage = new Spinner();
	}
	return storage;
    }

    /** Returns the singleton instance of the SegmentLayer. */
    public final static synchronized SegmentLayer getNetwork() {
	if (network == null) {
	    getSettings();
	    network = new SegmentLayer();
	}
	return network;
    }

}
