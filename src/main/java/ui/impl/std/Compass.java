package ui.impl.std;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sv.jp.uifwk.Gauge;
import sv.jp.uifwk.ImageCache;

/**
 * Compass panel.
 */
public final class Compass extends Gauge {
    private static int compassWidth = StdResources.compassWidth;
    private static int compassHeight = StdResources.compassHeight;

    /**
     * Needle images.
     */
    private static final String[] frameFiles = {
            "/compass_0000.png",
            "/compass_1125.png",
            "/compass_2250.png",
            "/compass_3375.png",
            "/compass_4500.png"
    };
    /**
     * Needle shadow images.
     */
    private static final String[] shadowFiles = {
            "/compass_shadow_0000.png",
            "/compass_shadow_1125.png",
            "/compass_shadow_2250.png",
            "/compass_shadow_3375.png",
            "/compass_shadow_4500.png"
    };

    /**
     * Sprite transforms applied to the needle images (indexed by one of 32
     * angle slots).
     */
    private static final int[] offsetTable = {
            0, 0, 0, 0, 0, 7, 7, 7, 5, 5, 5, 5, 5, 1, 1, 1, 3, 3, 3, 3, 3, 4, 4, 4, 6, 6, 6, 6, 6, 2, 2, 2
};
    /**
     * Needle image indices (indexed by one of 32 angle slots).
     */
    private static final int[] frameTable = {
            0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1
};

    /** North image position. */
    private int northX, northY;
    /** North image. */
    private Image northImage;

    // Compass' needle.
    private int needleX, needleY;        // position
    private Image needleImage;    // needle image
    /** Needle shadow image. */
    private Image shadowImage;
    /** Sprite transform used to draw the needle. */
    private int needleOffset;

    /**
     * Returns a new compass panel.
     *
     * @param key panel configuration.
     * @return a compass panel or <code>null</code> if there is no component with the specified key.
     */
    static final Compass create(String key) {
        Compass result = null;

        if (key.equals(StdResources.compassTemplate)) {
            result = new Compass();
        }
        return result;
    }

    protected Compass() {
        super((short) -1,
                false,
                compassWidth,
                compassHeight);
        super.minValue = 0;
        super.maxValue = 359;
        // A value of -1 means no needle. paint skips the needle until setValue gets a real angle,
        // so needleImage may be null until then.
        super.value = -1;
    }

    /**
     * Sets the angle.
     *
     * @param value The new value, between 0 and 359, or -1 to hide the needle.
     */
    public final void setValue(int value) {
        if (value != super.value) {
            // -1 bypasses super.setValue and keeps the last needle images. Images are reloaded
            // only when the value changes.
            if (value == -1) {
                super.value = -1;
                return;
            }
            // Slots are 360/32 = 11.25 degrees wide, shifted by 5. Value 0 gives 5*32/360 = 0, and
            // value 90 gives 95*32/360 = 8. Value 359 gives 364*32/360 = 32, which % 32 folds back
            // to slot 0.
            super.setValue(value);
            // angle slot in the tables
            int offIndex = ((super.value + 5) * 32 / 360 + 32) % 32;

            // set images
            needleImage = ImageCache.getImage(frameFiles[frameTable[offIndex]]);
            // frameTable repeats with period 8, so five images cover all 32 slots, with
            // offsetTable supplying each slot's transform.
            shadowImage = ImageCache.getImage(shadowFiles[frameTable[offIndex]]);
            // Centers the needle in the compass area; for example, width 40 and image width 20
            // give 10.
            needleX = (compassWidth - needleImage.getWidth()) / 2;
            needleY = (compassHeight - needleImage.getHeight()) / 2;
            needleOffset = offsetTable[offIndex];
        }
    }

    /**
     * Paints the item.
     *
     * @param g the paint graphics.
     */
    public final void paint(Graphics g) {
        // load the north marker on first use
        if (northImage == null) {
            // Loaded on first paint; the north marker is drawn even when the needle is hidden.
            northImage = ImageCache.getImage("/compass_N.png");
            northX = (compassWidth - northImage.getWidth()) / 2;
            northY = 2;
        }
        g.drawImage(northImage, northX, northY, Graphics.TOP | Graphics.LEFT);
        // With the needle hidden only the marker is drawn. Otherwise the shadow goes first, offset
        // 2 px right and down, so the needle is painted over it.
        if (super.value == -1) {
            return;
        }
        // paint shadow
        g.drawRegion(shadowImage,
                0, 0, shadowImage.getWidth(), shadowImage.getHeight(),
                needleOffset,
                needleX + 2, needleY + 2,
                Graphics.TOP | Graphics.LEFT);
        // paint needle
        g.drawRegion(needleImage,
                0, 0, needleImage.getWidth(), needleImage.getHeight(),
                needleOffset,
                needleX, needleY,
                Graphics.TOP | Graphics.LEFT);
    }

}
