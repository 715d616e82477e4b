/*
 * Draws a map into an off-screen image and copies that image to the screen at a settable origin. A
 * MapTheme supplies the palette and a background image. setStyle copies the palette into fields
 * and samples the background's left pixel column as one colour per row. Each render takes the
 * segments and markers held in a RecordBuffer, clears the buffer and draws them in one of three
 * styles chosen by the static mode. It then stores the zoom and heading and triggers a repaint
 * through the callback or Canvas.repaint. Drawing, rebuilding the buffer after setSize, and paint
 * all hold the same lock, so paint only copies a finished frame, while the MapService is told the
 * view size and asked to redraw after style or mode changes.
 */
package sv.jp.nav.map.impl.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sv.jp.nav.map.MapEntry;
import sv.jp.nav.map.MapRecord;
import sv.jp.nav.map.MapTheme;
import sv.jp.nav.map.RecordBuffer;
import sv.jp.nav.map.impl.MapService;
import sv.jp.uifwk.ImageCache;

/**
 * Colours, sprites and the scratch geometry fields belong to each instance, but mode is static and
 * so is shared by every MapCanvas.
 */
public final class MapCanvas extends Canvas {
    /**
     * Receives the view size at start-up and after resizes, gets this canvas through addWidget,
     * and is asked to redraw after style or mode changes.
     */
    private MapService mapView;
    /**
     * Top-left position where paint places the buffer; set by the constructor and setOrigin.
     */
    private int originX = 0;
    private int originY = 0;

    /**
     * Frame that render draws into and paint copies out; createBuffer replaces it and rebinds
     * canvasGraphics to the new image.
     */
    private Image buffer;
    private int width;
    private int height;

    /**
     * Set by setSize so that the next render rebuilds the buffer at the new size before it draws
     * anything.
     */
    private boolean dirty = false;
    /**
     * Held while drawing, while changing the theme and while painting, so none of these can
     * interleave on the buffer or the palette.
     */
    private Object lock = new Object();

    /**
     * Scratch endpoints of the segment being drawn; setBevelPoints reads them, so a caller must
     * set all four first.
     */
    private int segX1, segX2, segY1, segY2;
    /**
     * Scratch quad corners: B and C lie on one side of the segment at its start and end, and A and
     * D lie on the other side.
     */
    private int bevelAx, bevelBx, bevelDx, bevelCx;
    private int bevelAy, bevelBy, bevelDy, bevelCy;

    private Image destImage = null;
    private int destHalfW, destHalfH;
    private Graphics canvasGraphics;
    private int heading;
    private double scale;
    /**
     * Static, so setMode on any instance changes the style of all of them: 0 draws flat lines, 1
     * draws widths scaled by zoom, 2 draws cased and shadowed roads, and any other value leaves
     * only the background.
     */
    private static int mode = 1;
    private MapTheme style;
    private int bgColor;
    private int colorLine;
    private int colorType1;
    private int colorHighlight;
    private int colorType6;
    private int colorOutlineA;
    private int colorOutlineB;
    private int colorOutlineC;
    private int colorOutlineD;
    private int colorClass0;
    private int colorClass1;
    private int colorClass2;
    private int colorClass3;
    private int colorClass4;
    private int colorClass5;
    private int colorClass6;
    private int colorClass7;
    private int colorBand0;
    private int colorBand1;
    private int colorBand2;
    private int colorBand3;
    private int colorBand4;
    private int colorBand5;
    private int colorBand6;
    private int colorBand7;
    private int colorDash0;
    private int colorDash1;
    private int pointerColor;
    private int ringColor;
    private String mapImagePath;
    /**
     * The pointer and its shadow, each repositioned and rotated per marker; a null pointerSprite
     * switches every marker routine to vector arrows.
     */
    private HeadingSprite pointerSprite;
    private HeadingSprite shadowSprite;
    private Image ringNoPositionImage;
    private Image ringImage;
    /**
     * One packed colour per row of the theme background's left column, or null, in which case the
     * background is filled with bgColor.
     */
    private int[] backgroundRows = null;

    /**
     * When set, render calls this instead of repaint, which leaves it to the owner to get the
     * frame onto the screen.
     */
    private Runnable onRepaint = null;

    public final void setStyle(MapTheme theme) {
        synchronized (lock) {
            style = theme;
            // Slots 0–22 map in the order the fields are listed here, and slots 23–28 feed the
            // highlight, outline B–D, category-6 and outline A colours, so the array needs at
            // least 29 entries.
            int[] colors = style.colors;
            bgColor = colors[0];
            colorLine = colors[1];
            colorType1 = colors[2];
            colorHighlight = colors[23];
            colorOutlineB = colors[24];
            colorOutlineC = colors[25];
            colorOutlineD = colors[26];
            colorType6 = colors[27];
            colorOutlineA = colors[28];
            colorClass0 = colors[3];
            colorClass1 = colors[4];
            colorClass2 = colors[5];
            colorClass3 = colors[6];
            colorClass4 = colors[7];
            colorClass5 = colors[8];
            colorClass6 = colors[9];
            colorClass7 = colors[10];
            colorBand0 = colors[11];
            colorBand1 = colors[12];
            colorBand2 = colors[13];
            colorBand3 = colors[14];
            colorBand4 = colors[15];
            colorBand5 = colors[16];
            colorBand6 = colors[17];
            colorBand7 = colors[18];
            colorDash0 = colors[19];
            colorDash1 = colors[20];
            pointerColor = colors[21];
            ringColor = colors[22];
            // The first icon name gives the background image that loadBackground samples.
            mapImagePath = style.iconNames[0];
            loadBackground();
        }
        // Called after the lock is released, so the view can start a redraw without waiting on
        // this canvas.
        mapView.requestRedraw();
    }

    /**
     * Size and view are assigned before setStyle runs, because setStyle calls
     * mapView.requestRedraw and loadBackground checks height; loadImages then builds the buffer
     * and registers with the view.
     */
    public MapCanvas(Runnable r, MapService view, int x, int y, int w, int h, MapTheme theme) {
        onRepaint = r;
        mapView = view;
        width = w;
        height = h;
        originX = x;
        originY = y;
        setStyle(theme);
        loadImages();
    }

    private void loadImages() {
        createBuffer();
        // createBuffer has just built a buffer at the current size, so no rebuild is pending.
        dirty = false;
        // Images load in a fixed order, and a throw, including a NullPointerException from a null
        // image, skips every later assignment. pointerSprite therefore survives only when all five
        // images are present, which lets drawPointer use shadowSprite and both ring images without
        // checks.
        try {
            destImage = ImageCache.getImage("/destination_reached.png");
            destHalfW = destImage.getWidth() / 2;
            destHalfH = destImage.getHeight() / 2;
            Image pointerImage = ImageCache.getImage("/ccp_pointer.png");
            pointerSprite = new HeadingSprite(pointerImage, pointerImage.getHeight());
            Image shadowImage = ImageCache.getImage("/ccp_dropshadow.png");
            shadowSprite = new HeadingSprite(shadowImage, shadowImage.getHeight());
            ringNoPositionImage = ImageCache.getImage("/ccp_ring_no_position.png");
            ringImage = ImageCache.getImage("/ccp_ring.png");
            // The ring images are not dereferenced above, so a null ring has to be caught here.
            if (ringNoPositionImage == null || ringImage == null) {
                pointerSprite = null;
            }
        } catch (Exception e) {
            pointerSprite = null;
        }
        // Runs even when image loading failed, so the view is always sized and the canvas always
        // registered.
        mapView.setViewSize(width, height);
        mapView.addWidget(this);
    }

    /**
     * Heading passed to the most recent render; it is written after the lock is released.
     */
    public final int getHeading() {
        return heading;
    }

    /**
     * Zoom passed to the most recent render; updated together with heading.
     */
    public final double getScale() {
        return scale;
    }

    /**
     * Only the first segmentCount segments and entryCount entries are drawn. Each pass paints over
     * the background and over the earlier passes, so the order of calls in every case decides what
     * sits on top.
     */
    public final void render(double zoom, int headingDeg, int reportMapType, RecordBuffer buffer) {
        MapRecord[] records = buffer.segments;
        int recordCount = buffer.segmentCount;
        MapEntry[] entries = buffer.entries;
        int entryCount = buffer.entryCount;
        synchronized (lock) {
            // setSize only flags the change; the rebuild happens here under the lock, so paint
            // never copies a buffer that is half built.
            if (dirty) {
                dirty = false;
                createBuffer();
            }
            fillBackground();
            switch (mode) {
                case 0:
                    drawSegments(records, recordCount);
                    drawMarkers(entries, entryCount, false);
                    break;
                case 1:
                    drawRoute(zoom, records, recordCount);
                    drawMarkers(entries, entryCount, false);
                    break;
                case 2:
                    // Mode 2 draws in layers: track lines, then arrow shadows under the sprites,
                    // then the shadowed route, then markers whose fallback arrows get shadows.
                    drawTrack(records, recordCount, true);
                    // Sprites already bring their own shadow sprite; these vector shadows are
                    // added beneath them only when sprites are in use.
                    if (pointerSprite != null) {
                        drawMarkerShadows(entries, entryCount);
                    }
                    drawRouteDetailed(zoom, records, recordCount, true);
                    drawMarkers(entries, entryCount, true);
                    break;
            }
        }
        // Stored after drawing, so once render returns getHeading and getScale describe the frame
        // just drawn.
        heading = headingDeg;
        scale = zoom;
        if (onRepaint != null) {
            onRepaint.run();
        } else {
            repaint();
        }
    }

    /**
     * Replaces the callback that render uses in place of repaint; null brings repaint back.
     */
    public final void setOnRepaint(Runnable r) {
        onRepaint = r;
    }

    /**
     * Sets the style for every instance and asks the view for a fresh render so the change shows.
     */
    public final void setMode(int m) {
        mode = m;
        mapView.requestRedraw();
    }

    /**
     * Same change with no redraw request; the new mode appears at the next render.
     */
    public final void setModeSilently(int m) {
        mode = m;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Fills the buffer from backgroundRows row by row. Rows below the image's height keep the
     * colour of its last row, because setColor is not called again. Example: a 100-row image on a
     * 160-pixel buffer draws rows 0–99 in their own colours and rows 100–159 in row 99's colour.
     * Without background data the whole area is filled with bgColor.
     */
    private void fillBackground() {
        if (backgroundRows != null) {
            int bgLength = backgroundRows.length;
            for (int row = 0; row < bgLength; row++) {
                canvasGraphics.setColor(backgroundRows[row]);
                canvasGraphics.drawLine(0, row, width, row);
            }
            int y = bgLength;
            while (y < height) {
                canvasGraphics.drawLine(0, y, width, y);
                y++;
            }
        } else {
            canvasGraphics.setColor(bgColor);
            canvasGraphics.fillRect(0, 0, width, height);
        }
    }

    /**
     * Dispatches on entry.kind. Kinds 0–2 draw the heading pointer as a sprite or a vector arrow,
     * 3 a full-screen crosshair, 4 the destination, 5 a ringed arrow, and 6–8 fixed-colour
     * circles; any other kind draws nothing. showHighlight is passed on as drawArrow's shadow
     * flag.
     */
    private void drawMarkers(MapEntry[] entries, int count, boolean showHighlight) {
        // Entries are drawn last to first, so entry 0 ends up on top. Each entry gives x in screenX, y
        // in screenY and heading in degrees in relativeAngle.
        int offset = count - 1;
        while (offset >= 0) {
            MapEntry entry;
            switch ((entry = entries[offset]).kind) {
                case 0:
                    // With sprites, kinds 0 and 1 look the same; only the vector fallback differs,
                    // where kind 1 adds the outline ring.
                    if (pointerSprite != null) {
                        drawPointer(entry.screenX, entry.screenY, entry.relativeAngle, ringImage);
                    } else {
                        drawArrow(pointerColor, entry.screenX, entry.screenY, entry.relativeAngle, false, showHighlight);
                    }
                    break;
                case 1:
                    if (pointerSprite != null) {
                        drawPointer(entry.screenX, entry.screenY, entry.relativeAngle, ringImage);
                    } else {
                        drawArrow(pointerColor, entry.screenX, entry.screenY, entry.relativeAngle, true, showHighlight);
                    }
                    break;
                case 2:
                    // Kind 2 uses the no-position ring image, or a vector arrow in ringColor when
                    // sprites are missing.
                    if (pointerSprite != null) {
                        drawPointer(entry.screenX, entry.screenY, entry.relativeAngle, ringNoPositionImage);
                    } else {
                        drawArrow(ringColor, entry.screenX, entry.screenY, entry.relativeAngle, false, showHighlight);
                    }
                    break;
                case 3:
                    // crosshair with arrow heads at the screen edges
                    canvasGraphics.setColor(pointerColor);
                    // s1 is the margin and the gap, s2 half the box side and s3 the arrow-head
                    // length, all taken from the width. Example: width 240 gives s1 9, s2 20, s3
                    // 16 and half 8, so the box spans screenX±20 and the top arrow head has its
                    // tip at y 9 and its base at y 25.
                    int s1 = width / 25;
                    int s2 = width / 12;
                    int s3 = width / 15;
                    int half = s3 / 2;
                    // Each axis is drawn as three pieces with gaps of s1 around the box edges:
                    // from the arrow heads to just outside the box, across the box interior, and
                    // from the box out to the far arrow heads. With width 240 the vertical line
                    // stops at screenY-29 and starts again at screenY-11.
                    canvasGraphics.drawLine(entry.screenX, s1 + s3 + s1, entry.screenX, entry.screenY - s2 - s1);
                    canvasGraphics.drawLine(entry.screenX, entry.screenY - s2 + s1, entry.screenX, entry.screenY + s2 - s1);
                    canvasGraphics.drawLine(entry.screenX, entry.screenY + s2 + s1, entry.screenX, height - s1 - s3 - s1);
                    canvasGraphics.drawLine(s1 + s3 + s1, entry.screenY, entry.screenX - s2 - s1, entry.screenY);
                    canvasGraphics.drawLine(entry.screenX - s2 + s1, entry.screenY, entry.screenX + s2 - s1, entry.screenY);
                    canvasGraphics.drawLine(entry.screenX + s2 + s1, entry.screenY, width - s1 - s3 - s1, entry.screenY);
                    // Box outline, 2*s2 on each side and centred on the entry.
                    canvasGraphics.drawLine(entry.screenX - s2, entry.screenY - s2, entry.screenX - s2, entry.screenY + s2);
                    canvasGraphics.drawLine(entry.screenX + s2, entry.screenY - s2, entry.screenX + s2, entry.screenY + s2);
                    canvasGraphics.drawLine(entry.screenX - s2, entry.screenY - s2, entry.screenX + s2, entry.screenY - s2);
                    canvasGraphics.drawLine(entry.screenX - s2, entry.screenY + s2, entry.screenX + s2, entry.screenY + s2);
                    // Four arrow heads, each a triangle drawn as three lines, with their tips s1
                    // inside the top, bottom, left and right screen edges and pointing outward.
                    canvasGraphics.drawLine(entry.screenX, s1, entry.screenX + half, s1 + s3);
                    canvasGraphics.drawLine(entry.screenX + half, s1 + s3, entry.screenX - half, s1 + s3);
                    canvasGraphics.drawLine(entry.screenX - half, s1 + s3, entry.screenX, s1);
                    canvasGraphics.drawLine(entry.screenX, height - s1, entry.screenX - half, height - s1 - s3);
                    canvasGraphics.drawLine(entry.screenX - half, height - s1 - s3, entry.screenX + half, height - s1 - s3);
                    canvasGraphics.drawLine(entry.screenX + half, height - s1 - s3, entry.screenX, height - s1);
                    canvasGraphics.drawLine(s1, entry.screenY, s1 + s3, entry.screenY - half);
                    canvasGraphics.drawLine(s1 + s3, entry.screenY - half, s1 + s3, entry.screenY + half);
                    canvasGraphics.drawLine(s1 + s3, entry.screenY + half, s1, entry.screenY);
                    canvasGraphics.drawLine(width - s1, entry.screenY, width - s1 - s3, entry.screenY + half);
                    canvasGraphics.drawLine(width - s1 - s3, entry.screenY + half, width - s1 - s3, entry.screenY - half);
                    canvasGraphics.drawLine(width - s1 - s3, entry.screenY - half, width - s1, entry.screenY);
                    break;
                case 4:
                    // The image is centred by subtracting its half sizes, because anchor 20
                    // (Graphics.TOP | Graphics.LEFT) places its corner. Without the image, a
                    // 22-pixel ring in colorType1 is drawn around the point instead.
                    if (destImage != null) {
                        int px = entry.screenX;
                        int py = entry.screenY;
                        canvasGraphics.drawImage(destImage, px - destHalfW, py - destHalfH, 20);
                    } else {
                        canvasGraphics.setColor(colorType1);
                        drawRing(entry.screenX - 11, entry.screenY - 11, 22);
                    }
                    break;
                case 5:
                    // Kind 5 is always a ringed vector arrow, even when sprites are loaded.
                    drawArrow(pointerColor, entry.screenX, entry.screenY, entry.relativeAngle, true, showHighlight);
                    break;
                case 6:
                    // Kinds 6–8 ignore the theme and use fixed colours; kind 6 is 9 pixels across,
                    // kinds 7 and 8 are 11.
                    drawCircleMarker(entry, 16776960, 9);
                    break;
                case 7:
                    drawCircleMarker(entry, 255, 11);
                    break;
                case 8:
                    drawCircleMarker(entry, 16711680, 11);
                    break;
            }
            offset--;
        }
    }

    /**
     * Draws a disc in a fixed colour, a 60-degree wedge in the given colour, and an outline in
     * that colour. MIDP arcs count degrees counter-clockwise from three o'clock, so a wedge
     * centred on -90 - relativeAngle points to six o'clock at angle 0 and turns clockwise as the
     * angle grows. Example: size 11 gives half 5, so the box starts five pixels up and left of the
     * entry.
     */
    private void drawCircleMarker(MapEntry entry, int color, int size) {
        int half = size / 2;
        canvasGraphics.setColor(8947848);
        canvasGraphics.fillArc(entry.screenX - half, entry.screenY - half, size, size, 0, 360);
        canvasGraphics.setColor(color);
        canvasGraphics.fillArc(entry.screenX - half, entry.screenY - half, size, size, -90 - entry.relativeAngle - 30, 60);
        canvasGraphics.drawArc(entry.screenX - half, entry.screenY - half, size, size, 0, 360);
    }

    /**
     * For each pointer-kind entry (0–2), draws a plain vector arrow in the fixed shadow colour two
     * pixels right and down of it, last to first, with no ring or second shadow.
     */
    private void drawMarkerShadows(MapEntry[] entries, int count) {
        for (int offset = count - 1; offset >= 0; offset--) {
            MapEntry entry = entries[offset];
            switch (entry.kind) {
                case 0:
                case 1:
                case 2:
                    drawArrow(9127187, entry.screenX + 2, entry.screenY + 2, entry.relativeAngle, false, false);
                    break;
            }
        }
    }

    /**
     * Pixel size a marker kind takes up: the sprite's size for kinds 0–2 when sprites are loaded,
     * otherwise 25; 25 for kind 5; and 0 for every other kind, the circles 6–8 included.
     */
    public final int markerSize(byte markerKind) {
        switch (markerKind) {
            case 0:
            case 1:
            case 2:
                if (pointerSprite != null) {
                    return pointerSprite.getSize();
                }
                return 25;
            case 5:
                return 25;
            case 3:
            case 4:
            default:
                return 0;
        }
    }

    /**
     * Draws the shadow sprite two pixels down-right, then the ring image centred on (x, y) with
     * anchor 3 (Graphics.HCENTER | Graphics.VCENTER), then the pointer sprite on top. One pair of
     * sprites serves every entry, so position and heading are set again on each call. Only callers
     * that have checked pointerSprite for null reach this method.
     */
    private void drawPointer(int x, int y, int heading, Image icon) {
        shadowSprite.setRefPixelPosition(x + 2, y + 2);
        shadowSprite.setHeading(heading);
        shadowSprite.paint(canvasGraphics);
        canvasGraphics.drawImage(icon, x, y, 3);
        pointerSprite.setRefPixelPosition(x, y);
        pointerSprite.setHeading(heading);
        pointerSprite.paint(canvasGraphics);
    }

    /**
     * Draws a 22-pixel circle thickened by drawRing, plus a filled 60-degree wedge aimed as in
     * drawCircleMarker. With hasShadow the shape is drawn twice: first in the shadow colour one
     * pixel up-left of centre, then in arrowColor one pixel further up-left, so the shadow shows
     * one pixel down-right. showRing lays a one-pixel ringColor outline over the final shape.
     */
    private void drawArrow(int arrowColor, int x, int y, int heading, boolean showRing, boolean hasShadow) {
        int x1 = 0;
        int y1 = 0;
        // Top-left of the 22-pixel box centred on (x, y).
        int left = x - 11;
        int top = y - 11;
        if (hasShadow) {
            canvasGraphics.setColor(9127187);
            left--;
            top--;
            drawRing(left, top, 22);
            canvasGraphics.fillArc(left, top, 22, 22, -90 - heading - 30, 60);
            left--;
            top--;
            canvasGraphics.setColor(arrowColor);
            drawRing(left, top, 22);
            canvasGraphics.fillArc(left, top, 22, 22, -90 - heading - 30, 60);
            if (showRing) {
                canvasGraphics.setColor(ringColor);
                canvasGraphics.drawArc(left, top, 22, 22, 0, 360);
            }
        } else {
            canvasGraphics.setColor(arrowColor);
            drawRing(left, top, 22);
            canvasGraphics.fillArc(left, top, 22, 22, -90 - heading - 30, 60);
            if (showRing) {
                canvasGraphics.setColor(ringColor);
                canvasGraphics.drawArc(left, top, 22, 22, 0, 360);
            }
        }
    }

    /**
     * Strokes the same circle at the nine offsets of a 3×3 grid, so the outline comes out about
     * three pixels thick and stays centred on the one requested.
     */
    private void drawRing(int x, int y, int diameter) {
        canvasGraphics.drawArc(x, y, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x - 1, y - 1, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x + 1, y + 1, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x + 1, y - 1, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x - 1, y + 1, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x - 1, y, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x + 1, y, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x, y - 1, diameter, diameter, 0, 360);
        canvasGraphics.drawArc(x, y + 1, diameter, diameter, 0, 360);
    }

    /**
     * Records are drawn from last to first. The colour changes only when category or priority
     * differs from the previous record, so it relies on the records being grouped. Each line runs
     * from (screenX1, screenY1) to (screenX2, screenY2).
     */
    private void drawSegments(MapRecord[] records, int count) {
        // Both start at -1, so the first record sets a colour unless it has category and priority
        // -1 itself.
        byte lastClass = -1;
        byte lastPriority = -1;
        int offset = count - 1;
        while (offset >= 0) {
            MapRecord rec = records[offset];
            if (lastClass != rec.category || lastPriority != rec.priority) {
                lastClass = rec.category;
                lastPriority = rec.priority;
                // Categories 1, 3 and 6 have fixed colours. Every other category takes the class
                // colour for priority 0–7, or colour 0 when the priority lies outside that range.
                switch (rec.category) {
                    case 1:
                        canvasGraphics.setColor(colorType1);
                        break;
                    case 3:
                        canvasGraphics.setColor(colorLine);
                        break;
                    case 6:
                        canvasGraphics.setColor(colorType6);
                        break;
                    default:
                        switch (rec.priority) {
                            case 0:
                                canvasGraphics.setColor(colorClass0);
                                break;
                            case 1:
                                canvasGraphics.setColor(colorClass1);
                                break;
                            case 2:
                                canvasGraphics.setColor(colorClass2);
                                break;
                            case 3:
                                canvasGraphics.setColor(colorClass3);
                                break;
                            case 4:
                                canvasGraphics.setColor(colorClass4);
                                break;
                            case 5:
                                canvasGraphics.setColor(colorClass5);
                                break;
                            case 6:
                                canvasGraphics.setColor(colorClass6);
                                break;
                            case 7:
                                canvasGraphics.setColor(colorClass7);
                                break;
                            default:
                                canvasGraphics.setColor(0);
                                break;
                        }
                }
            }
            // The endpoints pass through the shared scratch fields, which hold the last segment
            // drawn once the loop ends.
            segX1 = rec.screenX1;
            segX2 = rec.screenX2;
            segY1 = rec.screenY1;
            segY2 = rec.screenY2;
            canvasGraphics.drawLine(segX1, segY1, segX2, segY2);
            offset--;
        }
    }

    /**
     * Draws only category-3 records, as one-pixel lines in colorLine. With showShadow, each one is
     * first drawn in the shadow colour one pixel up and left, so the line itself covers most of
     * its shadow.
     */
    private void drawTrack(MapRecord[] records, int count, boolean showShadow) {
        int offset;
        if (showShadow) {
            canvasGraphics.setColor(9127187);
            offset = count - 1;
            while (offset >= 0) {
                MapRecord rec;
                if ((rec = records[offset]).category == 3) {
                    canvasGraphics.drawLine(rec.screenX1 - 1, rec.screenY1 - 1, rec.screenX2 - 1, rec.screenY2 - 1);
                }
                offset--;
            }
        }
        canvasGraphics.setColor(colorLine);
        offset = count - 1;
        while (offset >= 0) {
            MapRecord rec;
            if ((rec = records[offset]).category == 3) {
                canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
            }
            offset--;
        }
    }

    /**
     * Draws roads in four passes, each walking the records last to first. Pass 1 draws wide
     * casings and the category-3 lines. Pass 2 draws inner fills for categories 0, 4 and 5. Pass 3
     * draws fills for 1 and 6 with centre lines for 0 and 4, and pass 4 draws centre lines for 1
     * and 6. Each pass sets a colour only when category or priority differs from the last record
     * it handled, and pass 1 caches every wide segment's perpendicular offset in rec.mode and
     * rec.state for the later passes to reuse.
     */
    private void drawRoute(double zoom, MapRecord[] records, int count) {
        // Category-3 lines also write lastClass, so the road record that follows one always resets
        // both colour and width.
        byte lastClass = -1;
        byte lastPriority = -1;
        // The road width and the extra casing on each side; both carry over between records as
        // long as the colour key stays the same.
        double highlightW = -1.0;
        int bevelW = 0;
        int accentW = -1;
        // Casing pass; also caches each segment's perpendicular offsets in rec.mode/rec.state for the later passes.
        for (int offset = count - 1; offset >= 0; offset--) {
            MapRecord rec = records[offset];
            int isType6 = 0;
            int isType1 = 0;
            int isType4 = 0;
            // Cases fall through: category 6 sets all three flags, 1 sets isType1 and isType4, 4
            // sets isType4, and every other category except 3 and 5 reaches default with no flag
            // set. Categories 3 and 5 match their own labels even though those come after default.
            switch (rec.category) {
                case 6:
                    isType6 = 1;
                case 1:
                    isType1 = 1;
                case 4:
                    isType4 = 1;
                default:
                    if (lastClass != rec.category || lastPriority != rec.priority) {
                        lastClass = rec.category;
                        lastPriority = rec.priority;
                        // Categories 1 and 6 get at least 3 pixels. Example: zoom 0.5 and priority
                        // 2 give max(1.9, 8.5) = 8.5, and accentW max(1, (int) 1.7) = 1.
                        highlightW = classWidth(lastPriority, zoom);
                        if (isType1 != 0) {
                            highlightW = Math.max(3.0, highlightW);
                        }
                        // The colour is chosen by priority and then replaced for categories 6, 1
                        // and 4. A priority outside 0–7 keeps the previous colour and accentW,
                        // unless one of those replacements applies.
                        switch (rec.priority) {
                            case 0:
                                canvasGraphics.setColor(colorBand0);
                                accentW = Math.max(1, (int) (highlightW / 3.0));
                                break;
                            case 1:
                                canvasGraphics.setColor(colorBand1);
                                accentW = Math.max(1, (int) (highlightW / 3.0));
                                break;
                            case 2:
                                canvasGraphics.setColor(colorBand2);
                                accentW = Math.max(1, (int) (highlightW / 5.0));
                                break;
                            case 3:
                                canvasGraphics.setColor(colorBand3);
                                accentW = Math.max(1, (int) (highlightW / 5.0));
                                break;
                            case 4:
                                canvasGraphics.setColor(colorBand4);
                                accentW = Math.max(1, (int) (highlightW / 5.0));
                                break;
                            case 5:
                                canvasGraphics.setColor(colorBand5);
                                accentW = Math.max(1, (int) (highlightW / 5.0));
                                break;
                            case 6:
                                canvasGraphics.setColor(colorBand6);
                                accentW = Math.max(1, (int) (highlightW / 5.0));
                                break;
                            case 7:
                                canvasGraphics.setColor(colorBand7);
                                accentW = Math.max(1, (int) (highlightW / 5.0));
                                break;
                            default:
                                break;
                        }
                        if (isType6 != 0) {
                            canvasGraphics.setColor(colorOutlineA);
                        } else if (isType1 != 0) {
                            canvasGraphics.setColor(colorHighlight);
                        } else if (isType4 != 0) {
                            canvasGraphics.setColor(colorOutlineB);
                        }
                    }
                    // Records narrower than 2 pixels get no casing and no cached offsets in this
                    // pass.
                    if (highlightW >= 2.0) {
                        segX1 = rec.screenX1;
                        segX2 = rec.screenX2;
                        segY1 = rec.screenY1;
                        segY2 = rec.screenY2;
                        int dx = segX2 - segX1;
                        int dy = segY2 - segY1;
                        // Half the road width is projected onto the perpendicular (-dy, dx), and
                        // each axis is pushed at least one pixel away from zero before it is
                        // truncated to a byte, so values outside -128..127 wrap. Example:
                        // (0,0)-(10,0) at width 8.5 gives factor 0.425, cDx -0.0 clamped to -1 and
                        // cDy 4.25, so mode is -1 and state is 4.
                        double segLen = Math.sqrt(dx * dx + dy * dy);
                        // For a zero-length segment the factor is infinite and both products are
                        // NaN, which the clamps pass through and the int cast turns into 0; such a
                        // segment is drawn as a disc below.
                        double factor = highlightW / (2.0 * segLen);
                        double cDx = -factor * dy;
                        double cDy = factor * dx;
                        double clampedDx = cDx > 0.0 ? Math.max(cDx, 1.0) : Math.min(cDx, -1.0);
                        double clampedDy = cDy > 0.0 ? Math.max(cDy, 1.0) : Math.min(cDy, -1.0);
                        byte dxByte = (byte) (int) clampedDx;
                        byte dyByte = (byte) (int) clampedDy;
                        rec.mode = dxByte;
                        rec.state = dyByte;
                        byte bevelX;
                        byte bevelY;
                        // A wide accent gets its outer offset recomputed from the full casing
                        // width, while a narrow one just adds accentW to each inner offset.
                        // Continuing the example, accentW 1 gives bevelX -2 and bevelY 5.
                        if (accentW > 2) {
                            double outerFactor = (highlightW + 2 * accentW) / (2.0 * segLen);
                            double outerDx = -outerFactor * dy;
                            double outerDy = outerFactor * dx;
                            double clampedOuterDx = outerDx > 0.0 ? Math.max(outerDx, 1.0) : Math.min(outerDx, -1.0);
                            double clampedOuterDy = outerDy > 0.0 ? Math.max(outerDy, 1.0) : Math.min(outerDy, -1.0);
                            bevelX = (byte) (int) clampedOuterDx;
                            bevelY = (byte) (int) clampedOuterDy;
                        } else {
                            bevelX = (byte) (dxByte + (dxByte > 0 ? accentW : -accentW));
                            bevelY = (byte) (dyByte + (dyByte > 0 ? accentW : -accentW));
                        }
                        // The casing is the road plus one accent on each side, at least 5 pixels;
                        // the example gives max(10, 5) = 10 and half 5.
                        int diameter = Math.max((int) (highlightW + 2 * accentW), 5);
                        int half = diameter / 2;
                        if (segX1 == segX2 && segY1 == segY2) {
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, diameter, diameter, 0, 360);
                        } else {
                            bevelBx = segX1 + bevelX;
                            bevelBy = segY1 + bevelY;
                            bevelAx = segX1 - bevelX;
                            bevelAy = segY1 - bevelY;
                            bevelCx = segX2 + bevelX;
                            bevelCy = segY2 + bevelY;
                            bevelDx = segX2 - bevelX;
                            bevelDy = segY2 - bevelY;
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, diameter, diameter, 0, 360);
                            // The start always gets a round cap; a record with visible set gets
                            // none at its end, so the quad ends flat at segX2.
                            if (!rec.visible) {
                                canvasGraphics.fillArc(segX2 - half, segY2 - half, diameter, diameter, 0, 360);
                            }
                            // Triangles A-B-C and C-A-D together cover the quad between the two
                            // offset lines.
                            canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelBx, bevelBy, bevelCx, bevelCy);
                            canvasGraphics.fillTriangle(bevelCx, bevelCy, bevelAx, bevelAy, bevelDx, bevelDy);
                        }
                    }
                    break;
                case 3:
                    // Category-3 lines are drawn in this first pass, so the road fills of later
                    // passes cover them wherever they cross.
                    if (lastClass != 3) {
                        lastClass = 3;
                        canvasGraphics.setColor(colorLine);
                    }
                    canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                    break;
                case 5:
                    break;
            }
        }
        // Fill pass for categories 0, 4 and 5.
        byte fillClass = -1;
        byte fillPriority = -1;
        for (int offset = count - 1; offset >= 0; offset--) {
            MapRecord rec = records[offset];
            int isType4Or5 = 0;
            int isType4 = 0;
            // Falls through: category 4 sets both flags, 5 sets only isType4Or5, 0 sets neither;
            // all other categories are skipped.
            switch (rec.category) {
                case 4:
                    isType4 = 1;
                case 5:
                    isType4Or5 = 1;
                case 0:
                    if (fillClass != rec.category || fillPriority != rec.priority) {
                        fillClass = rec.category;
                        fillPriority = rec.priority;
                        // applyClassColor sets the class colour and returns the width classWidth
                        // gave pass 1, so the offsets cached there fit. Category 4 then switches
                        // to colorOutlineC when wide or colorOutlineB when not, and category 5
                        // switches to colorOutlineD at a fixed 1.2, which always draws a one-pixel
                        // line.
                        highlightW = applyClassColor(fillPriority, zoom);
                        if (isType4 != 0) {
                            if (highlightW >= 2.0) {
                                canvasGraphics.setColor(colorOutlineC);
                            } else {
                                canvasGraphics.setColor(colorOutlineB);
                            }
                        } else if (isType4Or5 != 0) {
                            canvasGraphics.setColor(colorOutlineD);
                            highlightW = 1.2;
                        }
                    }
                    segX1 = rec.screenX1;
                    segX2 = rec.screenX2;
                    segY1 = rec.screenY1;
                    segY2 = rec.screenY2;
                    // A width of 2 or more fills a quad from the cached offsets, with round caps
                    // at least 3 pixels across. Between 1.5 and 2, four shifted lines make a 2×2
                    // stroke, and anything narrower is a single line. Example: zoom 0.1 and
                    // priority 3 give max(1.9, 1.5) = 1.9, the four-line case, while priorities 0
                    // and 1 never drop below 6.
                    if (highlightW >= 2.0) {
                        byte bevelX = rec.mode;
                        byte bevelY = rec.state;
                        int size = Math.max((int) highlightW, 3);
                        int half = size / 2;
                        if (segX1 == segX2 && segY1 == segY2) {
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, size, size, 0, 360);
                        } else {
                            bevelBx = segX1 + bevelX;
                            bevelBy = segY1 + bevelY;
                            bevelAx = segX1 - bevelX;
                            bevelAy = segY1 - bevelY;
                            bevelCx = segX2 + bevelX;
                            bevelCy = segY2 + bevelY;
                            bevelDx = segX2 - bevelX;
                            bevelDy = segY2 - bevelY;
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, size, size, 0, 360);
                            if (!rec.visible) {
                                canvasGraphics.fillArc(segX2 - half, segY2 - half, size, size, 0, 360);
                            }
                            canvasGraphics.fillTriangle(bevelBx, bevelBy, bevelCx, bevelCy, bevelAx, bevelAy);
                            canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelDx, bevelDy, bevelCx, bevelCy);
                        }
                    } else if (highlightW > 1.5) {
                        canvasGraphics.drawLine(segX1, segY1, segX2, segY2);
                        canvasGraphics.drawLine(segX1 + 1, segY1, segX2 + 1, segY2);
                        canvasGraphics.drawLine(segX1, segY1 + 1, segX2, segY2 + 1);
                        canvasGraphics.drawLine(segX1 + 1, segY1 + 1, segX2 + 1, segY2 + 1);
                    } else {
                        canvasGraphics.drawLine(segX1, segY1, segX2, segY2);
                    }
                    break;
                default:
                    break;
            }
        }
        // Center lines for categories 0 and 4, fills for categories 1 and 6.
        byte topClass = -1;
        byte topPriority = -1;
        for (int offset = count - 1; offset >= 0; offset--) {
            MapRecord rec;
            switch ((rec = records[offset]).category) {
                // Categories 0 and 4 both store topClass 0, so they share one colour key. Only
                // priorities 0 and 1 get a centre line, and continue moves straight on to the next
                // record.
                case 0:
                case 4:
                    switch (rec.priority) {
                        case 0:
                            if (topClass != 0 || topPriority != 0) {
                                topClass = 0;
                                topPriority = 0;
                                canvasGraphics.setColor(colorDash0);
                            }
                            canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                            continue;
                        case 1:
                            if (topClass != 0 || topPriority != 1) {
                                topClass = 0;
                                topPriority = 1;
                                canvasGraphics.setColor(colorDash1);
                            }
                            canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                            continue;
                        default:
                            continue;
                    }
                case 1:
                case 6:
                    // Categories 1 and 6 are refilled in colorType1 or colorType6 at max(3,
                    // classWidth), the same width pass 1 used, so the cached offsets fit.
                    if (topClass != rec.category || topPriority != rec.priority) {
                        topClass = rec.category;
                        topPriority = rec.priority;
                        canvasGraphics.setColor(topClass == 1 ? colorType1 : colorType6);
                        highlightW = Math.max(3.0, classWidth(topPriority, zoom));
                    }
                    segX1 = rec.screenX1;
                    segX2 = rec.screenX2;
                    segY1 = rec.screenY1;
                    segY2 = rec.screenY2;
                    if (highlightW >= 2.0) {
                        byte bevelX = rec.mode;
                        byte bevelY = rec.state;
                        int size = Math.max((int) highlightW, 3);
                        int half = size / 2;
                        // A zero-length segment gets only its disc, and break ends the work for
                        // that record.
                        if (segX1 == segX2 && segY1 == segY2) {
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, size, size, 0, 360);
                            break;
                        }
                        bevelBx = segX1 + bevelX;
                        bevelBy = segY1 + bevelY;
                        bevelAx = segX1 - bevelX;
                        bevelAy = segY1 - bevelY;
                        bevelCx = segX2 + bevelX;
                        bevelCy = segY2 + bevelY;
                        bevelDx = segX2 - bevelX;
                        bevelDy = segY2 - bevelY;
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, size, size, 0, 360);
                        if (!rec.visible) {
                            canvasGraphics.fillArc(segX2 - half, segY2 - half, size, size, 0, 360);
                        }
                        canvasGraphics.fillTriangle(bevelBx, bevelBy, bevelCx, bevelCy, bevelAx, bevelAy);
                        canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelDx, bevelDy, bevelCx, bevelCy);
                        break;
                    }
                    canvasGraphics.drawLine(segX1, segY1, segX2, segY2);
                    canvasGraphics.drawLine(segX1 + 1, segY1, segX2 + 1, segY2);
                    canvasGraphics.drawLine(segX1 + 1, segY1 + 1, segX2 + 1, segY2 + 1);
                    canvasGraphics.drawLine(segX1, segY1 + 1, segX2, segY2 + 1);
                    break;
                default:
                    break;
            }
        }
        // Center lines for categories 1 and 6.
        int centerPriority = -1;
        // The priority alone can serve as the colour key, because only dash colours 0 and 1 are
        // used here.
        for (int offset = count - 1; offset >= 0; offset--) {
            MapRecord rec;
            if ((rec = records[offset]).category == 1 || rec.category == 6) {
                switch (rec.priority) {
                    case 0:
                        if (centerPriority != 0) {
                            centerPriority = 0;
                            canvasGraphics.setColor(colorDash0);
                        }
                        canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                        break;
                    case 1:
                        if (centerPriority != 1) {
                            centerPriority = 1;
                            canvasGraphics.setColor(colorDash1);
                        }
                        canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws cased roads in up to six passes, each last to first: casing shadows (optional),
     * casings in band colours, inner fills in class colours, category-1 shadows (optional),
     * category-1 fills along with centre lines for other priority-0/1 roads, and finally
     * category-1 centre lines. Casing widths come from bandWidth at 30 × zoom and fill widths from
     * classWidth at zoom; category 3 is skipped throughout. Unlike drawRoute, every segment gets
     * both end caps, and setBevelPoints recomputes the corners each time.
     */
    private void drawRouteDetailed(double zoom, MapRecord[] records, int count, boolean showShadow) {
        double scale5 = 30.0 * zoom;
        double scale1 = zoom;
        if (showShadow) {
            for (int offset = count - 1; offset >= 0; offset--) {
                MapRecord rec;
                if ((rec = records[offset]).category != 3) {
                    canvasGraphics.setColor(9127187);
                    // The casing takes the band width or base + pad, whichever is larger; pad
                    // always makes base + pad odd. Example: zoom 0.5 and priority 2 give base
                    // (int) 8.5 = 8, pad 3 and band 15 × 4/5 = 12, so the casing is 12, half is 6
                    // and the shadow shifts by 3.
                    int base = (int) classWidth(rec.priority, scale1);
                    // Priorities 2–7 at their 1.9 floor truncate to 1 and fail this test, so they
                    // get a one-pixel shadow line shifted by one.
                    if (base > 1) {
                        int pad = base / 2 * 2 == base ? 3 : 2;
                        int casing = Math.max((int) bandWidth(rec.priority, scale5), base + pad);
                        int half = casing / 2;
                        // The shadow offset grows with the casing: 2 pixels while half is up to 2,
                        // 3 up to 10, and 4 beyond that.
                        int inset = half > 2 ? (half <= 10 ? 3 : 4) : 2;
                        segX1 = rec.screenX1 + inset;
                        segX2 = rec.screenX2 + inset;
                        segY1 = rec.screenY1 + inset;
                        segY2 = rec.screenY2 + inset;
                        if (segX1 == segX2 && segY1 == segY2) {
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, casing, casing, 0, 360);
                        } else {
                            setBevelPoints(casing);
                            canvasGraphics.fillArc(segX1 - half, segY1 - half, casing, casing, 0, 360);
                            canvasGraphics.fillArc(segX2 - half, segY2 - half, casing, casing, 0, 360);
                            canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelBx, bevelBy, bevelCx, bevelCy);
                            canvasGraphics.fillTriangle(bevelCx, bevelCy, bevelAx, bevelAy, bevelDx, bevelDy);
                        }
                    } else {
                        canvasGraphics.drawLine(rec.screenX1 + 1, rec.screenY1 + 1, rec.screenX2 + 1, rec.screenY2 + 1);
                    }
                }
            }
        }
        // Casings are drawn unshifted at the same size as their shadows, and applyBandColor sets
        // the band colour for each record.
        int offset = count - 1;
        while (offset >= 0) {
            MapRecord rec;
            int base;
            if ((rec = records[offset]).category != 3 && (base = (int) classWidth(rec.priority, scale1)) > 1) {
                int pad = base / 2 * 2 == base ? 3 : 2;
                int casing = Math.max((int) applyBandColor(rec.priority, scale5), base + pad);
                segX1 = rec.screenX1;
                segX2 = rec.screenX2;
                segY1 = rec.screenY1;
                segY2 = rec.screenY2;
                int half = casing / 2;
                if (segX1 == segX2 && segY1 == segY2) {
                    canvasGraphics.fillArc(segX1 - half, segY1 - half, casing, casing, 0, 360);
                } else {
                    setBevelPoints(casing);
                    canvasGraphics.fillArc(segX1 - half, segY1 - half, casing, casing, 0, 360);
                    canvasGraphics.fillArc(segX2 - half, segY2 - half, casing, casing, 0, 360);
                    canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelBx, bevelBy, bevelCx, bevelCy);
                    canvasGraphics.fillTriangle(bevelCx, bevelCy, bevelAx, bevelAy, bevelDx, bevelDy);
                }
            }
            offset--;
        }
        // Inner fills: applyClassColor sets the colour and the width, and a width of 1 or less
        // falls back to a one-pixel line. A priority outside 0–7 sets no colour, so it reuses the
        // previous one.
        offset = count - 1;
        while (offset >= 0) {
            MapRecord rec;
            if ((rec = records[offset]).category != 3) {
                int base = (int) applyClassColor(rec.priority, scale1);
                segX1 = rec.screenX1;
                segX2 = rec.screenX2;
                segY1 = rec.screenY1;
                segY2 = rec.screenY2;
                if (base > 1) {
                    int half = base / 2;
                    if (segX1 == segX2 && segY1 == segY2) {
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, base, base, 0, 360);
                    } else {
                        setBevelPoints(base);
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, base, base, 0, 360);
                        canvasGraphics.fillArc(segX2 - half, segY2 - half, base, base, 0, 360);
                        canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelBx, bevelBy, bevelCx, bevelCy);
                        canvasGraphics.fillTriangle(bevelCx, bevelCy, bevelAx, bevelAy, bevelDx, bevelDy);
                    }
                } else {
                    canvasGraphics.drawLine(segX1, segY1, segX2, segY2);
                }
            }
            offset--;
        }
        // i moves the category-1 fills and centre lines one pixel up-left when shadows are on, so
        // their unshifted shadow shows down-right.
        int i = 0;
        if (showShadow) {
            i = 1;
            canvasGraphics.setColor(9127187);
            for (int i1 = count - 1; i1 >= 0; i1--) {
                MapRecord rec;
                if ((rec = records[i1]).category == 1) {
                    // At least 2 pixels, so even a width truncated from 1.9 is drawn as a filled
                    // shape.
                    int base = Math.max(2, (int) classWidth(rec.priority, scale1));
                    segX1 = rec.screenX1;
                    segX2 = rec.screenX2;
                    segY1 = rec.screenY1;
                    segY2 = rec.screenY2;
                    int half = base / 2;
                    if (segX1 == segX2 && segY1 == segY2) {
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, base, base, 0, 360);
                    } else {
                        setBevelPoints(base);
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, base, base, 0, 360);
                        canvasGraphics.fillArc(segX2 - half, segY2 - half, base, base, 0, 360);
                        canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelBx, bevelBy, bevelCx, bevelCy);
                        canvasGraphics.fillTriangle(bevelCx, bevelCy, bevelAx, bevelAy, bevelDx, bevelDy);
                    }
                }
            }
        }
        offset = count - 1;
        while (offset >= 0) {
            MapRecord rec;
            if ((rec = records[offset]).category != 3) {
                // Category 1 is refilled in colorType1 over its class fill. Other roads get a
                // dash-coloured centre line, for priorities 0 and 1 only.
                if (rec.category == 1) {
                    canvasGraphics.setColor(colorType1);
                    int base = Math.max(2, (int) classWidth(rec.priority, scale1));
                    segX1 = rec.screenX1 - i;
                    segX2 = rec.screenX2 - i;
                    segY1 = rec.screenY1 - i;
                    segY2 = rec.screenY2 - i;
                    int half = base / 2;
                    if (segX1 == segX2 && segY1 == segY2) {
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, base, base, 0, 360);
                    } else {
                        setBevelPoints(base);
                        canvasGraphics.fillArc(segX1 - half, segY1 - half, base, base, 0, 360);
                        canvasGraphics.fillArc(segX2 - half, segY2 - half, base, base, 0, 360);
                        canvasGraphics.fillTriangle(bevelAx, bevelAy, bevelBx, bevelBy, bevelCx, bevelCy);
                        canvasGraphics.fillTriangle(bevelCx, bevelCy, bevelAx, bevelAy, bevelDx, bevelDy);
                    }
                } else {
                    switch (rec.priority) {
                        case 0:
                            canvasGraphics.setColor(colorDash0);
                            canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                            break;
                        case 1:
                            canvasGraphics.setColor(colorDash1);
                            canvasGraphics.drawLine(rec.screenX1, rec.screenY1, rec.screenX2, rec.screenY2);
                            break;
                    }
                }
            }
            offset--;
        }
        // Category-1 centre lines go last, on top of that fill, with the same shift.
        offset = count - 1;
        while (offset >= 0) {
            MapRecord rec;
            if ((rec = records[offset]).category == 1) {
                switch (rec.priority) {
                    case 0:
                        canvasGraphics.setColor(colorDash0);
                        canvasGraphics.drawLine(rec.screenX1 - i, rec.screenY1 - i, rec.screenX2 - i, rec.screenY2 - i);
                        break;
                    case 1:
                        canvasGraphics.setColor(colorDash1);
                        canvasGraphics.drawLine(rec.screenX1 - i, rec.screenY1 - i, rec.screenX2 - i, rec.screenY2 - i);
                        break;
                }
            }
            offset--;
        }
    }

    // Corners of the quad that draws the current segment with the given line width.
    private void setBevelPoints(int lineWidth) {
        // Callers set the scratch endpoints first and draw equal endpoints as a disc instead of
        // calling this. Each offset is half the width along the perpendicular, rounded half away
        // from zero by adding ±0.5 before truncating. Example: (0,0)-(3,4) at width 10 gives
        // perpendicular -4 and 3, so B is (-4,3), A (4,-3), C (-1,7) and D (7,1).
        int dx = segX2 - segX1;
        int dy = segY2 - segY1;
        double segLen = Math.sqrt(dx * dx + dy * dy);
        double perpDx = lineWidth / (2.0 * segLen) * (-dy);
        double perpDy = lineWidth / (2.0 * segLen) * dx;
        // Unlike drawRoute's clamps, this rounding can leave an axis offset at 0, as it does for
        // an axis-aligned segment.
        double roundedDx = perpDx + (perpDx > 0.0 ? 0.5 : -0.5);
        double roundedDy = perpDy + (perpDy > 0.0 ? 0.5 : -0.5);
        int ox = (int) roundedDx;
        int oy = (int) roundedDy;
        bevelBx = segX1 + ox;
        bevelBy = segY1 + oy;
        bevelAx = segX1 - ox;
        bevelAy = segY1 - oy;
        bevelCx = segX2 + ox;
        bevelCy = segY2 + oy;
        bevelDx = segX2 - ox;
        bevelDy = segY2 - oy;
    }

    /**
     * Allocates a new image at the current size, points canvasGraphics at it and paints the
     * background, so the buffer holds at least that until the next render. MIDP's
     * Image.createImage rejects zero or negative sizes, so width and height must both be positive
     * by this point.
     */
    private void createBuffer() {
        buffer = Image.createImage(width, height);
        canvasGraphics = buffer.getGraphics();
        // Reloaded along with each new buffer, since loading depends on height being positive.
        loadBackground();
        fillBackground();
    }

    /**
     * Reads only the leftmost pixel column (x 0, width 1, scanlength 1), one packed ARGB value per
     * image row. With no path or a load failure backgroundRows stays null, and fillBackground uses
     * bgColor.
     */
    private void loadBackground() {
        // Cleared first, so a theme without a background image stops using the previous theme's
        // rows.
        backgroundRows = null;
        if (mapImagePath != null && height > 0) {
            try {
                Image bgImage;
                // Any failure here, including a null image, ends in the catch and leaves the
                // bgColor fallback.
                int imageHeight = (bgImage = ImageCache.getImage(mapImagePath)).getHeight();
                backgroundRows = new int[imageHeight];
                bgImage.getRGB(backgroundRows, 0, 1, 0, 0, 1, imageHeight);
            } catch (Exception e) {
                backgroundRows = null;
            }
        }
    }

    /**
     * Sets the band colour for the priority and returns the casing width, matching bandWidth
     * except that a priority outside 0–7 sets no colour and returns the scale truncated. Example:
     * at scale 15 (zoom 0.5 times 30), priorities 0 and 1 give 18, 3 gives 11.25 and 6 gives 5.
     */
    private final double applyBandColor(int priority, double scale) {
        switch (priority) {
            case 0:
                canvasGraphics.setColor(colorBand0);
                return scale * 6.0 / 5.0;
            case 1:
                canvasGraphics.setColor(colorBand1);
                return scale * 6.0 / 5.0;
            case 2:
                canvasGraphics.setColor(colorBand2);
                return scale * 4.0 / 5.0;
            case 3:
                canvasGraphics.setColor(colorBand3);
                return scale * 3.0 / 4.0;
            case 4:
                canvasGraphics.setColor(colorBand4);
                return scale / 2.0;
            case 5:
                canvasGraphics.setColor(colorBand5);
                return scale / 2.0;
            case 6:
                canvasGraphics.setColor(colorBand6);
                return scale * 2.0 / 6.0;
            case 7:
                canvasGraphics.setColor(colorBand7);
                return scale * 3.0 / 7.0;
            default:
                return (int) scale;
        }
    }

    /**
     * Same widths as applyBandColor without touching the colour, for the shadow pass, which has
     * already set its own colour. Widths shrink as priority rises, except that 7 (3/7 of scale) is
     * wider than 6 (2/6).
     */
    private static final double bandWidth(int priority, double scale) {
        switch (priority) {
            case 0:
                return scale * 6.0 / 5.0;
            case 1:
                return scale * 6.0 / 5.0;
            case 2:
                return scale * 4.0 / 5.0;
            case 3:
                return scale * 3.0 / 4.0;
            case 4:
                return scale / 2.0;
            case 5:
                return scale / 2.0;
            case 6:
                return scale * 2.0 / 6.0;
            case 7:
                return scale * 3.0 / 7.0;
            default:
                return scale;
        }
    }

    /**
     * Sets the class colour and returns the road width: scale times a factor that falls from 20 at
     * priority 0 to 5 at priority 7, with a floor of 6 for priorities 0 and 1 and 1.9 for the
     * rest. Example: zoom 0.5 gives 10 at priority 0 and 2.5 at 7; zoom 0.1 gives 6 and 1.9.
     */
    private final double applyClassColor(int priority, double scale) {
        switch (priority) {
            case 0:
                canvasGraphics.setColor(colorClass0);
                return Math.max(6.0, scale * 20.0);
            case 1:
                canvasGraphics.setColor(colorClass1);
                return Math.max(6.0, scale * 19.0);
            case 2:
                canvasGraphics.setColor(colorClass2);
                return Math.max(1.9, scale * 17.0);
            case 3:
                canvasGraphics.setColor(colorClass3);
                return Math.max(1.9, scale * 15.0);
            case 4:
                canvasGraphics.setColor(colorClass4);
                return Math.max(1.9, scale * 13.0);
            case 5:
                canvasGraphics.setColor(colorClass5);
                return Math.max(1.9, scale * 9.0);
            case 6:
                canvasGraphics.setColor(colorClass6);
                return Math.max(1.9, scale * 6.0);
            case 7:
                canvasGraphics.setColor(colorClass7);
                return Math.max(1.9, scale * 5.0);
            default:
                return scale;
        }
    }

    /**
     * Same widths as applyClassColor without changing the colour, so passes that have already
     * chosen a colour can size records without disturbing it.
     */
    private static final double classWidth(int priority, double scale) {
        switch (priority) {
            case 0:
                return Math.max(6.0, scale * 20.0);
            case 1:
                return Math.max(6.0, scale * 19.0);
            case 2:
                return Math.max(1.9, scale * 17.0);
            case 3:
                return Math.max(1.9, scale * 15.0);
            case 4:
                return Math.max(1.9, scale * 13.0);
            case 5:
                return Math.max(1.9, scale * 9.0);
            case 6:
                return Math.max(1.9, scale * 6.0);
            case 7:
                return Math.max(1.9, scale * 5.0);
            default:
                return scale;
        }
    }

    /**
     * Moves where paint places the buffer; no repaint is requested, so the move shows at the next
     * paint.
     */
    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * Only a real change marks the buffer dirty and resizes the view. The next render rebuilds the
     * buffer, and until then paint keeps copying the old one.
     */
    public final void setSize(int w, int h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            dirty = true;
            mapView.setViewSize(width, height);
        }
    }

    /**
     * Copies the buffer at the origin with anchor 20 (Graphics.TOP | Graphics.LEFT); holding the
     * lock keeps it from copying a frame that render is still drawing.
     */
    public final void paint(Graphics g) {
        synchronized (lock) {
            if (buffer != null) {
                g.drawImage(buffer, originX, originY, 20);
            }
        }
    }

    /**
     * Returns the map area size from the constructor or setSize, not the Canvas's own display
     * size.
     */
    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
