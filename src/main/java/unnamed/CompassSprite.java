/*
 * Sprite that draws a heading using 32 direction steps, made from five frames plus mirror or
 * rotation transforms. Frames are n-by-n squares cut from the image, centered on the reference
 * pixel so transforms turn the picture about its middle.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CompassSprite extends Sprite {
    private int frame;
    public int angle;
    private static final int[] transformTable;
    private static final int[] frameTable;

    static {
        transformTable = new int[] { 0, 0, 0, 0, 0, 7, 7, 7, 5, 5, 5, 5, 5, 1, 1, 1, 3, 3, 3, 3, 3, 4, 4, 4, 6, 6, 6, 6, 6, 2, 2, 2 };
        frameTable = new int[] { 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1 };
    }

    public CompassSprite(final Image image, final int n) {
        super(image, n, n);
        this.defineReferencePixel(n / 2, n / 2);
        this.angle = n;
        this.frame = 0;
    }

    public final void setHeading(final int n) {
        // Maps degrees to one of 32 steps, with a +5 bias: n=0 gives 160/360=0, step 0; n=90 gives
        // 3040/360=8, step 8. The +32 keeps a small negative result in range: n=-20 gives -1, then
        // 31.
        this.frame = ((n + 5) * 32 / 360 + 32) % 32;
        this.setFrame(CompassSprite.frameTable[this.frame]);
        this.setTransform(CompassSprite.transformTable[this.frame]);
    }
}
