package sv.jp.nav.gdc.rndr.lcdui;

import javax.microedition.lcdui.Graphics;

import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.render.Renderer;

/**
 * LcdRenderer draws the turn arrow for the last prompt and a progress bar. The prompt's value is
 * decoded as IconRenderer does: kind 1 is a roundabout and kind 2 a turn, both with one of eight
 * directions taken from the bits; kind 3 is a fork; -2 is the destination and any other negative
 * value straight on.
 * <p>
 * setArrowParams gives the unit in pixels (the drawing spans 10 units, the bar 1 of them), the
 * black outline in pixels, and whether a white background is filled first (non-zero).
 */
public final class LcdRenderer implements Renderer {

    private final CodecSetting decoded = new CodecSetting();
    private int rawCode = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private int color = 0x00FF00;
    private int unit = 10;
    private int outline = 0;
    private int background = 0;
    private int progress = 0;

    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setArrowParams(int unit, int outline, int background) {
        this.unit = unit;
        this.outline = outline;
        this.background = background;
    }

    /**
     * 0 to 10 filled units of the bar; 0 draws no bar.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void reset() {
        rawCode = 0;
    }

    public final void playPrompt(String name, CodecSetting codec, boolean queue) {
        // Negative values are kept as they are, like IconRenderer does before configure.
        rawCode = codec.getRawCode();
        if (rawCode > 0) {
            decoded.configure(rawCode, null, null, true);
        }
    }

    public final void playPromptWithAlt(String primary, CodecSetting primaryCodec, boolean queue,
                                        String secondary, CodecSetting secondaryCodec) {
        playPrompt(primary, primaryCodec, queue);
    }

    public final void setParam(short paramId, int value) {
    }

    public final void setSpeed(double speed) {
    }

    public final void setPosition(double lon, double lat) {
    }

    public final void setMode(int mode) {
    }

    public final boolean isReady() {
        return true;
    }

    public final void flush() {
    }

    public final void shutdown() {
    }

    public final int getParam(short paramId, int fallback) {
        return 0;
    }

    public final int getStatus(short paramId, int fallback) {
        return 0;
    }

    public final void applyParam(short paramId, int value) {
    }

    /**
     * Draws the bar at the left and the arrow centred in the rest, outline first.
     */
    public final void paint(Graphics g) {
        int a = unit;
        if (background != 0) {
            g.setColor(0xFFFFFF);
            g.fillRect(offsetX, offsetY, 10 * a, 10 * a);
        }
        if (progress > 0) {
            g.setColor(color);
            g.fillRect(offsetX, offsetY + (10 - progress) * a, a, progress * a);
            g.setColor(0);
            g.drawRect(offsetX, offsetY, a, 10 * a);
        }
        if (outline > 0) {
            drawArrow(g, a + 2 * outline, 0);
        }
        drawArrow(g, a, color);
    }

    /**
     * Draws the arrow with lines of width w. Angles are degrees clockwise from straight on.
     */
    private void drawArrow(Graphics g, int w, int rgb) {
        int a = unit;
        int cx = offsetX + 6 * a;
        int cy = offsetY + 5 * a;
        g.setColor(rgb);
        if (rawCode == 0) {
            return;
        }
        if (rawCode == -2) {
            // destination: the road ends in a dot
            line(g, cx, cy + 4 * a, cx, cy, w);
            g.fillArc(cx - w - a, cy - w - a, 2 * (w + a), 2 * (w + a), 0, 360);
            return;
        }
        if (rawCode < 0) {
            line(g, cx, cy + 4 * a, cx, cy - 2 * a, w);
            head(g, cx, cy - 2 * a, 0, w);
            return;
        }
        switch (decoded.getKind()) {
            case 1:
                // roundabout: entry, ring, exit
                int r = 3 * a / 2;
                line(g, cx, cy + 4 * a, cx, cy + r, w);
                for (int i = 0; i < 360; i += 15) {
                    line(g, cx + (int) (r * Math.sin(Math.toRadians(i))), cy - (int) (r * Math.cos(Math.toRadians(i))),
                        cx + (int) (r * Math.sin(Math.toRadians(i + 15))), cy - (int) (r * Math.cos(Math.toRadians(i + 15))), w);
                }
                exit(g, cx, cy, r, IconRenderer.toArrowIndex(decoded.getBits()) * 45 - 180, w);
                break;
            case 2:
                line(g, cx, cy + 4 * a, cx, cy, w);
                exit(g, cx, cy, 0, IconRenderer.toArrowIndex(decoded.getBits()) * 45 - 180, w);
                break;
            case 3:
                // fork: the branch taken gets the head, the other is drawn thin
                int sign = IconRenderer.toSignIndex(decoded.getBits());
                if (sign == 0) {
                    return;
                }
                int angle = (sign - 3) * 22;
                line(g, cx, cy + 4 * a, cx, cy, w);
                if (angle != 0) {
                    exit(g, cx, cy, 0, -angle, Math.max(1, w / 3));
                }
                exit(g, cx, cy, 0, angle, w);
                break;
            default:
                break;
        }
    }

    /** A branch from radius r around the centre out to 2.5 units, with a head. */
    private void exit(Graphics g, int cx, int cy, int r, int angle, int w) {
        double sin = Math.sin(Math.toRadians(angle));
        double cos = Math.cos(Math.toRadians(angle));
        int len = unit * 5 / 2;
        if (r == 0) {
            g.fillArc(cx - w / 2, cy - w / 2, w, w, 0, 360);
        }
        line(g, cx + (int) (r * sin), cy - (int) (r * cos), cx + (int) (len * sin), cy - (int) (len * cos), w);
        head(g, cx + (int) (len * sin), cy - (int) (len * cos), angle, w);
    }

    /** A line of width w as two triangles. */
    private void line(Graphics g, int x1, int y1, int x2, int y2, int w) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double d = Math.sqrt(dx * dx + dy * dy);
        if (d == 0) {
            return;
        }
        int px = (int) (-dy * w / (2 * d));
        int py = (int) (dx * w / (2 * d));
        g.fillTriangle(x1 + px, y1 + py, x1 - px, y1 - py, x2 + px, y2 + py);
        g.fillTriangle(x1 - px, y1 - py, x2 + px, y2 + py, x2 - px, y2 - py);
    }

    /** An arrow head whose base is centred on (x, y), pointing at angle. */
    private void head(Graphics g, int x, int y, int angle, int w) {
        double sin = Math.sin(Math.toRadians(angle));
        double cos = Math.cos(Math.toRadians(angle));
        int s = w;
        g.fillTriangle(x + (int) (s * cos), y + (int) (s * sin),
            x - (int) (s * cos), y - (int) (s * sin),
            x + (int) (2 * s * sin), y - (int) (2 * s * cos));
    }
}
