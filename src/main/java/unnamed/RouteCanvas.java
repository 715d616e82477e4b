/*
 * Renders route primitives and position markers into an offscreen image, then copies that image to
 * the screen at an offset. drawFrame takes an ObjectPool of line primitives and GpsFix2 markers.
 * It clears the buffer with a per-row background band or a solid colour, draws the primitives in
 * one of three styles chosen by the static mode, and then draws the markers. setModel copies a
 * MapTheme's colours into fields. drawFrame, setModel and paint all hold one lock while they use
 * the buffer. setSize only marks the buffer dirty, so the next drawFrame rebuilds it at the new
 * size. After each frame the callback runs, or repaint() is requested when there is no callback.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RouteCanvas extends Canvas {
	/**
	 * Run at the end of every drawFrame in place of repaint() when non-null; it is public, so a
	 * caller can replace or clear it at any time.
	 */
	public Runnable callback = null;

	// private variables

	private MapRenderer listener = null;

	/**
	 * Screen position of the buffer's top-left corner, used only by paint; drawing inside the
	 * buffer always starts at (0, 0).
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Offscreen image of width by height pixels; createBuffer replaces it and paint reads it under
	 * the lock.
	 */
	private Image buffer;

	// container dimensions
	public int width, height;

	/**
	 * Set by setSize and cleared inside drawFrame's lock, so a resize reallocates the buffer only
	 * when the next frame is drawn.
	 */
	private boolean dirty = false;
	/**
	 * Guards buffer, graphics and the colour fields so paint never copies a frame that drawFrame
	 * or setModel is still changing.
	 */
	private Object lock = new Object();

	// temporary variables for use by draw*() methods
	private int x1, x2, y1, y2;
	/**
	 * Corners of a filled strip: lx1/ly1 and lx2/ly2 sit at the start point on either side of the
	 * line, and lx3/ly3 and lx4/ly4 sit at the end point; computeCorners or drawRoutes fills them
	 * in before the two fillTriangle calls.
	 */
	private int lx1, lx2, lx3, lx4;
	private int ly1, ly2, ly3, ly4;
	/**
	 * Image for marker type 4; while it is null, a drawn circle is used instead. The half sizes
	 * are cached so the image can be centred on the point.
	 */
	private Image destImage = null;
	private int destHalfWidth;
	private int destHalfHeight;

	/**
	 * Graphics of the current buffer; every draw method writes through it, so createBuffer must
	 * run before any drawing.
	 */
	private Graphics graphics;

	/**
	 * Copy of the centre argument from the last drawFrame, stored after the frame is drawn.
	 */
	public int cursor;

	public double scale;

	/**
	 * Static, so every RouteCanvas shares one mode; 1 selects the guide style until the mode is
	 * changed, and values other than 0 to 2 leave only the background.
	 */
	private static int mode = 1;

	/**
	 * Reads fixed indices from colorValues: 0 to 2 are the basic colours, 3 to 10 the level
	 * colours, 11 to 18 the tier colours, 19 and 20 the edge colours, 21 the pin colour, 22 the
	 * outline colour and 23 to 28 the route colours, so the array needs at least 29 entries. The
	 * background band is reloaded from imageNames[0].
	 */
	public final void setModel(MapTheme model) {
		synchronized (lock) {
			this.model = model;

			final int[] colors = this.model.colorValues;
			backgroundColor = colors[0];
			trackColor      = colors[1];
			accentColor     = colors[2];
			routeColorLight = colors[23];
			routeColorMid   = colors[24];
			markerColor     = colors[25];
			dimColor        = colors[26];
			warnColor       = colors[27];
			flagColor       = colors[28];
			levelColor0     = colors[3];
			levelColor1     = colors[4];
			levelColor2     = colors[5];
			levelColor3     = colors[6];
			levelColor4     = colors[7];
			levelColor5     = colors[8];
			levelColor6     = colors[9];
			levelColor7     = colors[10];
			tierColor0      = colors[11];
			tierColor1      = colors[12];
			tierColor2      = colors[13];
			tierColor3      = colors[14];
			tierColor4      = colors[15];
			tierColor5      = colors[16];
			tierColor6      = colors[17];
			tierColor7      = colors[18];
			edgeColorA      = colors[19];
			edgeColorB      = colors[20];
			pinColor        = colors[21];
			outlineColor    = colors[22];

			backgroundPath  = this.model.imageNames[0];

			loadBackground();
		}
		// Runs after the lock is released, so the listener is not called while the buffer is held.
		listener.requestRedraw();
	}

	/**
	 * Order matters: listener is set before setModel because setModel calls
	 * listener.requestRedraw, and width and height are set first because loadBackground checks
	 * height. setModel loads the band before a buffer exists, and createBuffer in initResources
	 * loads it again.
	 */
	public RouteCanvas(
			Runnable callback, MapRenderer overlay,
			int leftX, int topY, int width, int height,
			MapTheme model
	) {
		this.callback = callback;
		this.listener = overlay;

		this.width = width;
		this.height = height;

		this.offsetX = leftX;
		this.offsetY = topY;

		setModel(model);

		initResources();
	}

	/**
	 * Creates the first buffer, then loads the marker images in sequence. Any failure leaves
	 * pointerSprite null, because it is assigned only after the destination image loads and is
	 * reset in the catch. A non-null pointerSprite therefore means the shadow sprite and both ring
	 * images also loaded. Finally the listener receives the size and this canvas as an overlay.
	 */
	private void initResources() {
		createBuffer();
		dirty = false;
		try {
			destImage = ImageCache.loadImage("/destination_reached.png");
			destHalfWidth = destImage.getWidth() / 2;
			destHalfHeight = destImage.getHeight() / 2;

			Image pointerImg = ImageCache.loadImage("/ccp_pointer.png");
			pointerSprite = new CompassSprite(pointerImg, pointerImg.getHeight());
			Image shadowImg = ImageCache.loadImage("/ccp_dropshadow.png");
			shadowSprite = new CompassSprite(shadowImg, shadowImg.getHeight());
			ringNoPositionImage = ImageCache.loadImage("/ccp_ring_no_position.png");
			ringImage = ImageCache.loadImage("/ccp_ring.png");
		} catch (Exception e) {
			// Ring images loaded before the failure are harmless: they are only drawn when
			// pointerSprite is non-null.
			pointerSprite = null;
		}
		listener.setTarget(width, height);
		listener.addOverlay(this);
	}

	/**
	 * Draws primitives 0 to slotCount-1 and markers 0 to recordIndex-1 from the pool. All buffer
	 * work happens under the lock. cursor and scale are updated after the lock is released, just
	 * before the callback or the repaint.
	 */
	public final void drawFrame(
			double scale, int centre,
			int pointerAngle, ObjectPool objPool
	) {
		// retrieve objects to draw from the pool
		final Primitive[] draws = objPool.slots;
		final int preamp = objPool.slotCount;
		final GpsFix2[] fixes = objPool.records;
		final int markcnt = objPool.recordIndex;

		synchronized (lock) {
			// erase buffer when instructed to resize
			if (dirty) {
				// Cleared before createBuffer, so a resize arriving while this frame draws marks
				// the buffer dirty again for the next frame.
				dirty = false;
				createBuffer();
			}

			// The whole buffer is repainted every frame; nothing from the previous frame survives.
			clearBackground();

			switch (mode) {
				case MODE_ROUTE_OVERVIEW:
					drawSegments(draws, preamp);
					drawMarkers(fixes, markcnt, false);
					break;
				case MODE_ROUTE_GUIDE:
					drawRoutes(scale, draws, preamp);
					drawMarkers(fixes, markcnt, false);
					break;
				case MODE_ROUTE_NAVIGATE:
					// Navigation style: outlined track first, then marker shadows (only when the
					// sprites loaded), then outlined routes, then markers drawn with outlines, so
					// later layers cover earlier ones.
					drawTrack(draws, preamp, true);
					if (pointerSprite != null) {
						drawShadows(fixes, markcnt);
					}
					drawRoutesWithOutline(scale, draws, preamp, true);
					drawMarkers(fixes, markcnt, true);
					break;
				default:
					break;
			}
		}

		// update associated values

		cursor = centre;
		this.scale = scale;

		// With a callback the caller decides when to show the frame; without one the Canvas
		// schedules its own paint.
		if (callback != null) {
			callback.run();
		} else {
			repaint();
		}
	}

	/**
	 * Writes the shared static mode, so every instance changes, then asks the listener for a new
	 * frame.
	 */
	public final void setMode(int mode) {
		this.mode = mode;

		// force a redraw
		listener.requestRedraw();
	}

	/**
	 * Sets the drawing mode to the specified mode without forcing a redraw.
	 */
	public final void setModeSilently(int mode) {
		this.mode = mode;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Each band row y sets the colour of screen row y. Rows below the band reuse the last colour
	 * set. For example, a 100-row band on a 320-pixel buffer paints rows 100 to 319 in row 99's
	 * colour. Rows of a band taller than the buffer fall outside the image and are clipped. Per
	 * MIDP, setColor ignores the alpha byte that getRGB returned.
	 */
	private void clearBackground() {
		if (backgroundRows != null) {
			int bh = backgroundRows.length;
			int y;
			for (y = 0; y < bh; ++y) {
				graphics.setColor(backgroundRows[y]);
				graphics.drawLine(0, y, width, y);
			}
			// repeat last row for remainder (bottom)
			for (; y < height; ++y) {
				graphics.drawLine(0, y, width, y);
			}
		} else {
			// solid background fallback when no band image is available
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, width, height);
		}
	}

	/**
	 * Walks the list from last to first, so record 0 is painted last and sits on top. Types 0 to 2
	 * use the compass sprite with a ring when it loaded, and otherwise a drawn circle. Type 3 is a
	 * full-screen crosshair, type 4 the destination image, type 5 a drawn circle, and types 6 to 8
	 * heading sectors; any other type draws nothing. outline affects only the drawn circles.
	 */
	private void drawMarkers(GpsFix2[] fixes, int size, boolean outline) {
		// iterate backwards through the marker list
		for (int i = size - 1; i >= 0; --i) {
			GpsFix2 mark = fixes[i];
			switch(mark.type) {
				case 0:
					if (pointerSprite != null) {
						drawPointerAt(mark.x, mark.y, mark.heading, ringImage);
					} else {
						// fall back to a drawn marker ring
						drawMarkerCircle(pinColor, mark.x, mark.y, mark.heading, false, outline);
					}
					break;
				case 1:
					if (pointerSprite != null) {
						drawPointerAt(mark.x, mark.y, mark.heading, ringImage);
					} else {
						// Type 1 differs from type 0 only in this fallback, where centered adds
						// the thin outline ring.
						drawMarkerCircle(pinColor, mark.x, mark.y, mark.heading, true, outline);
					}
					break;
				case 2:
					if (pointerSprite != null) {
						drawPointerAt(mark.x, mark.y, mark.heading, ringNoPositionImage);
					} else {
						// fall back to a drawn marker ring
						drawMarkerCircle(outlineColor, mark.x, mark.y, mark.heading, false, outline);
					}
					break;

				// Worked sizes for a 240-pixel-wide buffer: outerThickness 9, arrowSize 16,
				// arrowCentre 8 and innerRadius 20.
				case 3:
					// draw a crosshair that spans across the entire screen

					// set colour
					graphics.setColor(pinColor);

					// derived values
					int outerThickness = width / 25;
					int arrowSize = width / 15;
					int arrowCentre = arrowSize / 2;
					int innerRadius = width / 12;

					// vertical lines
					// north
					graphics.drawLine(mark.x, 2 * outerThickness + arrowSize, mark.x, mark.y - outerThickness - innerRadius);
					// Middle segment inside the box, ending outerThickness short of the box edge.
					// The outer line stops outerThickness outside the box, so at width 240 the
					// gaps are mark.y-29 to -20 and -20 to -11.
					graphics.drawLine(mark.x, mark.y - innerRadius + outerThickness, mark.x, mark.y + innerRadius - outerThickness);
					// south
					graphics.drawLine(mark.x, mark.y + outerThickness + innerRadius, mark.x, height - 2 * outerThickness - arrowSize);

					// horizontal lines
					// west
					graphics.drawLine(2 * outerThickness + arrowSize, mark.y, mark.x - outerThickness - innerRadius, mark.y);
					graphics.drawLine(mark.x - innerRadius + outerThickness, mark.y, mark.x + innerRadius - outerThickness, mark.y);
					// east
					graphics.drawLine(mark.x + outerThickness + innerRadius, mark.y, width - 2 * outerThickness - arrowSize, mark.y);

					// box around the centre: 4x line
					graphics.drawLine(mark.x - innerRadius, mark.y - innerRadius, mark.x - innerRadius, mark.y + innerRadius);
					graphics.drawLine(mark.x + innerRadius, mark.y - innerRadius, mark.x + innerRadius, mark.y + innerRadius);
					graphics.drawLine(mark.x - innerRadius, mark.y - innerRadius, mark.x + innerRadius, mark.y - innerRadius);
					graphics.drawLine(mark.x - innerRadius, mark.y + innerRadius, mark.x + innerRadius, mark.y + innerRadius);

					// arrow heads: 3x line each
					// north
					graphics.drawLine(mark.x, outerThickness, mark.x + arrowCentre, outerThickness + arrowSize);
					graphics.drawLine(mark.x + arrowCentre, outerThickness + arrowSize, mark.x - arrowCentre, outerThickness + arrowSize);
					graphics.drawLine(mark.x - arrowCentre, outerThickness + arrowSize, mark.x, outerThickness);
					// south
					graphics.drawLine(mark.x, height - outerThickness, mark.x - arrowCentre, height - outerThickness - arrowSize);
					graphics.drawLine(mark.x - arrowCentre, height - outerThickness - arrowSize, mark.x + arrowCentre, height - outerThickness - arrowSize);
					graphics.drawLine(mark.x + arrowCentre, height - outerThickness - arrowSize, mark.x, height - outerThickness);
					// west
					graphics.drawLine(outerThickness, mark.y, outerThickness + arrowSize, mark.y - arrowCentre);
					graphics.drawLine(outerThickness + arrowSize, mark.y - arrowCentre, outerThickness + arrowSize, mark.y + arrowCentre);
					graphics.drawLine(outerThickness + arrowSize, mark.y + arrowCentre, outerThickness, mark.y);
					// east
					graphics.drawLine(width - outerThickness, mark.y, width - outerThickness - arrowSize, mark.y + arrowCentre);
					graphics.drawLine(width - outerThickness - arrowSize, mark.y + arrowCentre, width - outerThickness - arrowSize, mark.y - arrowCentre);
					graphics.drawLine(width - outerThickness - arrowSize, mark.y - arrowCentre, width - outerThickness, mark.y);
					break;

				case 4:
					if (destImage != null) {
						// The cached half sizes centre the image on the point.
						int x = mark.x;
						int y = mark.y;
						graphics.drawImage(destImage,
							x - destHalfWidth, y - destHalfHeight, Graphics.TOP | Graphics.LEFT);
					} else {
						// fall back to drawing a thick circle
						graphics.setColor(accentColor);
						int x1 = 0, y1 = 0;
						// Diameter 22 with the corner at mark-11 centres the fallback circle on
						// the point.
						drawThickCircle(mark.x - 11, mark.y - 11, 22);
					}
					break;

				case 5:
					drawMarkerCircle(pinColor, mark.x, mark.y, mark.heading, true, outline);
					break;

					// draw yellow sector on a grey disc
				case 6:
					drawSector(mark, 0xffff00, 9);
					break;

					// draw blue sector on a grey disc
				case 7:
					drawSector(mark, 0x0000ff, 11);
					break;

					// draw red sector on a grey disc
				case 8:
					drawSector(mark, 0xff0000, 11);
					break;

					// unhandled
				default:
					break;
			}
		}
	}

	/**
	 * Fills a grey disc of diameter size, then a wedge in color, then outlines the whole disc in
	 * color. RADIUS is the wedge's angular span in degrees, centred on -90 - heading in MIDP arc
	 * angles (0 at three o'clock, counter-clockwise positive). Heading 0 gives an arc from -120 to
	 * -60. HALF_SIZE truncates, so size 9 gives a box from x-4 to x+5.
	 */
	private void drawSector(GpsFix2 fix, int color, int size) {
		final int RADIUS = 60;
		final int HALF_SIZE = size / 2;

		graphics.setColor(0x888888);
		graphics.fillArc(
				fix.x - HALF_SIZE, fix.y - HALF_SIZE,
				size, size, 0, 360
		);
		graphics.setColor(color);
		graphics.fillArc(
				fix.x - HALF_SIZE, fix.y - HALF_SIZE, size, size,
				-90 - fix.heading - (RADIUS / 2), RADIUS
		);
		graphics.drawArc(
				fix.x - HALF_SIZE, fix.y - HALF_SIZE,
				size, size, 0, 360
		);
	}

	/** Draws marker shadows for marker types 0 to 2. */
	private void drawShadows(GpsFix2[] fixes, int count) {
		// Called from drawFrame only when pointerSprite loaded. Each circle is offset (2, 2) in
		// the fixed outline colour, with no centre ring and no outline.
		for (int i = count - 1; i >= 0; --i) {
			GpsFix2 mark = fixes[i];
			switch (mark.type) {
				case 0:
				case 1:
				case 2:
					drawMarkerCircle(0x8B4513, mark.x + 2, mark.y + 2, mark.heading, false, false);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Values of the shared mode, matched by the switch in drawFrame.
	 */
	private static final int MODE_ROUTE_OVERVIEW = 0;
	private static final int MODE_ROUTE_GUIDE    = 1;
	private static final int MODE_ROUTE_NAVIGATE = 2;

	/** Returns the pointer size for the given marker type. */
	public final int getPointerSize(byte type) {
		// Types 0 to 2 report the sprite's angle field when the sprite loaded and 25 otherwise;
		// type 5 always reports 25; types 3, 4 and unknown types report 0.
		switch (type) {
			case 0:
				return pointerSprite != null ? pointerSprite.angle : 25;
			case 1:
				return pointerSprite != null ? pointerSprite.angle : 25;
			case 2:
				return pointerSprite != null ? pointerSprite.angle : 25;
			case 3:
				return 0;
			case 4:
				return 0;
			case 5:
				return 25;
			default:
				return 0;
		}
	}

	/**
	 * Paints the shadow sprite two pixels down-right, then the ring, then the pointer, so the
	 * pointer is on top. Callers check only pointerSprite; initResources ensures the shadow and
	 * rings are loaded whenever it is set.
	 */
	private void drawPointerAt(int x, int y, int heading, Image ring) {
		// shadow, offset by two pixels
		shadowSprite.setRefPixelPosition(x + 2, y + 2);
		shadowSprite.setHeading(heading);
		shadowSprite.paint(graphics);
		// ring at exact GPS point
		graphics.drawImage(ring, x, y, Graphics.HCENTER | Graphics.VCENTER);
		// colored pointer centred at the exact GPS point
		pointerSprite.setRefPixelPosition(x, y);
		pointerSprite.setHeading(heading);
		pointerSprite.paint(graphics);
	}

	/** Draws a thick marker ring at the given coordinates with a direction sector. */
	private void drawMarkerCircle(int color, int x, int y, int heading, boolean centered, boolean drawOutline) {
		final int ARROW_ANGLE = 60;
		int size = 22;
		int x1 = 0;
		int y1 = 0;
		x1 = x - size / 2;
		y1 = y - size / 2;
		if (drawOutline) {
			graphics.setColor(0x8B4513);
			x1 -= 1; y1 -= 1;
			drawThickCircle(x1, y1, size);
			graphics.fillArc(x1, y1, size, size, -90 - heading - ARROW_ANGLE / 2, ARROW_ANGLE);
			x1 -= 1; y1 -= 1;
			graphics.setColor(color);
			drawThickCircle(x1, y1, size);
			graphics.fillArc(x1, y1, size, size, -90 - heading - ARROW_ANGLE / 2, ARROW_ANGLE);
			// Drawn last in the outline colour so the ring lies over both the circle and the
			// wedge.
			if (centered) {
				// thin outline ring on top
				graphics.setColor(outlineColor);
				graphics.drawArc(x1, y1, size, size, 0, 360);
			}
		} else {
			graphics.setColor(color);
			drawThickCircle(x1, y1, size);
			graphics.fillArc(x1, y1, size, size, -90 - heading - ARROW_ANGLE / 2, ARROW_ANGLE);
			if (centered) {
				// thin outline ring on top
				graphics.setColor(outlineColor);
				graphics.drawArc(x1, y1, size, size, 0, 360);
			}
		}
	}

	/** Draws a thick circle outline by stacking 9-neighbor offsets. */
	private void drawThickCircle(int x, int y, int diameter) {
		graphics.drawArc(x,     y,     diameter, diameter, 0, 360);
		graphics.drawArc(x - 1, y - 1, diameter, diameter, 0, 360);
		graphics.drawArc(x + 1, y + 1, diameter, diameter, 0, 360);
		graphics.drawArc(x + 1, y - 1, diameter, diameter, 0, 360);
		graphics.drawArc(x - 1, y + 1, diameter, diameter, 0, 360);
		graphics.drawArc(x - 1, y,     diameter, diameter, 0, 360);
		graphics.drawArc(x + 1, y,     diameter, diameter, 0, 360);
		graphics.drawArc(x,     y - 1, diameter, diameter, 0, 360);
		graphics.drawArc(x,     y + 1, diameter, diameter, 0, 360);
	}

	/**
	 * Overview style: every primitive becomes a one-pixel line, walked from last to first. Colour
	 * changes only when kind or tier differs from the previous primitive, so runs of equal kind
	 * and tier share one setColor. Kind 1 uses the accent colour, kind 3 the track colour and kind
	 * 6 the warning colour. Other kinds use the level colour of their tier, and tiers outside 0 to
	 * 7 use 0.
	 */
	private void drawSegments(Primitive[] draws, int preamp) {
		byte lastType = -1;
		byte lastTier = -1;
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			if (lastType != dr.kind || lastTier != dr.tier) {
				lastType = dr.kind;
				lastTier = dr.tier;
				switch (dr.kind) {
					case 1: graphics.setColor(accentColor); break;
					case 3: graphics.setColor(trackColor); break;
					case 6: graphics.setColor(warnColor); break;
					default:
						switch (dr.tier) {
							case 0: graphics.setColor(levelColor0); break;
							case 1: graphics.setColor(levelColor1); break;
							case 2: graphics.setColor(levelColor2); break;
							case 3: graphics.setColor(levelColor3); break;
							case 4: graphics.setColor(levelColor4); break;
							case 5: graphics.setColor(levelColor5); break;
							case 6: graphics.setColor(levelColor6); break;
							case 7: graphics.setColor(levelColor7); break;
							default: graphics.setColor(0);
						}
						break;
				}
			}
			// Uses the shared x1..y2 fields in the same way as the other draw passes.
			x1 = dr.startX;
			x2 = dr.endX;
			y1 = dr.startY;
			y2 = dr.endY;
			graphics.drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * Sets the tier colour as a side effect and returns a scaled outline width. For example,
	 * MIN_SIZE 15 at tier 3 gives 11.25. An unknown tier leaves the colour unchanged and returns
	 * minSize truncated to a whole number.
	 */
	private final double applyTierColor(int tier, double minSize) {
		switch (tier) {
			case 0: graphics.setColor(tierColor0); return minSize*6/5;
			case 1: graphics.setColor(tierColor1); return minSize*6/5;
			case 2: graphics.setColor(tierColor2); return minSize*4/5;
			case 3: graphics.setColor(tierColor3); return minSize*3/4;
			case 4: graphics.setColor(tierColor4); return minSize/2;
			case 5: graphics.setColor(tierColor5); return minSize/2;
			case 6: graphics.setColor(tierColor6); return minSize*2/6;
			case 7: graphics.setColor(tierColor7); return minSize*3/7;
		}
		return (int)minSize;
	}

	/**
	 * The same factors as applyTierColor without touching the colour; tiers 0 and 1 widen by 6/5,
	 * tier 4 halves, and an unknown tier returns minSize unchanged.
	 */
	private static final double scaleByTier(int tier, double minSize) {
		switch (tier) {
			case 0: return minSize*6/5;
			case 1: return minSize*6/5;
			case 2: return minSize*4/5;
			case 3: return minSize*3/4;
			case 4: return minSize/2;
			case 5: return minSize/2;
			case 6: return minSize*2/6;
			case 7: return minSize*3/7;
		}
		return minSize;
	}

	/**
	 * Sets the level colour and returns max(floor, factor * minSize). The floor is 6.0 for levels
	 * 0 and 1 and 1.9 above them. With minSize 0.2, level 2 gives max(1.9, 3.4) = 3.4 and level 7
	 * gives max(1.9, 1.0) = 1.9. An unknown level keeps the colour and returns minSize.
	 */
	private final double applyLevelColor(int level, double minSize) {
		final double LVE0 = 6.0, LVE1 = 6.0, LVE2 = 1.9, LVE3 = 1.9, LVE4 = 1.9, LVE5 = 1.9, LVE6 = 1.9, LVE7 = 1.9;
		switch (level) {
			case 0: graphics.setColor(levelColor0); return Math.max(LVE0, 20*minSize);
			case 1: graphics.setColor(levelColor1); return Math.max(LVE1, 19*minSize);
			case 2: graphics.setColor(levelColor2); return Math.max(LVE2, 17*minSize);
			case 3: graphics.setColor(levelColor3); return Math.max(LVE3, 15*minSize);
			case 4: graphics.setColor(levelColor4); return Math.max(LVE4, 13*minSize);
			case 5: graphics.setColor(levelColor5); return Math.max(LVE5, 9*minSize);
			case 6: graphics.setColor(levelColor6); return Math.max(LVE6, 6*minSize);
			case 7: graphics.setColor(levelColor7); return Math.max(LVE7, 5*minSize);
		}
		return minSize;
	}

	/**
	 * Same widths as applyLevelColor without setting a colour, for passes that choose their colour
	 * separately.
	 */
	private static final double scaleByLevel(int level, double minSize) {
		final double LVE0 = 6.0, LVE1 = 6.0, LVE2 = 1.9, LVE3 = 1.9, LVE4 = 1.9, LVE5 = 1.9, LVE6 = 1.9, LVE7 = 1.9;
		switch (level) {
			case 0: return Math.max(LVE0, 20*minSize);
			case 1: return Math.max(LVE1, 19*minSize);
			case 2: return Math.max(LVE2, 17*minSize);
			case 3: return Math.max(LVE3, 15*minSize);
			case 4: return Math.max(LVE4, 13*minSize);
			case 5: return Math.max(LVE5, 9*minSize);
			case 6: return Math.max(LVE6, 6*minSize);
			case 7: return Math.max(LVE7, 5*minSize);
		}
		return minSize;
	}

	/**
	 * Draws only kind 3 primitives. The outline pass runs over all of them first, one pixel
	 * up-left, so the coloured track drawn afterwards never lies under an outline.
	 */
	private void drawTrack(Primitive[] draws, int preamp, boolean outline) {
		// dark outline (navigation mode only)
		if (outline) {
			graphics.setColor(0x8B4513);
			for (int d = preamp - 1; d >= 0; d--) {
				Primitive dr = draws[d];
				if (dr.kind != 3) continue;
				graphics.drawLine(dr.startX - 1, dr.startY - 1, dr.endX - 1, dr.endY - 1);
			}
		}
		// coloured track
		graphics.setColor(trackColor);
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			if (dr.kind != 3) continue;
			graphics.drawLine(dr.startX, dr.startY, dr.endX, dr.endY);
		}
	}

	/**
	 * Guide style in four passes by z-order. Pass 1 draws widened outlines for every kind except
	 * 5, draws kind 3 as plain track lines, and stores each strip's perpendicular offset in perpX
	 * and perpY. Passes 2 and 3 reuse those offsets, so pass 1 must run first. The local width is
	 * a stroke width and hides the canvas width field.
	 */
	private void drawRoutes(double scaleFactor, Primitive[] draws, int preamp) {
		byte lastType = -1;
		byte lastTier = -1;
		double width = -1;
		int size = -1;
		// Pass 1: outlines (lowest z-order)
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			// Flags overlap: kind 6 counts as warning and accent, and kinds 1, 4 and 6 all count
			// as walking. The colour checks below test the narrowest flag first.
			boolean isWarn = dr.kind == 6;
			boolean isAccent = dr.kind == 1 || isWarn;
			boolean isWalking = dr.kind == 4 || isAccent;
			boolean isCar = dr.kind == 5;
			if (isCar) continue;
			// Kind 3 sets lastType, so the next other primitive always reselects its colour.
			if (dr.kind == 3) {
				if (lastType != 3) {
					lastType = 3;
					graphics.setColor(trackColor);
				}
				graphics.drawLine(dr.startX, dr.startY, dr.endX, dr.endY);
				continue;
			}
			if (lastType != dr.kind || lastTier != dr.tier) {
				lastType = dr.kind;
				lastTier = dr.tier;
				// size is the outline's extra thickness on each side: width/3 for tiers 0 and 1,
				// width/5 otherwise, at least 1. With scaleFactor 0.4, tier 0 gives width 8 and
				// size 2, and tier 4 gives width 5.2 and size 1. An unknown tier keeps the
				// previous size.
				width = scaleByLevel(lastTier, scaleFactor);
				if (isAccent) {
					width = Math.max(3.0, width);
				}
				switch (dr.tier) {
					case 0:
						graphics.setColor(tierColor0);
						size = Math.max(1, (int)(width / 3));
						break;
					case 1:
						graphics.setColor(tierColor1);
						size = Math.max(1, (int)(width / 3));
						break;
					case 2:
						graphics.setColor(tierColor2);
						size = Math.max(1, (int)(width / 5));
						break;
					case 3:
						graphics.setColor(tierColor3);
						size = Math.max(1, (int)(width / 5));
						break;
					case 4:
						graphics.setColor(tierColor4);
						size = Math.max(1, (int)(width / 5));
						break;
					case 5:
						graphics.setColor(tierColor5);
						size = Math.max(1, (int)(width / 5));
						break;
					case 6:
						graphics.setColor(tierColor6);
						size = Math.max(1, (int)(width / 5));
						break;
					case 7:
						graphics.setColor(tierColor7);
						size = Math.max(1, (int)(width / 5));
						break;
				}
				if (isWarn) graphics.setColor(flagColor);
				else
				if (isAccent) graphics.setColor(routeColorLight);
				else
				if (isWalking) graphics.setColor(routeColorMid);
			}
			// Narrow strips get no outline and keep whatever perpX and perpY they held.
			if (width < 2.0) continue;
			x1 = dr.startX;
			x2 = dr.endX;
			y1 = dr.startY;
			y2 = dr.endY;
			int dx = x2 - x1, dy = y2 - y1;
			// For a zero-length segment, half becomes infinite and the products NaN. The int cast
			// turns NaN into 0, and the dot branch below draws a disc instead.
			double length = Math.sqrt((double)(dx * dx + dy * dy));
			// half-width perpendicular of the fill
			double half = width / (2.0 * length);
			double normX = -half * dy;
			double normY = half * dx;
			// Keeps each offset at least one pixel in magnitude. Zero goes negative, so a
			// horizontal segment from (0,0) to (10,0) at width 4 gets perpX -1 and perpY 2.
			double perpX = normX > 0 ? Math.max(normX, 1) : Math.min(normX, -1);
			double perpY = normY > 0 ? Math.max(normY, 1) : Math.min(normY, -1);
			byte perpX_b = (byte)(int)perpX, perpY_b = (byte)(int)perpY;
			dr.perpX = perpX_b;
			dr.perpY = perpY_b;
			byte perpX_b_out, perpY_b_out;
			// Wider outlines recompute the offset for width + 2*size. Otherwise size is added to
			// the fill offset's magnitude, so width 8 with size 2 turns an offset of 2 into 4.
			if (size > 2) {
				// outline half-width perpendicular: (width+2*size)
				double half2 = (width + 2 * size) / (2.0 * length);
				double normX2 = -half2 * dy;
				double normY2 = half2 * dx;
				double perpX_out = normX2 > 0 ? Math.max(normX2, 1) : Math.min(normX2, -1);
				double perpY_out = normY2 > 0 ? Math.max(normY2, 1) : Math.min(normY2, -1);
				perpX_b_out = (byte)(int)perpX_out;
				perpY_b_out = (byte)(int)perpY_out;
			} else {
				perpX_b_out = (byte)(perpX_b + (perpX_b > 0 ? size : -size));
				perpY_b_out = (byte)(perpY_b + (perpY_b > 0 ? size : -size));
			}
			// Round caps are at least 5 pixels across; offset centres them on the end points.
			int arcSize = Math.max((int)(width + 2*size), 5);
			int offset = arcSize / 2;
			// Dot case — just fill an arc
			if (x1 == x2 && y1 == y2) {
				graphics.fillArc(x1 - offset, y1 - offset, arcSize, arcSize, 0, 360);
				continue;
			}
			lx2 = (x1 + perpX_b_out);
			ly2 = (y1 + perpY_b_out);
			lx1 = (x1 - perpX_b_out);
			ly1 = (y1 - perpY_b_out);
			lx4 = (x2 + perpX_b_out);
			ly4 = (y2 + perpY_b_out);
			lx3 = (x2 - perpX_b_out);
			ly3 = (y2 - perpY_b_out);
			graphics.fillArc(x1 - offset, y1 - offset, arcSize, arcSize, 0, 360);
			// Flat primitives get no end cap, so the strip stops square at the end point.
			if (!dr.flat) graphics.fillArc(x2 - offset, y2 - offset, arcSize, arcSize, 0, 360);
			// The two triangles split the quad lx1, lx2, lx4, lx3 along its lx1 to lx4 diagonal.
			graphics.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
			graphics.fillTriangle(lx4, ly4, lx1, ly1, lx3, ly3);
		}
		// Pass 2: fill (middle z-order)
		lastType = -1;
		lastTier = -1;
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			boolean isWalking = dr.kind == 4;
			boolean isUnloadedCar = dr.kind == 5;
			// This pass fills kinds 0, 4 and 5 only.
			if ((!isWalking && !isUnloadedCar && dr.kind != 0)) continue;
			if (lastType != dr.kind || lastTier != dr.tier) {
				lastType = dr.kind;
				lastTier = dr.tier;
				width = applyLevelColor(lastTier, scaleFactor);
				// Kind 4 takes the marker colour when wide enough for a strip and the mid route
				// colour when drawn as lines. Kind 5 is forced to width 1.2, a single dim line.
				if (isWalking) {
					if (width >= 2.0) {
						graphics.setColor(markerColor);
					} else {
						graphics.setColor(routeColorMid);
					}
				} else if (isUnloadedCar) {
					graphics.setColor(dimColor);
					width = 1.2;
				}
			}
			x1 = dr.startX;
			x2 = dr.endX;
			y1 = dr.startY;
			y2 = dr.endY;
			// Strips of width 2 or more reuse the offsets stored in pass 1. Widths between 1.5 and
			// 2 draw four shifted lines, a 2 by 2 pixel stroke, and thinner widths draw one line.
			if (width >= 2.0) {
				byte perpX_b = dr.perpX, perpY_b = dr.perpY;
				int arcSize = Math.max((int)width, 3);
				int offset = arcSize / 2;
				// Dot case — just fill an arc
				if (x1 == x2 && y1 == y2) {
					graphics.fillArc(x1 - offset, y1 - offset, arcSize, arcSize, 0, 360);
					continue;
				}
				lx2 = (x1 + perpX_b);
				ly2 = (y1 + perpY_b);
				lx1 = (x1 - perpX_b);
				ly1 = (y1 - perpY_b);
				lx4 = (x2 + perpX_b);
				ly4 = (y2 + perpY_b);
				lx3 = (x2 - perpX_b);
				ly3 = (y2 - perpY_b);
				graphics.fillArc(x1 - offset, y1 - offset, arcSize, arcSize, 0, 360);
				if (!dr.flat) graphics.fillArc(x2 - offset, y2 - offset, arcSize, arcSize, 0, 360);
				graphics.fillTriangle(lx2, ly2, lx4, ly4, lx1, ly1);
				graphics.fillTriangle(lx1, ly1, lx3, ly3, lx4, ly4);
			} else if (width > 1.5) {
				graphics.drawLine(x1, y1, x2, y2);
				graphics.drawLine(x1 + 1, y1, x2 + 1, y2);
				graphics.drawLine(x1, y1 + 1, x2, y2 + 1);
				graphics.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
			} else {
				graphics.drawLine(x1, y1, x2, y2);
			}
		}
		// Pass 3: edge lines for kinds 0 and 4, wide strokes for kinds 1 and 6
		lastType = -1;
		lastTier = -1;
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			// Kinds 0 and 4 share one colour key (lastType 0) because their edge colour depends
			// only on tier. Tiers other than 0 and 1 skip the loop iteration through the inner
			// continue.
			switch (dr.kind) {
				case 0:
				case 4:
					switch (dr.tier) {
						case 0:
							if (lastType != 0x00 || lastTier != 0x00) {
								lastType = 0x00;
								lastTier = 0x00;
								graphics.setColor(edgeColorA);
							}
							break;
						case 1:
							if (lastType != 0x00 || lastTier != 0x01) {
								lastType = 0x00;
								lastTier = 0x01;
								graphics.setColor(edgeColorB);
							}
							break;
						default:
							continue;
					}
					graphics.drawLine(dr.startX, dr.startY, dr.endX, dr.endY);
					break;
				case 1:
				case 6:
					if (lastType != dr.kind || lastTier != dr.tier) {
						lastType = dr.kind;
						lastTier = dr.tier;
						graphics.setColor((lastType == 1 ? accentColor : warnColor));
						// Kinds 1 and 6 are at least 3 wide here, so the strip branch below
						// handles them. Its break leaves the switch, which ends this iteration.
						width = Math.max(3.0, scaleByLevel(lastTier, scaleFactor));
					}
					x1 = dr.startX;
					x2 = dr.endX;
					y1 = dr.startY;
					y2 = dr.endY;
					if (width >= 2.0) {
						byte perpX_b = dr.perpX, perpY_b = dr.perpY;
						int arcSize = Math.max((int)width, 3);
						int offset = arcSize / 2;
						// Dot case — just fill an arc
						if (x1 == x2 && y1 == y2) {
							graphics.fillArc(x1 - offset, y1 - offset, arcSize, arcSize, 0, 360);
							break;
						}
						lx2 = (x1 + perpX_b);
						ly2 = (y1 + perpY_b);
						lx1 = (x1 - perpX_b);
						ly1 = (y1 - perpY_b);
						lx4 = (x2 + perpX_b);
						ly4 = (y2 + perpY_b);
						lx3 = (x2 - perpX_b);
						ly3 = (y2 - perpY_b);
						graphics.fillArc(x1 - offset, y1 - offset, arcSize, arcSize, 0, 360);
						if (!dr.flat) graphics.fillArc(x2 - offset, y2 - offset, arcSize, arcSize, 0, 360);
						graphics.fillTriangle(lx2, ly2, lx4, ly4, lx1, ly1);
						graphics.fillTriangle(lx1, ly1, lx3, ly3, lx4, ly4);
						break;
					}
					graphics.drawLine(x1,     y1,     x2,     y2);
					graphics.drawLine(x1 + 1, y1,     x2 + 1, y2);
					graphics.drawLine(x1 + 1, y1 + 1, x2 + 1, y2 + 1);
					graphics.drawLine(x1,     y1 + 1, x2,     y2 + 1);
					break;
				default:
					break;
			}
		}
		// Pass 4: route borders (highest z-order)
		lastType = -1;
		lastTier = -1;
		// Draws centre lines over kinds 1 and 6 for tiers 0 and 1. Only lastTier is cached because
		// the edge colour depends on tier alone.
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			boolean isAccent = dr.kind == 1;
			boolean isWarn = dr.kind == 6;
			if (!isAccent && !isWarn) continue;
			switch (dr.tier) {
				case 0:
					if (lastTier != 0x00) {
						lastTier = 0x00;
						graphics.setColor(edgeColorA);
					}
					break;
				case 1:
					if (lastTier != 0x01) {
						lastTier = 0x01;
						graphics.setColor(edgeColorB);
					}
					break;
				default:
					continue;
			}
			graphics.drawLine(dr.startX, dr.startY, dr.endX, dr.endY);
		}
	}

	/**
	 * Navigation style. MIN_SIZE scales outline widths (30 times the scale) and UNL_SIZE scales
	 * fill widths; kind 3 is skipped throughout. Layers go from bottom to top: a fixed-colour
	 * shadow shifted down-right, a tier-coloured outline, the level-coloured fill, then kind 1
	 * drawn again one pixel up-left over its own shadow, plus edge lines.
	 */
	private void drawRoutesWithOutline(double scaleFactor, Primitive[] draws, int preamp, boolean outline) {
		final double MIN_SIZE = 30 * scaleFactor;
		final double UNL_SIZE = scaleFactor;
		// Pass 1: outlines (lowest z-order)
		if (outline) {
			for (int d = preamp - 1; d >= 0; d--) {
				Primitive dr = draws[d];
				if (dr.kind == 3) continue;
				graphics.setColor(0x8B4513);
				// outline width: tiny = 1-pixel dark line, normal = step above polygon
				int fillSize = (int)scaleByLevel(dr.tier, UNL_SIZE);
				if (fillSize <= 1) {
					graphics.drawLine(dr.startX + 1, dr.startY + 1, dr.endX + 1, dr.endY + 1);
				} else {
					// An even fillSize adds 3 and an odd one adds 2. The shadow offset grows with
					// the half-width: 2 up to offset 2, 3 up to offset 10, then 4.
					boolean isSmall = fillSize/2 * 2 == fillSize;
					int outW = Math.max((int)scaleByTier(dr.tier, MIN_SIZE), fillSize + (isSmall ? 3 : 2));
					int offset = outW / 2;
					int outlineOffset = offset <= 2 ? 2 : offset <= 10 ? 3 : 4;
					x1 = (dr.startX + outlineOffset); x2 = (dr.endX + outlineOffset); y1 = (dr.startY + outlineOffset); y2 = (dr.endY + outlineOffset);
					if (x1 == x2 && y1 == y2) {
						graphics.fillArc(x1 - offset, y1 - offset, outW, outW, 0, 360);
					} else {
						// computeCorners reads the shifted x1..y2 set just above, so it must
						// follow that line.
						computeCorners(outW);
						graphics.fillArc(x1 - offset, y1 - offset, outW, outW, 0, 360);
						graphics.fillArc(x2 - offset, y2 - offset, outW, outW, 0, 360);
						graphics.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
						graphics.fillTriangle(lx4, ly4, lx1, ly1, lx3, ly3);
					}
				}
			}
		}
		// Pass 2: colour outline (middle z-order)
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			if (dr.kind == 3) continue;
			int fillSize = (int)scaleByLevel(dr.tier, UNL_SIZE);
			// Hairline fills get no coloured outline; applyTierColor below sets the tier colour
			// while returning the width.
			if (fillSize <= 1) continue;
			boolean isSmall = fillSize/2 * 2 == fillSize;
			int outW = Math.max((int)applyTierColor(dr.tier, MIN_SIZE), fillSize + (isSmall ? 3 : 2));
			x1 = (dr.startX); x2 = (dr.endX); y1 = (dr.startY); y2 = (dr.endY);
			int offset = outW / 2;
			// Dot case — just fill an arc
			if (x1 == x2 && y1 == y2) {
				graphics.fillArc(x1 - offset, y1 - offset, outW, outW, 0, 360);
				continue;
			}
			computeCorners(outW);
			graphics.fillArc(x1 - offset, y1 - offset, outW, outW, 0, 360);
			graphics.fillArc(x2 - offset, y2 - offset, outW, outW, 0, 360);
			graphics.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
			graphics.fillTriangle(lx4, ly4, lx1, ly1, lx3, ly3);
		}
		// Pass 3: fill segments (middle z-order)
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			if (dr.kind == 3) continue;
			// applyLevelColor sets the fill colour. A width of 1 or less is drawn as a single line
			// in that colour.
			int fillSize = (int)applyLevelColor(dr.tier, UNL_SIZE);
			x1 = (dr.startX); x2 = (dr.endX); y1 = (dr.startY); y2 = (dr.endY);
			if (fillSize > 1) {
				int offset = fillSize / 2;
				// Dot case — just fill an arc
				if (x1 == x2 && y1 == y2) {
					graphics.fillArc(x1 - offset, y1 - offset, fillSize, fillSize, 0, 360);
				} else {
					computeCorners(fillSize);
					graphics.fillArc(x1 - offset, y1 - offset, fillSize, fillSize, 0, 360);
					graphics.fillArc(x2 - offset, y2 - offset, fillSize, fillSize, 0, 360);
					graphics.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
					graphics.fillTriangle(lx4, ly4, lx1, ly1, lx3, ly3);
				}
			} else {
				graphics.drawLine(x1, y1, x2, y2);
			}
		}
		// xOffset is 1 only with outlines. It moves the kind 1 fill and borders up-left, so the
		// shadow drawn at the true position in pass 4a shows down-right.
		int xOffset = 0;
		if (outline) {
			xOffset = 1;
			// Pass 4a: dark outline for kind 1 segments (behind the shifted fill)
			graphics.setColor(0x8B4513);
			for (int d = preamp - 1; d >= 0; d--) {
				Primitive dr = draws[d];
				if (dr.kind != 1) continue;
				// Kind 1 shadow at its true position, at least 2 pixels wide, in the fixed outline
				// colour.
				int outW = Math.max(2, (int)scaleByLevel(dr.tier, UNL_SIZE));
				x1 = dr.startX; x2 = dr.endX; y1 = dr.startY; y2 = dr.endY;
				int offset = outW / 2;
				if (x1 == x2 && y1 == y2) {
					graphics.fillArc(x1 - offset, y1 - offset, outW, outW, 0, 360);
				} else {
					computeCorners(outW);
					graphics.fillArc(x1 - offset, y1 - offset, outW, outW, 0, 360);
					graphics.fillArc(x2 - offset, y2 - offset, outW, outW, 0, 360);
					graphics.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
					graphics.fillTriangle(lx4, ly4, lx1, ly1, lx3, ly3);
				}
			}
		}
		// Pass 4: kind 1 fill and edge lines of the others (highest z-order)
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			if (dr.kind == 3) continue;
			// Kind 1 is filled again in the accent colour at the shifted position. Other kinds get
			// a centre line for tiers 0 and 1 at their true position, and other tiers get nothing.
			if (dr.kind == 1) {
				graphics.setColor(accentColor);
				int fillSize = Math.max(2, (int)scaleByLevel(dr.tier, UNL_SIZE));
				x1 = (dr.startX - xOffset); x2 = (dr.endX - xOffset); y1 = (dr.startY - xOffset); y2 = (dr.endY - xOffset);
				int offset = fillSize / 2;
				// Dot case — just fill an arc
				if (x1 == x2 && y1 == y2) {
					graphics.fillArc(x1 - offset, y1 - offset, fillSize, fillSize, 0, 360);
				} else {
					computeCorners(fillSize);
					graphics.fillArc(x1 - offset, y1 - offset, fillSize, fillSize, 0, 360);
					graphics.fillArc(x2 - offset, y2 - offset, fillSize, fillSize, 0, 360);
					graphics.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
					graphics.fillTriangle(lx4, ly4, lx1, ly1, lx3, ly3);
				}
			} else {
				switch (dr.tier) {
					case 0x00:
						graphics.setColor(edgeColorA);
						graphics.drawLine(dr.startX, dr.startY, dr.endX, dr.endY);
						break;
					case 0x01:
						graphics.setColor(edgeColorB);
						graphics.drawLine(dr.startX, dr.startY, dr.endX, dr.endY);
						break;
				}
			}
		}
		// Pass 5: border edges of kind 1 segments, shifted by xOffset
		for (int d = preamp - 1; d >= 0; d--) {
			Primitive dr = draws[d];
			if (dr.kind != 1) continue;
			switch (dr.tier) {
				case 0x00:
					graphics.setColor(edgeColorA);
					graphics.drawLine(dr.startX - xOffset, dr.startY - xOffset, dr.endX - xOffset, dr.endY - xOffset);
					break;
				case 0x01:
					graphics.setColor(edgeColorB);
					graphics.drawLine(dr.startX - xOffset, dr.startY - xOffset, dr.endX - xOffset, dr.endY - xOffset);
					break;
			}
		}
	}

	/** Computes perpendicular offset corners (lx1..ly4) for a strip of the given total width. */
	private void computeCorners(int outW) {
		int dx = x2 - x1, dy = y2 - y1;
		double half = outW / (2.0 * Math.sqrt(dx * dx + dy * dy));
		double perpX = -half * dy;
		double perpY = half * dx;
		// Adds 0.5 away from zero so the int casts below round to nearest instead of truncating.
		perpX += perpX > 0 ? 0.5 : -0.5; perpY += perpY > 0 ? 0.5 : -0.5;
		lx2 = (x1 + (int)perpX);
		ly2 = (y1 + (int)perpY);
		lx1 = (x1 - (int)perpX);
		ly1 = (y1 - (int)perpY);
		lx4 = (x2 + (int)perpX);
		ly4 = (y2 + (int)perpY);
		lx3 = (x2 - (int)perpX);
		ly3 = (y2 - (int)perpY);
	}

	/**
	 * Image.createImage needs a positive width and height. The band is reloaded because
	 * loadBackground checks the current height, and the new buffer is cleared so paint never shows
	 * an empty image.
	 */
	private void createBuffer() {
		buffer = Image.createImage(width, height);
		graphics = buffer.getGraphics();

		loadBackground();
		clearBackground();
	}

	/**
	 * Reads column 0 of every row, using a one-pixel-wide region with scanlength 1, to get one
	 * ARGB value per row. A null path, a non-positive height or any load failure leaves
	 * backgroundRows null, and clearBackground then fills with the solid colour.
	 */
	private void loadBackground() {
		backgroundRows = null;
		if (backgroundPath == null || height <= 0) return;
		try {
			Image src = ImageCache.loadImage(backgroundPath);
			int bh = src.getHeight();
			backgroundRows = new int[bh];
			src.getRGB(backgroundRows, 0, 1, 0, 0, 1, bh);
		} catch (Exception e) {
			backgroundRows = null;
			// no band — clearBackground falls back to solid fill
		}
	}

	/**
	 * Holding the lock makes paint wait for a frame in progress, so it copies only finished
	 * frames; before the first buffer exists it draws nothing.
	 */
	public final void paint(Graphics g) {
		synchronized (lock) {
			if (buffer != null)
				g.drawImage(buffer, offsetX, offsetY, Graphics.TOP|Graphics.LEFT);
		}
	}

	/**
	 * Affects only the next paint; it takes no lock and requests no redraw.
	 */
	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Ignores unchanged sizes. The listener learns the new size at once, but paint keeps showing
	 * the old buffer until the next drawFrame rebuilds it.
	 */
	public final void setSize(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			dirty = true;

			listener.setTarget(this.width, this.height);
		}
	}

	/**
	 * Returns the configured buffer width, not the display's.
	 */
	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Colour fields are RGB values, written only by setModel under the lock.
	 */
	private int backgroundColor;
	private int trackColor;
	private int accentColor;
	private int routeColorLight;
	private int warnColor;
	private int flagColor;
	private int routeColorMid;
	private int markerColor;
	private int dimColor;
	private int levelColor0, levelColor1, levelColor2, levelColor3,
	            levelColor4, levelColor5, levelColor6, levelColor7;
	private int tierColor0, tierColor1, tierColor2, tierColor3,
	            tierColor4, tierColor5, tierColor6, tierColor7;
	private int edgeColorA, edgeColorB;
	private int pinColor;
	private int outlineColor;

	private String backgroundPath;
	private MapTheme model;
	/**
	 * Null when any sprite or ring image failed to load. Markers are then drawn as circles,
	 * navigation shadows are skipped, and getPointerSize reports 25.
	 */
	private CompassSprite pointerSprite;
	private CompassSprite shadowSprite;
	private Image ringNoPositionImage;
	private Image ringImage;

	// Cached scan-lines of the background image (one int per row, taken from column 0).
	// null when no background image is available.
	private int[] backgroundRows = null;
}
