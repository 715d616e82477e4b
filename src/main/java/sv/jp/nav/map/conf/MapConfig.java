/*
 * Builds the map settings from the application config when constructed: the renderer mode, day and
 * night color palettes, scale lists, automatic zoom limits and system limits, each falling back to
 * the field's default when a section or key is absent. The day and night palettes start as copies
 * of MapTheme.colorPalette and are overridden channel by channel. onPrimary and onSecondary then
 * read and write the initial scale in a preference store. Because initScale is static, every
 * instance shares it, so the last call to set it wins.
 */
package sv.jp.nav.map.conf;

import sv.jp.nav.map.MapRegistry;
import sv.jp.nav.map.MapTheme;
import sv.jp.nav.map.plugin.MapScales;
import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigBase;
import sv.jp.sys.cfg.ConfigNode;
import sv.jp.sys.lum.Listener;
import sv.jp.sys.prs.PrefException;
import sv.jp.sys.prs.PrefFactory;
import sv.jp.sys.prs.PrefStore;

public final class MapConfig implements Listener {
	
	public int maxSegments = 1500;
	public int maxPoints = 10;
	
	public boolean debugLocationProvider = false;
	public int debugLocationHistory = 1000;
	
	/**
	 * The getters return these array references directly, so a caller that edits the result edits
	 * the stored list.
	 */
	private int[] scalesInMeters = MapScales.metricScales;
	private int[] scalesInYards = MapScales.altScales;
	private int[] scalesInFeet = MapScales.fineScales;
	
	/**
	 * The config holds the inverse of this value as an integer. The default 0.3 is written as
	 * (int)(1 / 0.3) = 3, and reading it back gives 1 / 3, about 0.333.
	 */
	private static double initScale = 0.3d;
	
	// Automatic zoom
	
	private int autoZoomMinMeters = 100;
	private int autoZoomMaxMeters = 1000;
	private int autoZoomInitMaxSpeed = 10;
	private int autoZoomInitMaxDuration = 10;
	private int autoZoomHysteresisDuration = 3;
	
	private int rendererMode = 1;
	
	/**
	 * Each key's position is the palette index it overrides. The loops below index the palette
	 * copies by this array's length, so MapTheme.colorPalette must be at least this long. Palette
	 * entries past the last key keep their defaults.
	 */
	private static final String[] colorKeys = new String[] {
		"Color_Background", "Color_Grid", "Color_CurrentRoute", "Color_Motorway",
		"Color_SimilarMotorway", "Color_MajorRoad", "Color_SecondaryRoad",
		"Color_LocalConnectingRoad", "Color_MinorUrbanRoad", "Color_MinorRuralRoad",
		"Color_OtherRoads", "BorderColor_Motorway", "BorderColor_SimilarMotorway",
		"BorderColor_MajorRoad", "BorderColor_SecondaryRoad", "BorderColor_LocalConnectingRoad",
		"BorderColor_MinorUrbanRoad", "BorderColor_MinorRuralRoad", "BorderColor_OtherRoads",
		"InnerColor_Motorway", "InnerColor_SimilarMotorway",
		"Color_Car", "Color_CarError", "BorderColor_CurrentRoute", "BorderColor_Tunnel",
		"Color_Tunnel", "Color_Ferrie", "Color_CurrentRouteInTunnel", "BorderColor_CurrentRouteInTunnel"
	};
	
	private int[] nightColors;
	private int[] dayColors;
	
	private static final String[] dayBackgroundPaths = new String[] { "/map_bg_day.png" };
	private static final String[] nightBackgroundPaths = new String[] { "/map_bg_night.png" };
	
	public final int[] getScalesInMeters() {
		return scalesInMeters;
	}
	
	public final int[] getScalesInYards() {
		return scalesInYards;
	}
	
	public final int[] getScalesInFeet() {
		return scalesInFeet;
	}
	
	public final double getInitScale() {
		return initScale;
	}
	
	public final void setInitScale(double newScale) {
		initScale = newScale;
	}
	
	public final int getAutoZoomMinMeters() {
		return autoZoomMinMeters;
	}
	
	public final int getAutoZoomMaxMeters() {
		return autoZoomMaxMeters;
	}
	
	public final int getAutoZoomInitMaxSpeed() {
		return autoZoomInitMaxSpeed;
	}
	
	public final int getAutoZoomInitMaxDuration() {
		return autoZoomInitMaxDuration;
	}
	
	public final int getAutoZoomHysteresisDuration() {
		return autoZoomHysteresisDuration;
	}
	
	public final int getRendererMode() {
		return rendererMode;
	}
	
	public final String[] getNightBackgroundPaths() {
		return nightBackgroundPaths;
	}
	
	public final String[] getDayBackgroundPaths() {
		return dayBackgroundPaths;
	}
	
	public final int[] getNightColors() {
		return nightColors;
	}
	
	public final int[] getDayColors() {
		return dayColors;
	}
	
	public MapConfig() {
		super();
		loadSettings();
	}
	
	private void loadSettings() {
		ConfigBase config = AppConfig.getInstance();
		ConfigNode section;
		if ((section = config.getSection("MAP.RENDERER")) != null) {
			rendererMode = section.getInt("Mode", "value", rendererMode);
		}
		
		ConfigNode day = config.getSection("MAP.DAY");
		// The copy keeps the overrides out of the shared MapTheme.colorPalette. When the section
		// is missing, the palette stays exactly as the default.
		dayColors = new int[MapTheme.colorPalette.length];
		System.arraycopy(MapTheme.colorPalette, 0, dayColors, 0, dayColors.length);
		if (day != null) {
			for (int i = 0; i < colorKeys.length; ++i) {
				int old = dayColors[i];
				String key = colorKeys[i];
				
				// Each channel defaults to the same channel of the current color, so a key that
				// gives only "red" changes only red. For example, old 0x336699 with red = 200
				// gives 0xC86699.
				int newLevel = day.getInt(key, "red", red(old));
				int newLon = day.getInt(key, "green", green(old));
				int newLat = day.getInt(key, "blue", blue(old));
				dayColors[i] = packRgb(newLevel, newLon, newLat);
			}
		}
		
		ConfigNode night = config.getSection("MAP.NIGHT");
		nightColors = new int[MapTheme.colorPalette.length];
		System.arraycopy(MapTheme.colorPalette, 0, nightColors, 0, nightColors.length);
		if (night != null) {
			for (int i = 0; i < colorKeys.length; ++i) {
				int old = nightColors[i];
				String key = colorKeys[i];
				
				int newLevel = night.getInt(key, "red", red(old));
				int newLon = night.getInt(key, "green", green(old));
				int newLat = night.getInt(key, "blue", blue(old));
				nightColors[i] = packRgb(newLevel, newLon, newLat);
			}
		}
		
		if ((section = config.getSection("MAP.CONTROL")) != null) {
			// The fallback string is formatted from the current array, so an absent key parses
			// back to the same values. The feet key is read as "ScalesInFeets".
			scalesInMeters = parseIntList(section.getString("ScalesInMeters", "values", formatIntList(scalesInMeters)));
			scalesInYards = parseIntList(section.getString("ScalesInYards", "values", formatIntList(scalesInYards)));
			scalesInFeet = parseIntList(section.getString("ScalesInFeets", "values", formatIntList(scalesInFeet)));
			
			initScale = 1d / section.getInt("InitScale", "value", (int) (1d / initScale));
			
			autoZoomMinMeters = section.getInt("AutomaticZoom_MinMeterValue", "value", autoZoomMinMeters);
			autoZoomMaxMeters = section.getInt("AutomaticZoom_MaxMeterValue", "value", autoZoomMaxMeters);
			autoZoomInitMaxSpeed = section.getInt("AutomaticZoom_InitMaxSpeed", "value", autoZoomInitMaxSpeed);
			autoZoomInitMaxDuration = section.getInt("AutomaticZoom_InitMaxDuration", "value", autoZoomInitMaxDuration);
			autoZoomHysteresisDuration = section.getInt("AutomaticZoom_HysteresisDuration", "value", autoZoomHysteresisDuration);
		}
		
		if ((section = config.getSection("MAP.SYSTEM")) != null) {
			maxSegments = section.getInt("NbMaxSegments", "value", maxSegments);
			maxPoints = section.getInt("NbMaxPoints", "value", maxPoints);
			
			debugLocationProvider = section.getBoolean("Debug", "locationProviderDisplay",
					debugLocationProvider);
			debugLocationHistory = section.getInt("Debug", "locationProviderHistory", debugLocationHistory);
		}
	}
	
	/**
	 * Static, so the preference load in onPrimary runs once per process across all instances. It
	 * is set even after a PrefException, so a failed load is not retried.
	 */
	private static boolean initialized = false;
	
	public final void onPrimary() {
		if (initialized) {
			return;
		}
		PrefFactory factory = PrefFactory.getInstance();
		try {
			PrefStore config = factory.open("sv.jp.nav.map.config", 0);
			
			// A stored preference overrides the scale from the config file. MapRegistry.start is
			// reached only when the store opens without a PrefException.
			initScale = config.getDouble("InitScale", initScale);
			
			MapRegistry.start();
		} catch (PrefException ex) { /* ignore */ }
		
		initialized = true;
	}
	
	public final void onSecondary() {
		PrefFactory factory = PrefFactory.getInstance();
		// The registry is applied before the preference write, whether or not that write later
		// fails.
		MapRegistry.applyConfig();
		try {
			PrefStore config = factory.open("sv.jp.nav.map.config", 0);
			
			config.setDouble("InitScale", initScale);
			
			config.save();
		} catch (PrefException ex) { /* ignore */ }
	}
	
	/**
	 * The first pass counts commas plus one to size the array, and the second cuts the text at
	 * each comma. For example, "10,20,50" gives 3 entries. An empty item or padding spaces make
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static final int[] parseIntList(String text) {
		int c = 1;
		for (int now = 0; (now = 1 + text.indexOf(',', now)) != 0;) {
			++c;
		}
		
		int[] v = new int[c];
		int index = 0;
		
		int now = 0;
		for (int next = 0; (next = text.indexOf(',', now)) != -1;) {
			v[index++] = Integer.parseInt(text.substring(now, next));
			now = next + 1;
		}
		v[index++] = Integer.parseInt(text.substring(now));
		
		return v;
	}
	
	/**
	 * Joins the values with commas and no trailing separator, for example {10,20} gives "10,20".
	 * An empty array throws at v[-1].
	 */
	private static final String formatIntList(int[] v) {
		String sep = ",";
		
		String t = "";
		for (int i = 0; i < (v.length - 1); ++i) {
			t += String.valueOf(v[i]);
			t += sep;
		}
		t += String.valueOf(v[v.length - 1]);
		
		return t;
	}
	
	/**
	 * Channels are shifted without masking, so each must be in 0..255 or it spills into the next
	 * channel. The top byte of the result is zero.
	 */
	private static final int packRgb(int r, int g, int b) {
		return (r << 16) | (g << 8) | b;
	}
	
	/**
	 * Masking before the shift drops the top byte, so the result is always in 0..255.
	 */
	private static final int red(int rgb) {
		return (rgb & 0x00FF0000) >> 16;
	}
	
	private static final int green(int rgb) {
		return (rgb & 0x0000FF00) >> 8;
	}
	
	private static final int blue(int rgb) {
		return rgb & 0x000000FF;
	}
	
}
