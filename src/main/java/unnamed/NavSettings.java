/*
 * Singleton holding navigation preferences, most of them in static fields: route options, map
 * view, economy, volume, taxi mode and general UI choices. They are loaded lazily from the storage
 * record "sv.jp.hmi.config" and written back there by stop. Each group has an outer load that
 * marks it done and re-applies the values through setters, and an inner load that opens the record
 * through ensureConfig, reads keys with defaults and calls releaseConfig. start runs the outer
 * loads once, while taxi mode is loaded by activateTaxi. Volume and taxi values reach the audio
 * config and PositionManager only after volumeLoaded or started is set.
 */
package unnamed;

import sv.jp.sys.i18n.I18nFactory;

public final class NavSettings implements Pausable {
    /**
     * Created lazily by getInstance and never replaced.
     */
    private static NavSettings instance = null;
    /**
     * Static, so start loads its groups at most once per process.
     */
    private static boolean initialized = false;
    private static boolean autoroute = true;
    private static boolean fastest = true;
    private static boolean ferries = true;
    private static boolean dynamic = false;
    private static boolean corridor = true;
    private static boolean toolsRds = true;
    public static boolean showRTT = true;
    public static boolean firstConnection = true;
    public static boolean automaticDownload = false;
    private static boolean mapNorth = true;
    private static boolean dayView = false;
    /**
     * Starts at 3, but the value read by loadMapView defaults to 2 when the record lacks the key.
     */
    private static int iconMapMix = 3;
    private static boolean autoZoom = false;
    private static boolean economy = true;
    private static boolean taxiMode = false;
    /**
     * Null until ensureConfig opens the record, and set back to null by releaseConfig once every
     * group has loaded; later loads and stop reopen it.
     */
    private StorageRecord config;
    /**
     * settingsLoaded, mapSettingsLoaded and routeSettingsLoaded are set by the outer load methods
     * before reading, so they stay true even when the record could not be opened; economyLoaded is
     * set only after a successful read.
     */
    private boolean settingsLoaded = false;
    private boolean mapSettingsLoaded = false;
    private boolean economyLoaded = false;
    private boolean routeSettingsLoaded = false;
    /**
     * Static; once true, the volume and mute getters and setters go through the live audio config
     * instead of the cached levels.
     */
    private static boolean volumeLoaded = false;
    /**
     * Set by activateTaxi. Until then setTaxiMode records the value without calling
     * PositionManager, and releaseConfig keeps the record open.
     */
    private boolean started = false;
    /**
     * taxiLoaded, mapViewLoaded, routeFlagsLoaded, uiLoaded and volumeSettingsLoaded are set only
     * after the record was actually read. stop writes the taxi, map view, route and volume groups
     * only when their flag is set, so defaults never overwrite stored values that were never read.
     */
    private boolean taxiLoaded;
    private boolean mapViewLoaded;
    private boolean routeFlagsLoaded;
    private boolean uiLoaded;
    private boolean volumeSettingsLoaded;
    private static int volumeLevel;
    private static int muteTimeLevel;
    /**
     * Taxi mode as it stood before setTaxiActive(true) forced it on; it is restored on
     * deactivation and saved by stop while the forced state lasts.
     */
    private boolean savedTaxiMode = false;
    /**
     * Reused in place by setDestination rather than replaced.
     */
    public fl destination = new fl();
    public boolean taxiModeActive = false;
    public boolean pendingFlag = false;
    public int selectedNameCategory = 0;
    public int selectedDistanceCategory = 0;
    public boolean closeByLocation = true;
    public String poiName = "";
    /**
     * Stays -1, and defaultPosition stays null, until loadUiDefaults reads the UI node.
     */
    public int defaultGpsType = -1;
    public boolean contactScreen = true;
    public boolean debugScreen = false;
    public boolean routeListScreen = false;
    public fl defaultPosition = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static final synchronized NavSettings getInstance() {
        if (instance == null) {
            NavSettings created1;
            instance = created1 = new NavSettings();
        }
        return instance;
    }

    private NavSettings() {}

    /**
     * Runs the route, map, economy, volume and general-preference loads in that order.
     */
    public final synchronized void start() {
        if (initialized) {
            return;
        }
        loadRouteFlags();
        loadMapPrefs();
        loadEconomy();
        loadVolume();
        loadPreferences();
        initialized = true;
    }

    /**
     * Writes the current values back and commits. If releaseConfig dropped the record, it is
     * reopened here; if it cannot be opened, nothing is saved. A failed commit is only printed, so
     * callers never see it.
     */
    public final void stop() {
        ensureConfig();
        if (config == null) {
            return;
        }
        if (routeFlagsLoaded) {
            config.setBoolean("autoroute", autoroute);
            config.setBoolean("fastest", fastest);
            config.setBoolean("dynamic", dynamic);
            config.setBoolean("corridor", corridor);
            config.setBoolean("toolsRds", toolsRds);
            config.setBoolean("ferries", ferries);
        }
        if (mapViewLoaded) {
            config.setBoolean("mapNorth", mapNorth);
            config.setBoolean("dayView", dayView);
            config.setBoolean("autoZoom", autoZoom);
            config.setInt("iconMapMix", iconMapMix);
        }
        // Economy and the general preferences below are written unconditionally, even if their
        // loads never read the record.
        config.setBoolean("economy", economy);
        if (volumeSettingsLoaded) {
            config.setInt("volumeLevel", getVolumeLevel());
            config.setInt("muteTimeLevel", getMuteTimeLevel());
        }
        if (taxiLoaded) {
            // isTaxiActive yields the user's own choice rather than a mode forced by
            // setTaxiActive.
            config.setBoolean("taxiMode", isTaxiActive());
        }
        config.setBoolean("showRTT", showRTT);
        config.setBoolean("firstConnection", firstConnection);
        config.setBoolean("automaticDownload", automaticDownload);
        config.setBoolean("closeByLocation", closeByLocation);
        config.setInt("selectedCategoryForNameIndex", selectedNameCategory);
        config.setInt("selectedCategoryForDistanceIndex", selectedDistanceCategory);
        config.setString("POIName", poiName);
        try {
            config.commit();
            return;
        } catch (StorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads UI defaults from the ConfigLoader node, not from the storage record, and picks a
     * default position by the locale's country code.
     */
    private void loadUiDefaults() {
        ConfigNodeWrapper uiNode = ConfigLoader.getInstance().getNode("UI");
        defaultGpsType = uiNode.getInt("DEFAULT_GPS", "type", -1);
        contactScreen = uiNode.getBoolean("CONTACT_SCR", "active", true);
        debugScreen = uiNode.getBoolean("DEBUG_SCR", "active", false);
        routeListScreen = uiNode.getBoolean("ROUTE_LIST", "active", false);
        String country = I18nFactory.getLocale().countryCode;
        String[] countries = uiNode.getStrings("DEFAULT_POS", "country");
        String[] latitudes = uiNode.getStrings("DEFAULT_POS", "lat");
        String[] longitudes = uiNode.getStrings("DEFAULT_POS", "long");
        // The first entry is the fallback when no country matches.
        for (int i = countries.length - 1; i >= 0; i--) {
            // Scanning from the end, the last entry matching the locale's country wins, and index
            // 0 is taken when none does. With countries {XX, DE, FR}, locale FR picks index 2 and
            // locale IT picks index 0. The lat and long arrays must be at least as long as
            // countries, and an empty countries array leaves defaultPosition null.
            if ((country.equals(countries[i])) || (i == 0)) {
                // A value that does not parse as a double throws NumberFormatException out of the
                // load.
                double latitude = Double.valueOf(latitudes[i]).doubleValue();
                double longitude = Double.valueOf(longitudes[i]).doubleValue();
                defaultPosition = new fl(new GeoPoint(latitude, longitude, 0.0F));
                break;
            }
        }
    }

    /**
     * Resets the shared destination object and, for a non-null location, copies its data and
     * origin into it; null leaves it reset.
     */
    public final void setDestination(fl location) {
        destination.reset();
        if (location != null) {
            destination.copyFrom(location);
            destination.setOrigin(location.getOrigin());
        }
    }

    public final boolean isTaxiMode() {
        return taxiMode;
    }

    /**
     * taxiMode is static, and PositionManager.setUseAlternate is called only after activateTaxi
     * has set started.
     */
    public final void setTaxiMode(boolean enabled) {
        taxiMode = enabled;
        if (started) {
            PositionManager.getInstance().setUseAlternate(taxiMode);
        }
    }

    /**
     * Forces taxi mode on while active and restores the earlier choice afterwards. Trace: with
     * taxiMode false, setTaxiActive(true) saves false and turns it on, and setTaxiActive(false)
     * then sees the saved false and turns it off. Had taxiMode been true, deactivation leaves it
     * on. Passing the current value again does nothing.
     */
    public final void setTaxiActive(boolean active) {
        if (taxiModeActive != active) {
            taxiModeActive = active;
            if (taxiModeActive) {
                savedTaxiMode = isTaxiMode();
                if (!savedTaxiMode) {
                    setTaxiMode(true);
                }
            } else if (!savedTaxiMode) {
                setTaxiMode(false);
            }
        }
    }

    /**
     * Runs once: it loads the stored taxi mode, then re-applies it so PositionManager receives it
     * now that started is true.
     */
    public final void activateTaxi() {
        if (started) {
            return;
        }
        started = true;
        loadTaxiMode();
        setTaxiMode(isTaxiMode());
    }

    private void loadTaxiMode() {
        // If the record cannot be opened, taxiLoaded stays false and a later call retries.
        if (taxiLoaded) {
            return;
        }
        ensureConfig();
        if (config == null) {
            return;
        }
        taxiMode = config.getBoolean("taxiMode", false);
        taxiLoaded = true;
        releaseConfig();
    }

    /**
     * While a forced activation lasts, returns the pre-activation value; otherwise returns the
     * current mode.
     */
    private boolean isTaxiActive() {
        if (taxiModeActive) {
            return savedTaxiMode;
        }
        return isTaxiMode();
    }

    public final boolean isCorridor() {
        return corridor;
    }

    public final void setCorridor(boolean value) {
        corridor = value;
    }

    public final boolean isDynamic() {
        return dynamic;
    }

    public final void setDynamic(boolean value) {
        dynamic = value;
    }

    public final boolean isAutoroute() {
        return autoroute;
    }

    public final void setAutoroute(boolean value) {
        autoroute = value;
    }

    public final void setFerries(boolean value) {
        ferries = value;
    }

    public final boolean isFerries() {
        return ferries;
    }

    public final boolean isFastest() {
        return fastest;
    }

    public final void setFastest(boolean value) {
        fastest = value;
    }

    public final boolean isToolsRds() {
        return toolsRds;
    }

    public final void setToolsRds(boolean value) {
        toolsRds = value;
    }

    public final boolean isShowRTT() {
        return showRTT;
    }

    public final void setShowRTT(boolean value) {
        showRTT = value;
    }

    public final boolean isFirstConnection() {
        return firstConnection;
    }

    public final void setFirstConnection(boolean value) {
        firstConnection = value;
    }

    public final boolean isAutomaticDownload() {
        return automaticDownload;
    }

    public final void setAutomaticDownload(boolean value) {
        automaticDownload = value;
    }

    public final boolean isAutoZoom() {
        return autoZoom;
    }

    public final void setAutoZoom(boolean value) {
        autoZoom = value;
    }

    public final int getIconMapMix() {
        return iconMapMix;
    }

    public final void setIconMapMix(int value) {
        iconMapMix = value;
    }

    public final boolean isDayView() {
        return dayView;
    }

    public final void setDayView(boolean value) {
        dayView = value;
    }

    public final boolean isMapNorth() {
        return mapNorth;
    }

    public final void setMapNorth(boolean value) {
        mapNorth = value;
    }

    public final boolean isEconomy() {
        return economy;
    }

    /**
     * Also enables or disables the hardware switch to match, when HardwareAccess returns one.
     */
    public final void setEconomy(boolean value) {
        economy = value;
        NamedSwitch powerSwitch;
        if ((powerSwitch = HardwareAccess.getHardware()) != null) {
            powerSwitch.setEnabled(economy);
        }
    }

    /**
     * Acts only with economy on, disabling the switch while active is true and enabling it
     * otherwise; with economy off nothing changes.
     */
    public final void applyEconomy(boolean active) {
        NamedSwitch powerSwitch;
        if ((economy) && ((powerSwitch = HardwareAccess.getHardware()) != null)) {
            powerSwitch.setEnabled(!active);
        }
    }

    // Volume levels 0..5 map onto audio volumes 25..100 in steps of 15.
    public static final int getVolumeLevel() {
        // After loadVolume, the level is recomputed from the live audio volume with integer
        // division. Volume 70 gives (70-25)/15 = 3, 80 also gives 3, and anything above 100 clamps
        // to 5. Before that, the cached level is returned.
        if (volumeLoaded) {
            AudioConfig audio;
            volumeLevel = ((audio = ServiceLocator2.getAudioConfig()).volume - 25) / 15;
            if (volumeLevel > 5) {
                volumeLevel = 5;
            }
        }
        return volumeLevel;
    }

    public static final void setVolumeLevel(int level) {
        // The cached level keeps the unclamped value. The audio volume is set only after
        // loadVolume, from the clamped level: 3 sets 70 and 7 sets 100.
        volumeLevel = level;
        if (volumeLoaded) {
            AudioConfig audio = ServiceLocator2.getAudioConfig();
            if (level > 5) {
                level = 5;
            }
            audio.setVolume(level * 15 + 25);
        }
    }

    // Mute time levels 0..10 map onto mute times in steps of 2.
    public static final int getMuteTimeLevel() {
        if (volumeLoaded) {
            AudioConfig audio;
            // Mute time 7 gives level 3, and 22 or more clamps to 10.
            muteTimeLevel = (audio = ServiceLocator2.getAudioConfig()).getMuteTime() / 2;
            if (muteTimeLevel > 10) {
                muteTimeLevel = 10;
            }
        }
        return muteTimeLevel;
    }

    public static final void setMuteTimeLevel(int level) {
        // The cached level stays unclamped. The audio mute time is the clamped level times 2, so 4
        // sets 8 and 12 sets 20.
        muteTimeLevel = level;
        if (volumeLoaded) {
            AudioConfig audio = ServiceLocator2.getAudioConfig();
            if (level > 10) {
                level = 10;
            }
            audio.setMuteTime(level * 2);
        }
    }

    /**
     * Opens the record only when none is held. On StorageException, config stays null, and every
     * caller treats that as a reason to skip its read or write.
     */
    private void ensureConfig() {
        if (config != null) {
            return;
        }
        Storage storage = Storage.getInstance();
        try {
            config = storage.open("sv.jp.hmi.config", 0);
        } catch (StorageException ex) {
            return;
        }
    }

    public final void loadVolume() {
        if (volumeLoaded) {
            return;
        }
        // Set before reading so that the setters below push the stored levels to the audio config.
        // If the record cannot be opened, the cached levels (0 unless set earlier) are pushed
        // instead.
        volumeLoaded = true;
        loadVolumeFromConfig();
        setVolumeLevel(volumeLevel);
        setMuteTimeLevel(muteTimeLevel);
    }

    public final void loadVolumeFromConfig() {
        if (volumeSettingsLoaded) {
            return;
        }
        ensureConfig();
        if (config == null) {
            return;
        }
        // Defaults 5 and 1 correspond to audio volume 100 and mute time 2.
        volumeLevel = config.getInt("volumeLevel", 5);
        muteTimeLevel = config.getInt("muteTimeLevel", 1);
        volumeSettingsLoaded = true;
        releaseConfig();
    }

    public final void loadPreferences() {
        if (settingsLoaded) {
            return;
        }
        // Set before reading so this group runs once even when the record is unavailable; the
        // setters then re-apply whatever values are held.
        settingsLoaded = true;
        loadGeneralPrefs();
        setShowRTT(showRTT);
        setFirstConnection(firstConnection);
        setAutomaticDownload(automaticDownload);
        closeByLocation = closeByLocation;
        selectedNameCategory = selectedNameCategory;
        selectedDistanceCategory = selectedDistanceCategory;
        poiName = poiName;
    }

    public final void loadGeneralPrefs() {
        if (uiLoaded) {
            return;
        }
        // UI defaults are re-read on every call until uiLoaded is set, which needs a successful
        // record read.
        loadUiDefaults();
        ensureConfig();
        if (config == null) {
            return;
        }
        showRTT = config.getBoolean("showRTT", true);
        firstConnection = config.getBoolean("firstConnection", true);
        automaticDownload = config.getBoolean("automaticDownload", false);
        closeByLocation = config.getBoolean("closeByLocation", true);
        selectedNameCategory = config.getInt("selectedCategoryForNameIndex", 0);
        selectedDistanceCategory = config.getInt("selectedCategoryForDistanceIndex", 0);
        poiName = config.getString("POIName", "");
        uiLoaded = true;
        releaseConfig();
    }

    // Drops the config record once every settings group has been loaded.
    private void releaseConfig() {
        // volumeLoaded here is the outer static flag. Because started requires activateTaxi, the
        // record stays open until that has run.
        if ((mapSettingsLoaded) && (volumeLoaded) && (economyLoaded) && (routeSettingsLoaded) && (settingsLoaded) && (started)) {
            config = null;
        }
    }

    public final void loadEconomy() {
        if (economyLoaded) {
            return;
        }
        ensureConfig();
        if (config == null) {
            return;
        }
        // Goes through setEconomy so the hardware switch follows the stored value; the default is
        // true.
        setEconomy(config.getBoolean("economy", true));
        economyLoaded = true;
        releaseConfig();
    }

    public final void loadMapPrefs() {
        if (mapSettingsLoaded) {
            return;
        }
        // Set before loadMapView so this group runs once; the setters then re-apply the held
        // values.
        mapSettingsLoaded = true;
        loadMapView();
        setMapNorth(mapNorth);
        setDayView(dayView);
        setAutoZoom(autoZoom);
        setIconMapMix(iconMapMix);
    }

    public final void loadMapView() {
        if (mapViewLoaded) {
            return;
        }
        ensureConfig();
        if (config == null) {
            return;
        }
        mapNorth = config.getBoolean("mapNorth", true);
        dayView = config.getBoolean("dayView", false);
        autoZoom = config.getBoolean("autoZoom", false);
        iconMapMix = config.getInt("iconMapMix", 2);
        mapViewLoaded = true;
        releaseConfig();
    }

    public final void loadRouteFlags() {
        if (routeSettingsLoaded) {
            return;
        }
        // Set before loadRouteOptions so this group runs once even when the record is unavailable.
        routeSettingsLoaded = true;
        loadRouteOptions();
        setAutoroute(autoroute);
        setFastest(fastest);
        setDynamic(dynamic);
        setCorridor(corridor);
        setToolsRds(toolsRds);
        setFerries(ferries);
    }

    public final void loadRouteOptions() {
        if (routeFlagsLoaded) {
            return;
        }
        ensureConfig();
        if (config == null) {
            return;
        }
        // Missing keys fall back to the same values the static fields start with.
        autoroute = config.getBoolean("autoroute", true);
        fastest = config.getBoolean("fastest", true);
        dynamic = config.getBoolean("dynamic", false);
        corridor = config.getBoolean("corridor", true);
        toolsRds = config.getBoolean("toolsRds", true);
        ferries = config.getBoolean("ferries", true);
        routeFlagsLoaded = true;
        releaseConfig();
    }
}
