/*
 * Pairs an array of colors with an array of background image paths. It also holds a default
 * palette of 29 color values and a one-entry path list.
 */
package sv.jp.nav.map;

/**
 * 地図の配色と背景画像パスのテーマ.
 */
public final class MapTheme
{
    public static final int[] colorPalette =
    {
        0xDEB887,
        0xF5DEB3,
        0x1E90FF,
        0xFFFF00,
        0xFF0000,
        0xFF0000,
        0xFF8C00,
        0xFFFF00,
        0xFFFF00,
        0xEEEEEE,
        0xEEEEEE,
        0xFF0000,
        0x000000,
        0x000000,
        0x000000,
        0x777777,
        0x777777,
        0x777777,
        0xDDDDDD,
        0xFF0000,
        0x000000,
        0x0000FF,
        0xFF0000,
        0x222222,
        0xAAAAAA,
        0xFFFFFF,
        0xFFFFFF,
        0x1E90FF,
        0x222222
    };

    public static final String[] iconPaths = { "/map_bg_night.png" };

    public String[] iconNames;
    public int[] colors;

    static
    {
        new MapTheme( colorPalette, iconPaths );
    }

    public MapTheme(int[] colors, String[] imagePaths)
    {
        // The fields share the caller's arrays, so later changes to those arrays show through this
        // theme.
        this.iconNames = imagePaths;
        this.colors = colors;
    }
}
