/*
 * Picks a turn-sign image name from a guidance code and draws that image at the canvas's top-left
 * corner. setTurnIcon decodes the code with a CodecSetting shared by all instances and maps its
 * kind and bits to an entry in the icon table. paint loads the named image through a
 * ResourceManager instance that is fetched once and then shared. Nothing is drawn until
 * setTurnIcon has chosen a non-null name.
 */
package sv.jp.nav.gdc.rndr.lcdui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sv.jp.nav.gdc.CodecSetting;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.res.impl.ResourceLocator;
import sv.jp.sys.res.impl.ResourceStream;
import sv.jp.sys.trc.TraceLog;

/**
 * IconRenderer displays turn signs on screen, based on value setting.
 */
public final class IconRenderer extends Canvas {

    /**
     * Table layout: 0–7 left arrows, 8–15 right arrows, 16–23 star icons, 24–27 fork icons, 28 for
     * code -2 and 29 for the other negative codes.
     */
    private static final String[] ICON_FILES = {
        "rdbl0.png", "rdbl1.png", "rdbl2.png", "rdbl3.png",
        "rdbl4.png", "rdbl5.png", "rdbl6.png", "rdbl7.png",
        "rdbr0.png", "rdbr1.png", "rdbr2.png", "rdbr3.png",
        "rdbr4.png", "rdbr5.png", "rdbr6.png", "rdbr7.png",
        "star0.png", "star1.png", "star2.png", "star3.png",
        "star4.png", "star5.png", "star6.png", "star7.png",
        "fork1.png", "fork2.png", "fork4.png", "fork5.png",
        "arr.png", "cont.png"};

    /**
     * Static, so every instance decodes through this one object; setTurnIcon locks on it because
     * configure overwrites its state before getKind, getBits and isSigned read it.
     */
    private static final CodecSetting iconLookup = new CodecSetting();

    private static ResourceLocator sharedResources = null;
    private String iconName = null;

    /**
     * Returns resource name of the icon to be used
     * for current resource setting.
     */
    public final String getIconName() {
        return iconName;
    }

    /**
     * Sets code to choose an appropriate icon file to be loaded.
     */
    public final void setTurnIcon(int code) {

        synchronized (iconLookup) {

            // Negative codes skip decoding: -2 selects arr.png, and any other negative code
            // selects cont.png.
            if (code == -2) {
                iconName = ICON_FILES[28];
                return;
            }

            if (code < 0) {
                iconName = ICON_FILES[29];
                return;
            }

            iconLookup.configure(code, null, null, true);

            int turnKind = iconLookup.getKind();
            int offset = iconLookup.getBits();

            switch (turnKind) {
                case 1:
                    // Example: bits 6 map to 3, giving rdbl3.png when signed and rdbr3.png (index
                    // 11) otherwise.
                    offset = toArrowIndex(offset);
                    if (iconLookup.isSigned()) {
                        // Left direction arrow
                        iconName = ICON_FILES[offset];
                    } else {
                        // Right direction arrow
                        iconName = ICON_FILES[8 + offset];
                    }
                    break;
                case 2:
                    offset = toArrowIndex(offset);
                    iconName = ICON_FILES[16 + offset];
                    break;
                case 3:
                    // Sign index 0 shows no icon and 3 shows star4.png. The other indices skip
                    // index 3, so they map onto the four forks: 1→fork1, 2→fork2, 4→26 (fork4),
                    // 5→27 (fork5).
                    offset = toSignIndex(offset);
                    if (offset == 0) {
                        iconName = null;
                    } else if (offset == 3) {
                        iconName = ICON_FILES[20];
                    } else if (offset < 3) {
                        // fork icon
                        iconName = ICON_FILES[24 + offset - 1];
                    } else {
                        // fork icon
                        iconName = ICON_FILES[24 + offset - 2];
                    }
                    break;
                default:
                    iconName = null;
            }
        }
    }

    /**
     * Maps an arrow code to one of eight arrow icons.
     */
    static int toArrowIndex(int val) {
        // Codes 0, 4, 8 and 12 map exactly to 0, 2, 4 and 6, and each run of three codes between
        // them collapses to one odd index. Values outside 0–15 fall back to 4.
        switch (val) {
            case 0:
                return 0;
            case 1:
            case 2:
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
            case 6:
            case 7:
                return 3;
            case 8:
                return 4;
            case 9:
            case 10:
            case 11:
                return 5;
            case 12:
                return 6;
            case 13:
            case 14:
            case 15:
                return 7;
            default:
                return 4;
        }
    }

    /**
     * Maps a highway sign code to a sign icon index.
     */
    static int toSignIndex(int val) {
        // Unknown values return 3, so they show the star icon instead of a fork.
        switch (val) {
            case 0:
                return 0;
            case 1:
            case 2:
            case 3:
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            case 8:
            case 9:
            case 10:
            case 11:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * Renders an icon using Graphics.
     */
    public final void paint(Graphics g) {

        if (iconName == null) {
            return;
        }

        // The resource manager is fetched on the first paint only; the static field then serves
        // all instances.
        if (sharedResources == null) {
            sharedResources = ResourceManager.getInstance();
        }

        Image img = null;

        // The image is decoded again on every paint. An IOException is logged and leaves img null,
        // so nothing is drawn, and the finally block closes the stream even when decoding fails.
        try {
            ResourceStream is = sharedResources.getResource(iconName);
            InputStream in = is.getStream();
            try {
                img = Image.createImage(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            TraceLog.printError("IconRenderer: " +
                "image not found: " + iconName, e);
        }

        if (img != null) {
            // Anchored at the origin, so the image is drawn at its own size without scaling.
            g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
