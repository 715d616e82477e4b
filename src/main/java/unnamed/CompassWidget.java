/*
 * Draws a compass: a fixed north marker plus a needle and shadow for the current heading in
 * degrees. setValue maps the heading to one of 32 sectors, loads that sector's base frame through
 * ImageCache and stores its transform and centered position for paint; the value -1 hides the
 * needle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CompassWidget extends RangeItem {
    private static final String[] compassFrames = new String[]{
            "/compass_0000.png", "/compass_1125.png", "/compass_2250.png", "/compass_3375.png", "/compass_4500.png"
    };
    private static final String[] shadowFrames = new String[]{
            "/compass_shadow_0000.png", "/compass_shadow_1125.png", "/compass_shadow_2250.png", "/compass_shadow_3375.png", "/compass_shadow_4500.png"
    };
    private static final int[] frameX;
    private static final int[] frameIndex;
    private static int width2;
    private static int height2;
    private int iconX;
    private int iconY;
    private Image northIcon;
    private int needleX;
    private int needleY;
    private Image needleImage;
    private Image shadowImage;
    private int needleOffset;

    /**
     * Returns a widget only for the theme's compass id, otherwise null.
     */
    public static final CompassWidget of(String id) {
        return id.equals(Theme.compassWidgetId)?new CompassWidget():null;
    }

    public CompassWidget() {
        super((short)-1, false, width2, height2);
        this.minValue = 0;
        this.maxValue = 359;
        this.value = -1;
    }

    public final void setValue( int newValue) {
        if(newValue != this.value){
            // -1 skips the parent setter; paint then draws only the north marker.
            if(newValue == -1){
                this.value = -1;
                return;
            }

            super.setValue(newValue);
            // one of 32 sectors, each drawn from a base image and a transform
            int sector = ((this.value + 5) * 32 / 360 + 32) % 32;
            this.needleImage = ImageCache.loadImage(compassFrames[frameIndex[sector]]);
            this.shadowImage = ImageCache.loadImage(shadowFrames[frameIndex[sector]]);
            // Centered from each frame's own size, so frames of different sizes stay centered.
            this.needleX = (width2 - this.needleImage.getWidth()) / 2;
            this.needleY = (height2 - this.needleImage.getHeight()) / 2;
            this.needleOffset = frameX[sector];
        }
    }

    public final void paint(Graphics g) {
        // Loaded once on first paint, centered horizontally 2 pixels from the top; anchor 20 is
        // TOP|LEFT.
        if(this.northIcon == null){
            this.northIcon = ImageCache.loadImage("/compass_N.png");
            this.iconX = (width2 - this.northIcon.getWidth()) / 2;
            this.iconY = 2;
        }
        g.drawImage( this.northIcon, this.iconX, this.iconY, 20);
        if(this.value != -1){
            // Shadow first, 2 pixels down and right, so the needle is drawn over it.
            g.drawRegion(this.shadowImage, 0, 0, this.shadowImage.getWidth(), this.shadowImage.getHeight(), this.needleOffset, this.needleX + 2, this.needleY + 2, 20);
            g.drawRegion(this.needleImage, 0, 0, this.needleImage.getWidth(), this.needleImage.getHeight(), this.needleOffset, this.needleX, this.needleY, 20);
        }
    }

    static {
        // In each run of eight sectors frameIndex steps 0,1,2,3,4,3,2,1 through the five frames,
        // and frameX gives the drawRegion transform for that sector.
        frameX = new int[]{0, 0, 0, 0, 0, 7, 7, 7, 5, 5, 5, 5, 5, 1, 1, 1, 3, 3, 3, 3, 3, 4, 4, 4, 6, 6, 6, 6, 6, 2, 2, 2};
        frameIndex = new int[]{0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1};
        // Read once at class load; every constructor passes them to the parent.
        width2 = Theme.compassWidth;
        height2 = Theme.compassHeight;
    }
}
