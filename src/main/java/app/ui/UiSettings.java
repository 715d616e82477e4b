/*
 * Holds route, map, volume, economy, taxi and UI settings and persists them in a preference store.
 * Each group is read from the store once, with defaults for absent keys, and some groups also have
 * a load method that marks them loaded and passes the values through their setters. onPrimary
 * loads every group once, and onSecondary writes the values back and saves. openConfig opens the
 * store lazily, and releaseConfig drops it once all groups are loaded and start has run. Taxi mode
 * is tied to guidance through setGuiding and goes to the simulated map matcher after start.
 */
package app.ui;

import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.rndr.voice.VoicePlayer;
import sv.jp.nav.mm.simu.SimulatedMapMatcher;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.hw.Hardware;
import sv.jp.sys.hw.HardwareFactory;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.lum.Listener;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;

public final class UiSettings
  implements Listener
{
  private static UiSettings instance = null;
  private static boolean initialized = false;
  private int selectedNameCategory;
  private int selectedDistanceCategory;
  private boolean closeByLocation;
  private String poiName;
  /**
   * uiLoaded, mapLoaded, economyLoaded, routeLoaded and started must all be true, with
   * volumeLoaded, before releaseConfig drops the store.
   */
  private boolean uiLoaded;
  private boolean mapLoaded;
  private boolean economyLoaded;
  private boolean routeLoaded;
  private boolean started;
  private boolean taxiLoaded;
  private static boolean autoRoute;
  private static boolean fastest;
  private static boolean dynamic;
  private static boolean corridor;
  private static boolean toolsRds;
  private static boolean ferries;
  /**
   * Set once the group's values came from the store; onSecondary writes the map and route groups
   * only when their flag is set, so unread groups keep their stored values.
   */
  private boolean mapFlagsLoaded;
  private boolean routeFlagsLoaded;
  private boolean uiFlagsLoaded;
  /**
   * One Location2 kept for the object's whole life; setRoute overwrites its contents in place.
   */
  private Location2 route;
  private boolean guiding;
  /**
   * Taxi mode as it was when guidance began; restored when guidance ends and saved while guiding.
   */
  private boolean taxiBeforeGuide;
  private boolean pending;
  private static boolean taxiMode;
  public static boolean showRTT;
  public static boolean firstConnection;
  public static boolean automaticDownload;
  private static boolean mapNorth;
  private static boolean dayView;
  private static int iconMapMix;
  private static boolean autoZoom;
  private static boolean economy;
  /**
   * Set by initVolume; until then the volume getters and setters only touch the cached fields, not
   * the voice player.
   */
  private static boolean volumeLoaded;
  private boolean volumeFlagsLoaded;
  private static int volumeLevel;
  private static int muteTimeLevel;
  /**
   * Open store, or null before openConfig, after releaseConfig, or when opening failed.
   */
  private PrefStore settings;
  /**
   * These four come from the UI node of the application config in readDefaultPos; the
   * constructor's values hold until then.
   */
  private int defaultGps;
  private boolean contactScreen;
  private boolean debugScreen;
  private boolean routeListScreen;
  private Location2 defaultPos;

  public static final synchronized UiSettings getInstance()
  {
    if (instance == null)
    {
      instance = new UiSettings();
    }
    return instance;
  }

  private UiSettings()
  {
    this.uiLoaded = false;
    this.mapLoaded = false;
    this.economyLoaded = false;
    this.routeLoaded = false;
    this.started = false;
    this.route = new Location2();
    this.guiding = false;
    this.taxiBeforeGuide = false;
    this.pending = false;
    this.selectedNameCategory = 0;
    this.selectedDistanceCategory = 0;
    this.closeByLocation = true;
    this.poiName = "";
    this.defaultGps = -1;
    this.contactScreen = true;
    this.debugScreen = false;
    this.routeListScreen = false;
    this.defaultPos = null;
  }

  public final synchronized void onPrimary()
  {
    // The static flag and this method's lock make the loading run once. Taxi settings are not
    // loaded here; start and setTaxiMode load them.
    if (initialized) {
      return;
    }
    loadRouteSettings();
    loadMapSettings();
    loadEconomy();
    initVolume();
    loadUiSettings();
    initialized = true;
  }

  public final void onSecondary()
  {
    // Reopens the store if releaseConfig has dropped it.
    openConfig();
    // Route and map values are written only if read first, so static defaults never replace stored
    // values; economy and the UI values are always written.
    if (this.routeFlagsLoaded)
    {
      this.settings.setBoolean("autoroute", autoRoute);
      this.settings.setBoolean("fastest", fastest);
      this.settings.setBoolean("dynamic", dynamic);
      this.settings.setBoolean("corridor", corridor);
      this.settings.setBoolean("toolsRds", toolsRds);
      this.settings.setBoolean("ferries", ferries);
    }
    if (this.mapFlagsLoaded)
    {
      this.settings.setBoolean("mapNorth", mapNorth);
      this.settings.setBoolean("dayView", dayView);
      this.settings.setBoolean("autoZoom", autoZoom);
      this.settings.setInt("iconMapMix", iconMapMix);
    }
    this.settings.setBoolean("economy", economy);
    if (this.volumeFlagsLoaded)
    {
      // Volume values come through the getters, which read the voice player once volume is loaded.
      this.settings.setInt("volumeLevel", getVolumeLevel());
      this.settings.setInt("muteTimeLevel", getMuteTimeLevel());
    }
    if (this.taxiLoaded)
      this.settings.setBoolean("taxiMode", isTaxiActive());
    this.settings.setBoolean("showRTT", showRTT);
    this.settings.setBoolean("firstConnection", firstConnection);
    this.settings.setBoolean("automaticDownload", automaticDownload);
    this.settings.setBoolean("closeByLocation", this.closeByLocation);
    this.settings.setInt("selectedCategoryForNameIndex", this.selectedNameCategory);
    this.settings.setInt("selectedCategoryForDistanceIndex", this.selectedDistanceCategory);
    this.settings.setString("POIName", this.poiName);
    try
    {
      this.settings.save();
      return;
    }
    catch (PrefException e)
    {
      // A failed save is only printed; the values stay in memory.
      e.printStackTrace();
    }
  }

  final int getDefaultGps()
  {
    return this.defaultGps;
  }

  final boolean getContactScreen()
  {
    return this.contactScreen;
  }

  final boolean getDebugScreen()
  {
    return this.debugScreen;
  }

  final boolean getRouteListScreen()
  {
    return this.routeListScreen;
  }

  final Location2 getDefaultPos()
  {
    return this.defaultPos;
  }

  private void readDefaultPos()
  {
    // The defaults are -1, true, false and false when an option is absent.
    AppConfig appConfig = AppConfig.getInstance();
    ConfigNode uiNode = appConfig.getChild("UI");
    this.defaultGps = uiNode.getInt("DEFAULT_GPS", "type", -1);
    this.contactScreen = uiNode.getBoolean("CONTACT_SCR", "active", true);
    this.debugScreen = uiNode.getBoolean("DEBUG_SCR", "active", false);
    this.routeListScreen = uiNode.getBoolean("ROUTE_LIST", "active", false);
    String country = I18nFactory.getLocale().getCountry();
    String[] countries = uiNode.getStringArray("DEFAULT_POS", "country");
    String[] latitudes = uiNode.getStringArray("DEFAULT_POS", "lat");
    String[] longitudes = uiNode.getStringArray("DEFAULT_POS", "long");
    // the first entry is used when no country matches
    for (int i = countries.length - 1; i >= 0; i--)
    {
      if ((!country.equals(countries[i])) && (i != 0))
        continue;
      double lat = Double.valueOf(latitudes[i]).doubleValue();
      double lon = Double.valueOf(longitudes[i]).doubleValue();
      this.defaultPos = new Location2(new Coordinates(lat, lon, 0.0F));
      break;
    }
  }

  public final Location2 getRoute()
  {
    return this.route;
  }

  public final void setRoute(Location2 location)
  {
    // Clears, then copies into the held instance, so references from getRoute stay valid; null
    // leaves it cleared.
    this.route.clear();
    if (location != null)
    {
      this.route.copyFrom(location);
      this.route.setOrigin(location.getOrigin());
    }
  }

  public final boolean isTaxiMode()
  {
    return taxiMode;
  }

  public final void setTaxiMode(boolean enabled)
  {
    // Loading the stored value first stops a later lazy load from overwriting this explicit
    // choice.
    loadTaxiSettings();
    taxiMode = enabled;
    // Before start, only the field changes; start later pushes it to the map matcher.
    if (this.started)
      SimulatedMapMatcher.getInstance().setEnabled(taxiMode);
  }

  public final boolean isGuiding()
  {
    return this.guiding;
  }

  public final void setGuiding(boolean enabled)
  {
    // Returns when the state is unchanged, so taxiBeforeGuide is recorded only when guidance
    // starts. With taxi off, starting guidance turns it on and ending guidance turns it off again;
    // if taxi was already on, ending guidance leaves it on.
    if (this.guiding == enabled)
      return;
    this.guiding = enabled;
    // taxi mode is forced on while guiding and restored afterwards
    if (this.guiding)
    {
      loadTaxiSettings();
      this.taxiBeforeGuide = isTaxiMode();
      if (!this.taxiBeforeGuide)
        setTaxiMode(true);
    }
    else if (!this.taxiBeforeGuide)
    {
      setTaxiMode(false);
    }
  }

  public final void start()
  {
    // Runs once; with started now true, setTaxiMode pushes the stored taxi value to the map
    // matcher.
    if (this.started)
      return;
    this.started = true;
    loadTaxiSettings();
    setTaxiMode(taxiMode);
  }

  private void loadTaxiSettings()
  {
    // Reads the store once; after that, in-memory changes win.
    if (this.taxiLoaded)
      return;
    openConfig();
    taxiMode = this.settings.getBoolean("taxiMode", false);
    this.taxiLoaded = true;
    releaseConfig();
  }

  private boolean isTaxiActive()
  {
    if (this.guiding)
      return this.taxiBeforeGuide;
    return isTaxiMode();
  }

  public final boolean isPending()
  {
    return this.pending;
  }

  public final void setPending(boolean value)
  {
    this.pending = value;
  }

  public final boolean isCorridor()
  {
    return corridor;
  }

  public final void setCorridor(boolean value)
  {
    corridor = value;
  }

  public final boolean isDynamic()
  {
    return dynamic;
  }

  public final void setDynamic(boolean value)
  {
    dynamic = value;
  }

  public final boolean isAutoRoute()
  {
    return autoRoute;
  }

  public final void setAutoRoute(boolean value)
  {
    autoRoute = value;
  }

  public final void setFerries(boolean value)
  {
    ferries = value;
  }

  public final boolean isFerries()
  {
    return ferries;
  }

  public final boolean isFastest()
  {
    return fastest;
  }

  public final void setFastest(boolean value)
  {
    fastest = value;
  }

  public final boolean isToolsRds()
  {
    return toolsRds;
  }

  public final void setToolsRds(boolean value)
  {
    toolsRds = value;
  }

  public final boolean isShowRTT()
  {
    return showRTT;
  }

  public final void setShowRTT(boolean value)
  {
    showRTT = value;
  }

  public final boolean isFirstConnection()
  {
    return firstConnection;
  }

  public final void setFirstConnection(boolean value)
  {
    firstConnection = value;
  }

  public final boolean isAutomaticDownload()
  {
    return automaticDownload;
  }

  public final void setAutomaticDownload(boolean value)
  {
    automaticDownload = value;
  }

  public final boolean isCloseByLocation()
  {
    return this.closeByLocation;
  }

  public final void setCloseByLocation(boolean value)
  {
    this.closeByLocation = value;
  }

  public final int getSelectedNameCategory()
  {
    return this.selectedNameCategory;
  }

  public final void setSelectedNameCategory(int index)
  {
    this.selectedNameCategory = index;
  }

  public final int getSelectedDistanceCategory()
  {
    return this.selectedDistanceCategory;
  }

  public final void setSelectedDistanceCategory(int index)
  {
    this.selectedDistanceCategory = index;
  }

  public final String getPoiName()
  {
    return this.poiName;
  }

  public final void setPoiName(String name)
  {
    this.poiName = name;
  }

  public final boolean isAutoZoom()
  {
    return autoZoom;
  }

  public final void setAutoZoom(boolean value)
  {
    autoZoom = value;
  }

  public final int getIconMapMix()
  {
    return iconMapMix;
  }

  public final void setIconMapMix(int value)
  {
    iconMapMix = value;
  }

  public final boolean isDayView()
  {
    return dayView;
  }

  public final void setDayView(boolean value)
  {
    dayView = value;
  }

  public final boolean isMapNorth()
  {
    return mapNorth;
  }

  public final void setMapNorth(boolean value)
  {
    mapNorth = value;
  }

  public final boolean isEconomy()
  {
    return economy;
  }

  public final void setEconomy(boolean enabled)
  {
    // Stores the value and passes it to the hardware when one is present.
    economy = enabled;
    Hardware hardware = HardwareFactory.getInstance();
    if (hardware != null)
      hardware.setEnabled(enabled);
  }

  public final void applyEconomy(boolean active)
  {
    // Has effect only while economy is on; the hardware then gets the inverse of active.
    if (economy)
    {
      Hardware hardware = HardwareFactory.getInstance();
      if (hardware != null)
        hardware.setEnabled(!active);
    }
  }

  // levels 0..5 map to a player volume of 25 + 15 * level
  public static final int getVolumeLevel()
  {
    // Once loaded, the level is derived from the player on each call and cached: a volume of 80
    // gives (80 - 25) / 15 = 3 by integer division, and 130 gives 7, clamped to 5.
    if (volumeLoaded)
    {
      VoicePlayer voicePlayer = GuidanceFactory.getVoiceEngine();
      volumeLevel = (voicePlayer.getVolume() - 25);
      volumeLevel = (volumeLevel / 15);
      if (volumeLevel > 5)
        volumeLevel = 5;
    }
    return volumeLevel;
  }

  public static final void setVolumeLevel(int level)
  {
    // The level is cached unclamped but the player gets at most level 5: level 7 stays 7 here and
    // sets volume 100.
    volumeLevel = level;
    if (volumeLoaded)
    {
      VoicePlayer voicePlayer = GuidanceFactory.getVoiceEngine();
      voicePlayer.setVolume((level > 5 ? 5 : level) * 15 + 25);
    }
  }

  public static final int getMuteTimeLevel()
  {
    if (volumeLoaded)
    {
      VoicePlayer voicePlayer = GuidanceFactory.getVoiceEngine();
      // Half the player's queued count, capped at 10: 7 gives 3 and 25 gives 10.
      muteTimeLevel = (voicePlayer.getQueuedCount() / 2);
      if (muteTimeLevel > 10)
        muteTimeLevel = 10;
    }
    return muteTimeLevel;
  }

  public static final void setMuteTimeLevel(int level)
  {
    muteTimeLevel = level;
    if (volumeLoaded)
    {
      VoicePlayer voicePlayer = GuidanceFactory.getVoiceEngine();
      // The queue size is twice the level, capped at level 10: 4 gives 8 and 12 gives 20.
      voicePlayer.setQueueSize((level > 10 ? 10 : level) * 2);
    }
  }

  private void openConfig()
  {
    // Opens a store only when none is held; a PrefException is swallowed and leaves settings null.
    if (this.settings != null)
      return;
    PrefFactory prefFactory = PrefFactory.getInstance();
    try
    {
      this.settings = prefFactory.open("sv.jp.hmi.config", 0);
    }
    catch (PrefException e)
    {
    }
  }

  public final void initVolume()
  {
    if (volumeLoaded)
      return;
    // Set before applying, so the two setters below reach the voice player; the stored levels are
    // loaded first.
    volumeLoaded = true;
    loadVolumeSettings();
    setVolumeLevel(volumeLevel);
    setMuteTimeLevel(muteTimeLevel);
  }

  public final void loadVolumeSettings()
  {
    if (this.volumeFlagsLoaded)
      return;
    openConfig();
    // The store's fallbacks are level 5 and mute level 1.
    volumeLevel = this.settings.getInt("volumeLevel", 5);
    muteTimeLevel = this.settings.getInt("muteTimeLevel", 1);
    this.volumeFlagsLoaded = true;
    releaseConfig();
  }

  public final void loadUiSettings()
  {
    if (this.uiLoaded)
      return;
    // Set before reading so that releaseConfig, called at the end of readUiSettings, already
    // counts this group.
    this.uiLoaded = true;
    readUiSettings();
    setShowRTT(showRTT);
    setFirstConnection(firstConnection);
    setAutomaticDownload(automaticDownload);
    setCloseByLocation(this.closeByLocation);
    setSelectedNameCategory(this.selectedNameCategory);
    setSelectedDistanceCategory(this.selectedDistanceCategory);
    setPoiName(this.poiName);
  }

  public final void readUiSettings()
  {
    if (this.uiFlagsLoaded)
      return;
    // Reads the application config options and default position before the store values.
    readDefaultPos();
    openConfig();
    showRTT = this.settings.getBoolean("showRTT", true);
    firstConnection = this.settings.getBoolean("firstConnection", true);
    automaticDownload = this.settings.getBoolean("automaticDownload", false);
    this.closeByLocation = this.settings.getBoolean("closeByLocation", true);
    this.selectedNameCategory = this.settings.getInt("selectedCategoryForNameIndex", 0);
    this.selectedDistanceCategory = this.settings.getInt("selectedCategoryForDistanceIndex", 0);
    this.poiName = this.settings.getString("POIName", "");
    this.uiFlagsLoaded = true;
    releaseConfig();
  }

  // the store is dropped once every settings group has been loaded
  private void releaseConfig()
  {
    // Taxi settings take no part in this check; openConfig reopens the store whenever it is needed
    // again.
    if ((!this.mapLoaded) || (!volumeLoaded) || (!this.economyLoaded) || (!this.routeLoaded) || (!this.uiLoaded) || (!this.started))
      return;
    this.settings = null;
  }

  public final void loadEconomy()
  {
    if (this.economyLoaded)
      return;
    openConfig();
    // Economy falls back to on when the key is absent and reaches the hardware through setEconomy.
    setEconomy(this.settings.getBoolean("economy", true));
    // Set before releaseConfig so that the release check sees this group.
    this.economyLoaded = true;
    releaseConfig();
  }

  public final void loadMapSettings()
  {
    if (this.mapLoaded)
      return;
    // Set before reading, as in loadUiSettings, so that releaseConfig counts the group.
    this.mapLoaded = true;
    readMapSettings();
    setMapNorth(mapNorth);
    setDayView(dayView);
    setAutoZoom(autoZoom);
    setIconMapMix(iconMapMix);
  }

  public final void readMapSettings()
  {
    if (this.mapFlagsLoaded)
      return;
    openConfig();
    mapNorth = this.settings.getBoolean("mapNorth", true);
    dayView = this.settings.getBoolean("dayView", false);
    autoZoom = this.settings.getBoolean("autoZoom", false);
    // An absent key yields 2 here, while the static value before any read is 3.
    iconMapMix = this.settings.getInt("iconMapMix", 2);
    this.mapFlagsLoaded = true;
    releaseConfig();
  }

  public final void loadRouteSettings()
  {
    if (this.routeLoaded)
      return;
    // Set before reading so that releaseConfig counts the group.
    this.routeLoaded = true;
    readRouteSettings();
    setAutoRoute(autoRoute);
    setFastest(fastest);
    setDynamic(dynamic);
    setCorridor(corridor);
    setToolsRds(toolsRds);
    setFerries(ferries);
  }

  public final void readRouteSettings()
  {
    if (this.routeFlagsLoaded)
      return;
    openConfig();
    // The store's fallbacks for the route flags equal the static defaults.
    autoRoute = this.settings.getBoolean("autoroute", true);
    fastest = this.settings.getBoolean("fastest", true);
    dynamic = this.settings.getBoolean("dynamic", false);
    corridor = this.settings.getBoolean("corridor", true);
    toolsRds = this.settings.getBoolean("toolsRds", true);
    ferries = this.settings.getBoolean("ferries", true);
    this.routeFlagsLoaded = true;
    releaseConfig();
  }

  static
  {
    // These values apply until the matching group is read from the store; as statics they are
    // shared by the whole class.
    autoRoute = true;
    fastest = true;
    dynamic = false;
    corridor = true;
    toolsRds = true;
    ferries = true;
    showRTT = true;
    firstConnection = true;
    automaticDownload = false;
    mapNorth = true;
    dayView = false;
    iconMapMix = 3;
    autoZoom = false;
    economy = true;
    taxiMode = false;
    volumeLoaded = false;
  }
}
