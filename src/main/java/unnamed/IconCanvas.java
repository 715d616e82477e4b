/*
 * Shows one PNG icon picked from a fixed name table. showIcon maps an integer code to a name in
 * currentIcon. Negative codes pick fixed entries, and other codes are decoded by a shared
 * StyleParams whose typeId picks a block and whose level, folded by mapRank or mapLevel, picks the
 * entry. paint later loads that name's bytes from a ResourceStore fetched on first use and draws
 * the image, logging when decoding fails; showIcon itself requests no repaint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconCanvas extends Canvas {

    /**
     * One decoder shared by every canvas; showIcon holds its lock while configuring and reading
     * it, so concurrent calls cannot mix their results.
     */
    private static final StyleParams state = new StyleParams();
    /**
     * Laid out by position: 0–7 and 8–15 are the two type-1 blocks, 16–23 the type-2 block, 24–27
     * the type-3 entries, and 28 and 29 the entries for negative codes.
     */
    private static final String[] iconNames
            = new String[]{"rdbl0.png", "rdbl1.png", "rdbl2.png", "rdbl3.png", "rdbl4.png", "rdbl5.png", "rdbl6.png", "rdbl7.png", "rdbr0.png", "rdbr1.png", "rdbr2.png", "rdbr3.png", "rdbr4.png", "rdbr5.png", "rdbr6.png", "rdbr7.png", "star0.png", "star1.png", "star2.png", "star3.png", "star4.png", "star5.png", "star6.png", "star7.png", "fork1.png", "fork2.png", "fork4.png", "fork5.png", "arr.png", "cont.png"};
    private static ResourceStore iconCache = null;

    public String currentIcon = null;

    public final void showIcon(int i) {
        synchronized (state) {

            if (i == -2) {
                currentIcon = iconNames[28];
                return;
            }

            if (i < 0) {
                currentIcon = iconNames[29];
                return;
            }

            state.configure(i, null, null, true);
            int j = state.typeId;
            int k = state.level;
            int l;
            switch (j) {
                case 1:
                    l = mapRank(k);
                    // Rank selects within a block of eight; for example level 5 gives rank 3, so
                    // index 3 when negative and 11 otherwise.
                    if (state.negative) {
                        currentIcon = iconNames[l];
                    } else {
                        currentIcon = iconNames[8 + l];
                    }
                    break;

                case 2:
                    l = mapRank(k);
                    currentIcon = iconNames[16 + l];
                    break;

                case 3:
                    // Level 0 clears the icon and level 3 borrows index 20; the others index 24–27
                    // with 3 skipped, e.g. level 7 gives 4 and index 24 + 4 - 2 = 26.
                    if ((l = mapLevel(k)) == 0) {
                        currentIcon = null;
                        return;
                    }
                    if (l == 3) {
                        currentIcon = iconNames[20];
                        return;
                    }
                    if (l < 3) {
                        currentIcon = iconNames[24 + l - 1];
                    } else {
                        currentIcon = iconNames[24 + l - 2];
                    }
                    break;

                default:
                    currentIcon = null;
                    return;
            }
        }
    }

    // Maps one of 16 sectors to one of 8 icon variants.
    private int mapRank(int i) {
        // The exact sectors 0, 4, 8 and 12 get the even variants 0, 2, 4, 6, and each run of three
        // between them gets the odd one after; anything outside 0–15 falls back to 4.
        switch (i) {
            case 0:
                i = 0;
                break;

            case 1:
            case 2:
            case 3:
                i = 1;
                break;

            case 4:
                i = 2;
                break;

            case 5:
            case 6:
            case 7:
                i = 3;
                break;

            case 8:
                i = 4;
                break;

            case 9:
            case 10:
            case 11:
                i = 5;
                break;

            case 12:
                i = 6;
                break;

            case 13:
            case 14:
            case 15:
                i = 7;
                break;

            default:
                i = 4;
                break;
        }
        return i;
    }

    private int mapLevel(int i) {
        // 0 yields 0, which showIcon treats as no icon; 1–4 give 1, 5 gives 2, 6 gives 3, 7 gives
        // 4, 8–11 give 5, and any other value 3.
        switch (i) {
            case 0:
                i = 0;
                break;

            case 1:
            case 2:
            case 3:
            case 4:
                i = 1;
                break;

            case 5:
                i = 2;
                break;

            case 6:
                i = 3;
                break;

            case 7:
                i = 4;
                break;

            case 8:
            case 9:
            case 10:
            case 11:
                i = 5;
                break;

            default:
                i = 3;
                break;
        }
        return i;
    }

    @Override
    public final void paint(Graphics g) {
        if (currentIcon == null) {
            return;
        }
        if (iconCache == null) {
            iconCache = StoreHolder.getInstance();
        }
        Image img = null;
        try {
            // The image is decoded from the resource bytes on every paint, and nothing decoded is
            // kept; on IOException img stays null and nothing is drawn.
            img = Image.createImage(iconCache.getResource(currentIcon).data);
        } catch (IOException e) {
            Logger.error(new StringBuffer()
                    .append("IconRenderer: image not found: ")
                    .append(currentIcon).toString(), e);
        }
        if (img != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, placing the image's top-left corner at
            // the canvas origin.
            g.drawImage(img, 0, 0, 20);
        }
    }
}
