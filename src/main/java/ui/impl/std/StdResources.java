/*
 * Holds the static look-and-feel and layout tables that the std components read, as protected
 * static fields with no methods and no instances. Being protected, the fields are reachable from
 * subclasses and from classes of this package such as ScrollableList. Apart from the three font
 * baselines, multiTapEnabled and fireKeyCode, each field starts at its Java default (null, zero or
 * false) and must be assigned elsewhere before a component reads it. ScrollableList's static block
 * copies the key codes, scroll bar colours and style once when that class loads, so these tables
 * must be filled first, and later changes are not seen by it. Its createByKey looks a key up in
 * indexByKey and reads the parallel per-list arrays at the returned index.
 */
package ui.impl.std;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

import sv.jp.uifwk.LayoutHint;

/**
 * Declared abstract although it has no abstract methods, so it cannot be instantiated directly and
 * only its static state is used.
 */
public abstract class StdResources {
	protected static int[] keyMap;
	
	/**
	 * Entries 3 and 4 are the scroll-up and scroll-down keys that ScrollableList compares in
	 * handleKey, so the array needs at least five entries before ScrollableList loads; otherwise
	 * its static block throws ArrayIndexOutOfBoundsException, or NullPointerException if the array
	 * is still unset.
	 */
	protected static int[] keyCodes;

	protected static Hashtable resourceIndex, textTable;

	protected static int[] resourceOffsets;
	protected static int[] resourceLengths;
	/**
	 * ScrollableList casts the values under "scrollLine", "scrollRect1", "scrollRect2" and
	 * "scrollRect3" to Integer and unboxes them as colours. A missing key makes intValue throw
	 * NullPointerException during that class's initialization, and a value of another type throws
	 * ClassCastException.
	 */
	protected static Hashtable namedValues;

	protected static int displayWidth;
	protected static int displayHeight;
	protected static int displayMode;

	/**
	 * Each of the three values is the baseline position of the plain proportional system font of
	 * one size, that is, the pixel distance from the top of the text to its baseline. It is
	 * computed once when this class initializes and is not the full line height, which
	 * Font.getHeight would give.
	 */
	protected static int smallFontHeight = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL).getBaselinePosition();

	protected static int mediumFontHeight = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getBaselinePosition();

	protected static int largeFontHeight = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_LARGE).getBaselinePosition();

	protected static String defaultText;

	protected static int textLeft, textTop, textWidth, textHeight;
	protected static boolean textWrap;
	protected static char[][][] glyphPages;
	protected static char[][] glyphRows;

	protected static int glyphWidth, glyphHeight, glyphSpacing, glyphColor, glyphBackground, glyphShadow, glyphBaseline, glyphCount;
	protected static String glyphSet;
	protected static char[][] glyphLines;

	protected static String titleText, subtitleText;
	protected static int titleX, titleY, titleWidth, titleHeight, titleColor, titleBackground;
	protected static String titleFont;
	protected static boolean titleVisible;
	protected static String headerText;

	protected static int headerX, headerY, headerWidth, headerHeight, headerColor, headerBackground, headerBorder, headerShadow, headerMargin, headerPadding, headerSpacing, headerStyle;
	
	/**
	 * Maps a list key to an Integer index shared by layoutTypes, layoutValues and the six arrays
	 * that follow. createByKey returns null for a key absent here, and an index past the end of
	 * any of these arrays throws. For example, a key mapped to 2 builds a list from originXs[2],
	 * originYs[2], itemGaps[2] and scrollBarXs[2], sized itemWidths[2] by itemHeights[2], with a
	 * LayoutHint made from layoutTypes[2] and layoutValues[2].
	 */
	protected static Hashtable indexByKey;
	protected static int[] layoutTypes;
	protected static int[] layoutValues;
	/**
	 * originXs and originYs give the offset by which ScrollableList translates the graphics before
	 * painting its first visible item, and also the top of its scroll bar. itemGaps gives the
	 * vertical pixels added after each item's height. scrollBarXs gives the x of the scroll bar's
	 * border line, around which the thumb columns are drawn. itemWidths and itemHeights are passed
	 * to setSize.
	 */
	protected static int[] itemWidths, itemHeights, originXs, originYs,
			itemGaps, scrollBarXs;

	protected static String buttonText;
	protected static int buttonX, buttonY, buttonWidth, buttonHeight, buttonColor, buttonBackground, buttonBorder, buttonShadow,
			buttonMargin, buttonPadding, buttonSpacing, buttonStyle, buttonFocusColor, buttonFocusBackground, buttonFocusBorder, buttonFocusShadow, buttonDisabledColor, buttonDisabledBackground;

	protected static int buttonTextId = 0;

	protected static int buttonTextX, buttonTextY;
	protected static String labelText;
	protected static int labelX, labelY, labelWidth, labelHeight, labelColor, labelBackground, labelStyle;
	protected static String editText;
	protected static int editX, editY, editWidth, editHeight, editColor;
	protected static String editFont, editMask;
	protected static int editMaxLength;
	protected static String checkText;
	protected static int checkStyle;
	protected static String menuText;

	protected static int menuX, menuY, menuWidth, menuHeight, menuColor, menuBackground, menuBorder;
	protected static String popupText;
	protected static int popupX, popupY, popupWidth, popupHeight, popupColor, popupBackground, popupBorder, popupShadow;
	protected static String dialogText;
	protected static int dialogX, dialogY, dialogWidth, dialogHeight, dialogColor, dialogBackground, dialogBorder;
	protected static String tabText;
	protected static int tabX, tabY, tabWidth, tabHeight, tabColor, tabBackground, tabBorder, tabFocusColor, tabFocusBackground,
			tabFocusBorder;
	protected static String softKeyText;
	protected static int softKeyX, softKeyY, softKeyWidth, softKeyHeight, softKeyColor, softKeyBackground, softKeyBorder, softKeyShadow, softKeyMargin, softKeyPadding,
			softKeySpacing, softKeyStyle, softKeyFocusColor, softKeyFocusBackground, softKeyFocusBorder;
	protected static String tickerText;
	protected static int tickerX, tickerY, tickerWidth, tickerColor;
	protected static String gaugeText;
	protected static int gaugeX, gaugeY, gaugeWidth, gaugeColor;
	protected static String statusText;
	protected static int statusX, statusY, statusWidth, statusHeight, statusColor;
	protected static String iconText;

	protected static Hashtable iconIndexByKey;
	protected static int[] iconXs;
	protected static int[] iconYs;
	protected static String iconSet;

	protected static int iconWidth, iconHeight, iconSpacing, iconColor, iconBackground, iconBorder,
			iconStyle;
	protected static String iconFocusImage;
	protected static String iconDisabledImage;
	protected static int iconCount;
	protected static Hashtable gridIndexByKey;

	protected static int[] gridColumns;
	protected static int[] gridRows;
	protected static LayoutHint[] gridLayouts;
	protected static LayoutHint[][] gridCellLayouts;
	/**
	 * Read once by ScrollableList. With 3 the thumb is three one-pixel columns from scrollBarX-1
	 * to scrollBarX+1, coloured scrollRect1, scrollRect2 and scrollRect3. Any other value draws
	 * four columns from scrollBarX-1 to scrollBarX+2, with the middle two in scrollRect2. In
	 * either style the thumb length is visibleCount*visibleHeight/len: for example, 5 of 20 rows
	 * shown in 100 pixels gives 5*100/20 = 25 pixels.
	 */
	protected static int scrollBarStyle;

	protected static Hashtable formIndexByKey;
	protected static int[] formXs;
	protected static int[] formYs;
	protected static int[] formWidths;
	protected static int[] formHeights;
	protected static int[] formGaps;
	protected static LayoutHint[] formLayouts;
	protected static LayoutHint[][] formFieldLayouts;
	protected static int formScrollStep;
	protected static int formMargin;
	protected static int formStyle;

	protected static Hashtable textIndexByKey;
	protected static short[] textIds;
	protected static int[] textXs;
	protected static int[] textYs;
	protected static int[] textWidths;
	protected static int[] textHeights;
	protected static short[] textStyles;
	protected static short[] textLayouts;
	protected static int[][] textColors;
	protected static String[][] textLines;
	protected static String[][] textFonts;
	protected static String[][] textImages;
	protected static Hashtable menuIndexByKey;
	protected static LayoutHint[] menuLayouts;
	protected static String[] menuTitles;
	protected static String[][] menuItems;
	protected static long[][] menuItemIds;
	protected static Hashtable toggleIndexByKey;
	protected static short[] toggleIds;
	protected static boolean[] toggleStates;
	protected static int[] toggleXs;
	protected static int[] toggleYs;
	protected static int[] toggleStyles;
	protected static String alertText;

	protected static int alertWidth, alertHeight;
	protected static String waitText;
	protected static int waitWidth, waitHeight;
	protected static String progressText;
	protected static int progressWidth, progressHeight, progressColor;

	protected static int[] colorPalette;
	protected static int paletteSize;

	// Look table read by the std components (filled by the device Configuration's static block)
	protected static int[] shortValues, intValues, frameColorIndices, frameIndices;
	protected static Hashtable frameIds, colors, fonts, imageIds;
	protected static int smallFontIndex, mediumFontIndex, largeFontIndex;
	protected static LayoutHint[] imageFrames;
	protected static String[] imagePaths;
	protected static String[][] imageColorIndexes;
	protected static long[][] imageColorValues;

	protected static String inputFieldTemplate;
	protected static int multiTapTimeout, clearKey, hashKey, centerKey;
	protected static boolean usePrimaryDeleteKey;
	/** No device value: the "<C" command InputField always builds implies multitap editing is on. */
	protected static boolean multiTapEnabled = true;
	protected static char[][][] multiTapKeyMap;
	protected static char[][] specialChars, numberKeyChars;
	protected static int specialCharsHAlign, specialCharsVAlign, specialCharsWidth, specialCharsHeight,
			specialCharsMarginX, specialCharsMarginY, modeIconHAlign, modeIconVAlign;
	protected static String numberKeyHandlerTemplate, selectionGroupKey, softKeyBarKey, menuManagerKey, tabKey;
	protected static int softKeyLabelWidth, softKeyOffsetX, softKeyOffsetY, softKeyHintY;
	protected static boolean swapSoftKeys;
	protected static int hintX, hintY, tabBarWidth, tabBarHeight, firstTabX, tabStep, barWidth, panelY, headHeight;

	protected static String titleBarKey, startPanelId, startTopKey, startBottomKey;
	protected static int titleBarWidth, titleBarHeight, titleBarTextX, titleBarTextY, titleBarTextWidth;
	protected static int startPanelX, startPanelY, startPanelWidth, startPanelHeight, startItemLeftX, startItemRightX,
			startItemTopY, startItemBottomY, startImageX, startImageY, startTextX, startTextY, startTextWidth,
			startLeftHighlightX, startLeftHighlightY, startRightHighlightX, startRightHighlightY, startHighlightWidth,
			startHighlightHeight;
	protected static int startTopImageX, startTopImageY, startTopTextX, startTopTextY,
			startBottomImageX, startBottomImageY, startBottomTextX, startBottomTextY;
	protected static String topBarKey, popupHeaderKey, listItemKey, listExtendedItemKey, listTripleItemKey,
			listMultilineItemKey, listDoubleItemKey, listFiveItemsKey, listTitledItemKey, routeListKey;
	protected static int topBarWidth, topBarHeight, topBarImageX, topBarImageY, topBarTextX, topBarTextY, topBarTextWidth;
	protected static int popupHeaderWidth, popupHeaderHeight, popupHeaderTextX, popupHeaderTextY, popupHeaderTextWidth,
			overlayX, overlayY;
	protected static int listItemWidth, listItemHeight, listExtendedItemHeight, listTripleItemHeight, listItemTextX,
			listItemTextWidth, listItemTextY, listItemSecondTextY, listItemThirdTextY;
	protected static int listDoubleItemWidth, listDoubleItemHeight, listDoubleLabelX, listDoubleLabelY,
			listDoubleLabelWidth, listDoubleContentX, listDoubleContentY, listDoubleContentWidth;
	protected static int listFiveItemsWidth, listFiveItemsHeight, listFiveItemsImageX, listFiveItemsImageY,
			listFiveItemsTextX, listFiveItemsTextY, listFiveItemsTextWidth;
	protected static int listTitledItemWidth, listTitledItemHeight, listTitledImageX, listTitledImageY,
			listTitledLabelX, listTitledLabelY, listTitledLabelWidth, listTitledContentX, listTitledContentY,
			listTitledContentWidth;
	protected static int routeListWidth, routeListFocusedHeight, routeListUnfocusedHeight, routeListBgX, routeListBgY,
			routeListImageX, routeListImageFocusedY, routeListImageUnfocusedY, routeListTextX, routeListTextFocusedY,
			routeListTextUnfocusedY, routeListTextWidth, routeListSecondTextX, routeListSecondTextY,
			routeListSecondTextWidth;

	protected static String backgroundTemplate, focusFrameTemplate, boxTemplate, crossTemplate;
	protected static Hashtable panelTemplates;
	protected static int[] panelWidths, panelHeights;
	protected static int focusFrameWidth, focusFrameHeight, frameThumb1X, frameThumb1Y, frameThumb2X, frameThumb2Y,
			frameThumbSize, boxSize;

	protected static Hashtable simplePanelIndices, scrollPanelIndices;
	protected static int[] simplePanelWidths, simplePanelHeights, scrollPanelWidths, scrollPanelHeights,
			scrollPanelSteps, scrollPanelBarXs, scrollPanelMargins;
	protected static LayoutHint[][] simplePanelConstraints, scrollPanelConstraints;
	protected static LayoutHint[] simplePanelListeners, scrollPanelListeners;

	protected static int textScrollStep, textScrollDelay, textScrollPause;
	protected static Hashtable textTemplates;
	protected static int[] textScrollPositions, textLineSpacings;
	protected static LayoutHint[] textVisibilities;
	protected static short[] textModes;
	protected static int[][] textSlots;
	protected static String[][] textBackgroundKeys, textForegroundKeys, textOutlineKeys;

	protected static Hashtable gaugeIndexByKey;
	protected static short[] gaugeKinds;
	protected static boolean[] gaugeVisible;
	protected static int[] gaugeMinValues, gaugeMaxValues, gaugeStrokeWidths;

	protected static String compassTemplate, frameBorderKey, stepBarKey;
	protected static int compassWidth, compassHeight, frameBorderWidth, frameBorderHeight;
	protected static int stepBarWidth, stepBarHeight, stepBarCellWidthSum, rowHeight;
	protected static int[] stepBarRowCounts;
	/** No device value: the select key of the key table (keyCodes[2]). */
	protected static int fireKeyCode = -5;
	protected static boolean mirrored;
}
