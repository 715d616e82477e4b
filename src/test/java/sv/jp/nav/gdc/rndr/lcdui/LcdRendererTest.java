package sv.jp.nav.gdc.rndr.lcdui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.nav.gdc.CodecSetting;

/**
 * Turn arrow: LcdRenderer draws the arrow of the prompted turn into an Image. With a unit of 10
 * pixels the arrow's centre is at (60, 50), the stem comes up from (60, 90) and the branch reaches
 * 25 pixels out; the bar is the column x 0..10.
 */
public class LcdRendererTest {

    private static final int RED = 0xFF0000;

    @BeforeClass
    public static void midp() {
        MidpRuntime.init();
    }

    /** A junction turn (mode 1, kind 2) whose exit direction is bits, in sixteenths. */
    private static int turn(int bits) {
        return 1 | (0x1111 << 4) | (bits << 20);
    }

    private static int[] draw(int code, int progress) {
        Image image = Image.createImage(100, 100);
        LcdRenderer renderer = new LcdRenderer();
        renderer.setArrowParams(10, 0, 1);
        renderer.setColor(RED);
        renderer.setProgress(progress);
        CodecSetting setting = new CodecSetting();
        setting.configure(code, null, null, true);
        renderer.playPrompt("Hauptstrasse", setting, true);
        renderer.paint(image.getGraphics());
        int[] pixels = new int[100 * 100];
        image.getRGB(pixels, 0, 100, 0, 0, 100, 100);
        return pixels;
    }

    private static boolean red(int[] pixels, int x, int y) {
        return (pixels[y * 100 + x] & 0xFFFFFF) == RED;
    }

    @Test
    public void arrowPointsTheWayOfTheTurn() {
        int[] right = draw(turn(12), 0);
        assertTrue("stem", red(right, 60, 80));
        assertTrue("right branch", red(right, 80, 50));
        assertFalse(red(right, 40, 50));
        assertFalse("no bar", red(right, 5, 95));

        int[] left = draw(turn(4), 0);
        assertTrue("left branch", red(left, 40, 50));
        assertFalse(red(left, 80, 50));

        int[] straight = draw(turn(8), 0);
        assertTrue("straight on", red(straight, 60, 30));
        assertFalse(red(straight, 80, 50));
        assertFalse(red(straight, 40, 50));
    }

    @Test
    public void barFillsFromTheBottom() {
        int[] pixels = draw(turn(12), 3);
        assertTrue(red(pixels, 5, 95));
        assertTrue(red(pixels, 5, 75));
        assertFalse(red(pixels, 5, 65));
    }
}
