/*
 * Holds the map rendering settings: defaults come from field initialisers and the MapTheme and
 * ScaleTables tables, and the constructor overrides them from the MAP.* nodes of the XML loader.
 * initScale is static, so every instance shares it; start reads a saved value from a storage
 * record once per process, and stop writes it back. The colour arrays are copied before being
 * overridden, so the MapTheme tables themselves are left unchanged.
 */
package unnamed;

public final class MapConfig implements HelpCommand {
  /**
   * Static, so once start has run, later instances skip reading the stored scale; it is set even
   * when the storage read fails.
   */
  private static boolean initialized = false;

  public int maxSegments = 1500;
  public int maxPoints = 10;
  public boolean debugLocationProvider = false;
  public int debugLocationHistory = 1000;

  public int[] metersScales = ScaleTables.meterScales;
  public int[] yardsScales = ScaleTables.yardScales;
  public int[] feetsScales = ScaleTables.feetScales;

  private static double initScale = 0.3;
  public int zoomMinMeters = 100;
  public int zoomMaxMeters = 1000;
  public int zoomInitMaxSpeed = 10;
  public int zoomInitMaxDuration = 10;
  public int zoomHysteresisDuration = 3;

  public int mode = 1;

  /**
   * Key i overrides colour index i of the copied theme table, so the order of these keys fixes
   * which colour each one sets; theme colours beyond the last key keep their defaults.
   */
  private static final String[] colorKeys = {
      "Color_Background",
      "Color_Grid",
      "Color_CurrentRoute",
      "Color_Motorway",
      "Color_SimilarMotorway",
      "Color_MajorRoad",
      "Color_SecondaryRoad",
      "Color_LocalConnectingRoad",
      "Color_MinorUrbanRoad",
      "Color_MinorRuralRoad",
      "Color_OtherRoads",
      "BorderColor_Motorway",
      "BorderColor_SimilarMotorway",
      "BorderColor_MajorRoad",
      "BorderColor_SecondaryRoad",
      "BorderColor_LocalConnectingRoad",
      "BorderColor_MinorUrbanRoad",
      "BorderColor_MinorRuralRoad",
      "BorderColor_OtherRoads",
      "InnerColor_Motorway",
      "InnerColor_SimilarMotorway",
      "Color_Car",
      "Color_CarError",
      "BorderColor_CurrentRoute",
      "BorderColor_Tunnel",
      "Color_Tunnel",
      "Color_Ferrie",
      "Color_CurrentRouteInTunnel",
      "BorderColor_CurrentRouteInTunnel"
  };

  public int[] nightColors;
  public int[] dayColors;


  public final double getInitScale() {
    return initScale;
  }
  public final void setInitScale(double value) {
    initScale = value;
  }

  public final String[] getNightBackground() {
    return nightBackground;
  }

  public final String[] getDayBackground() {
    return dayBackground;
  }

  public MapConfig() {
    loadSettings();
  }


  private void loadSettings() {
    int i;

    XmlConfigLoader loader = ConfigLoader.getInstance();
    ConfigNodeWrapper node;

    if ((node = loader.getNode("MAP.RENDERER")) != null) {
      mode = node.getInt("Mode", "value", mode);
    }

    node = loader.getNode("MAP.DAY");

    // Each channel defaults to the matching channel of the theme colour, so a missing red, green
    // or blue attribute keeps that channel, e.g. 0x336699 with only red=255 given becomes
    // 0xFF6699.
    dayColors = new int[MapTheme.colors.length];
    System.arraycopy(MapTheme.colors, 0, dayColors, 0, dayColors.length);

    if (node != null) {
      for (i = 0; i < colorKeys.length; i++) {
        int color = dayColors[i];
        String colorKey = colorKeys[i];

        dayColors[i] = packRgb(
            node.getInt(colorKey, "red", redOf(color)),
            node.getInt(colorKey, "green", greenOf(color)),
            node.getInt(colorKey, "blue", blueOf(color)));
      }
    }

    node = loader.getNode("MAP.NIGHT");

    nightColors = new int[MapTheme.colors.length];
    System.arraycopy(MapTheme.colors, 0, nightColors, 0, nightColors.length);

    if (node != null) {
      for (i = 0; i < colorKeys.length; i++) {
        int color = nightColors[i];
        String colorKey = colorKeys[i];

        nightColors[i] = packRgb(
            node.getInt(colorKey, "red", redOf(color)),
            node.getInt(colorKey, "green", greenOf(color)),
            node.getInt(colorKey, "blue", blueOf(color))
        );
      }
    }

    if ((node = loader.getNode("MAP.CONTROL")) != null) {
      // Scale lists are comma-separated integers, and the default text is the current table joined
      // the same way, so an absent entry keeps the table.
      metersScales = parseIntList(node.getString("ScalesInMeters", "values", joinIntList(metersScales)));
      yardsScales = parseIntList(node.getString("ScalesInYards", "values", joinIntList(yardsScales)));
      feetsScales = parseIntList(node.getString("ScalesInFeets", "values", joinIntList(feetsScales)));
      // The scale is stored as its reciprocal: the default 0.3 is offered as (int)(1/0.3) = 3, and
      // reading 3 back gives 1/3, about 0.333. A value of 0 yields positive infinity rather than
      // an exception.
      initScale = 1.0 / node.getInt("InitScale", "value", (int) (1.0 / initScale));

      zoomMinMeters = node.getInt("AutomaticZoom_MinMeterValue", "value", zoomMinMeters);
      zoomMaxMeters = node.getInt("AutomaticZoom_MaxMeterValue", "value", zoomMaxMeters);
      zoomInitMaxSpeed = node.getInt("AutomaticZoom_InitMaxSpeed", "value", zoomInitMaxSpeed);
      zoomInitMaxDuration = node.getInt("AutomaticZoom_InitMaxDuration", "value", zoomInitMaxDuration);
      zoomHysteresisDuration = node.getInt("AutomaticZoom_HysteresisDuration", "value", zoomHysteresisDuration);
    }

    if ((node = loader.getNode("MAP.SYSTEM")) != null) {
      maxSegments = node.getInt("NbMaxSegments", "value", maxSegments);
      maxPoints = node.getInt("NbMaxPoints", "value", maxPoints);
      debugLocationProvider = node.getBoolean("Debug", "locationProviderDisplay", debugLocationProvider);
      debugLocationHistory = node.getInt("Debug", "locationProviderHistory", debugLocationHistory);
    }
  }

  public final void start() {
    if (initialized) {
      return;
    }
    // local config
    Storage storage = Storage.getInstance();
    try {
      // A missing or unreadable record leaves initScale unchanged and skips ServiceLocator.enable,
      // but initialized is still set, so the read is not retried.
      StorageRecord record = storage.openRecord("sv.jp.nav.map.config", 0);

      initScale = record.getDouble("InitScale", initScale);

      ServiceLocator.enable();

    } catch (StorageException e) {
    }
    initialized = true;
  }

  public final void stop() {
    Storage storage = Storage.getInstance();
    // ServiceLocator.refreshConfig runs before the save whether or not the save succeeds, and
    // storage failures are ignored.
    ServiceLocator.refreshConfig();

    try {
      StorageRecord record = storage.openRecord("sv.jp.nav.map.config", 0);

      record.putDouble("InitScale", initScale);

      record.save();

    } catch (StorageException e) {
    }
  }

  private static final int[] parseIntList(String value) {
    int count = 1;
    int pos = 0;
    // The first pass counts commas to size the array: "100,200,500" has two commas, giving 3
    // slots. Adding 1 turns the -1 from indexOf into 0, which ends the loop.
    while ((pos = value.indexOf(',', pos)) + 1 != 0) {
      ++pos;
      ++count;
    }

    int[] intArray = new int[count];
    pos = 0;
    int j = 0;
    int i;
    while ((i = value.indexOf(',', pos)) != -1) {
      intArray[j] = Integer.parseInt(value.substring(pos, i));
      pos = i + 1;
      j++;
    }
    // The text after the last comma, or the whole string when there is none, fills the final slot;
    // an empty or non-numeric entry makes Integer.parseInt throw NumberFormatException.
    intArray[j] = Integer.parseInt(value.substring(pos));

    return intArray;
  }

  /**
   * Needs at least one element: the last element is appended without a separator, and an empty
   * array makes that index -1.
   */
  private static final String joinIntList(int[] integers) {

    String separator = ",";
    String value = "";
    for (int i = 0; i < integers.length - 1; i++) {
      value += integers[i];
      value += separator;
    }
    value += integers[integers.length - 1];
    return value;
  }

  private static final int packRgb(int red, int green, int blue) {
    // Channels are not masked, so each must lie in 0..255 to stay in its own byte, e.g.
    // packRgb(255, 102, 153) = 0xFF6699.
    return (red) << 16 | (green) << 8 | (blue);
  }

  private static final int redOf(int color) {
    return (color & 0xFF0000) >> 16;
  }

  private static final int greenOf(int color) {
    return (color & 0x00FF00) >> 8;
  }

  private static final int blueOf(int color) {
    return (color & 0x0000FF);
  }

  private static final String[] dayBackground = {
      "/map_bg_day.png"
  };
  private static final String[] nightBackground = {
      "/map_bg_night.png"
  };
}
