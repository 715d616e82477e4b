/*
 * Draws a square heading marker that faces any of 32 compass sectors using only five image frames.
 * The constructor centres the reference pixel so that Sprite transforms rotate and mirror the
 * marker about its middle. setHeading then picks a frame and a transform from two parallel
 * 32-entry tables indexed by the sector.
 */
package sv.jp.nav.map.impl.lcdui;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HeadingSprite extends Sprite {
    private int size;
    private int frameIndex;
    private static final int[] transforms = {0, 0, 0, 0, 0, TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT90, TRANS_MIRROR_ROT90, TRANS_ROT90, TRANS_ROT90, TRANS_ROT90, TRANS_ROT90, TRANS_ROT90, TRANS_MIRROR_ROT180, TRANS_MIRROR_ROT180, TRANS_MIRROR_ROT180, TRANS_ROT180, TRANS_ROT180, TRANS_ROT180, TRANS_ROT180, TRANS_ROT180, TRANS_MIRROR_ROT270, TRANS_MIRROR_ROT270, TRANS_MIRROR_ROT270, TRANS_ROT270, TRANS_ROT270, TRANS_ROT270, TRANS_ROT270, TRANS_ROT270, TRANS_MIRROR, TRANS_MIRROR, TRANS_MIRROR};
    private static final int[] frames = {0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1};

    public HeadingSprite(Image image, int side) {
        super(image, side, side);
        defineReferencePixel(side / 2, side / 2);
        size = side;
        frameIndex = 0;
    }

    public final int getSize() {
        return size;
    }

    public final void setHeading(int heading) {
        // Quantise the heading into 32 sectors; the other directions reuse five frames via transforms
        frameIndex = ((heading + 5) * 32 / 360 + 32) % 32;
        setFrame(frames[frameIndex]);
        setTransform(transforms[frameIndex]);
    }
}
