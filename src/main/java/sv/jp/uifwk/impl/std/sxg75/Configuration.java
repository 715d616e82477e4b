/*
 * Fills a complete set of static UI resources in one static initializer: screen metrics, key
 * codes, colours and fonts, text-entry character maps, and layout data for bars, lists, panels,
 * texts, images and gauges. Most groups follow one pattern: a Hashtable maps a string name to an
 * Integer index, and parallel arrays hold that entry's properties at the same index. A name
 * therefore has to be added to its table and to every array of its group together. Some entries
 * hold names rather than numbers, such as per-text font and colour keys that match keys stored in
 * fonts and colors. Nothing is computed later; every value is in place once the class has been
 * initialized.
 */
package sv.jp.uifwk.impl.std.sxg75;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

import sv.jp.uifwk.LayoutHint;
import ui.impl.std.StdResources;

/**
 * Declares no fields or methods of its own. Every name assigned below is a static field inherited
 * from StdResources or its supertypes, because a static initializer can only assign static fields
 * and none are declared here. Reading one of these fields through this class name does not
 * initialize this class, since the field belongs to its declaring superclass. The values appear
 * only after Configuration itself is initialized, for example when a concrete subclass is
 * instantiated. Any other class that writes the same static fields overwrites these values, or is
 * overwritten by them, depending on which class initializes last.
 */
public abstract class Configuration extends StdResources
{
    
    /**
     * Runs once, at class initialization. Each table or array is allocated before its entries are
     * written, and that order must hold when editing: a put or indexed store placed above its
     * allocation throws NullPointerException.
     */
    static
    {
        shortValues = new int[17];
        shortValues[0] = 240;
        shortValues[1] = 320;
        shortValues[2] = 240;
        shortValues[3] = 224;
        shortValues[4] = 240;
        shortValues[5] = 285;
        shortValues[6] = 240;
        shortValues[7] = 291;
        shortValues[8] = 126;
        shortValues[9] = 159;
        shortValues[10] = 15;
        shortValues[11] = 1;
        // Index 12 is never assigned and keeps the int default of 0.
        shortValues[13] = 91;
        shortValues[14] = 8;
        shortValues[15] = 1;
        shortValues[16] = 1;
        
        // The two popup frame names map to indices 0 and 1 of frameColorIndices and frameIndices,
        // each of which has exactly two entries. A third name would need a matching entry in both
        // arrays. The 5 is only the table's initial capacity.
        frameIds = new Hashtable(5);
        frameIds.put("popS", new Integer(0));
        frameIds.put("popM", new Integer(1));
        
        frameColorIndices = new int []{0xf0,0xf0};
        
        frameIndices = new int []{0xe0,0x11d};
        
        // The chained assignment makes keyCodes and intValues refer to one array, so a change made
        // through either field is seen through the other.
        keyCodes = intValues = new int []{-6,-7,-5,-1,-2,-3,-4};
        // namedValues and colors likewise share one Hashtable. Values are six-hex-digit 0xRRGGBB
        // literals wrapped in Integer because Hashtable stores objects. The names put here are the
        // ones textForegroundKeys and textOutlineKeys refer to.
        namedValues = colors = new Hashtable(40);
        
        colors.put("menuTxt", new Integer(0xffffff));
        
        colors.put("topTxt", new Integer(0xffffff));
        
        colors.put("popTxt", new Integer(0xffffff));
        
        colors.put("txt", new Integer(0xffffff));
        
        colors.put("txtStatic", new Integer(0xa8a8a8));
        
        colors.put("txtG", new Integer(0xa8a8a8));
        
        colors.put("txtHighlighted", new Integer(0x000000));
        
        colors.put("txtHighlightedBck", new Integer(0xffffff));
        
        colors.put("bck", new Integer(0x163B4E));
        
        colors.put("popBck", new Integer(0x163B4E));
        
        colors.put("tabBck", new Integer(0x153E53));
        
        colors.put("borderL1L", new Integer(0x859BA5));
        
        colors.put("borderL2L", new Integer(0x476878));
        
        colors.put("borderL1R", new Integer(0x0A1C26));
        
        colors.put("borderL2R", new Integer(0x000000));
        
        colors.put("scrollLine", new Integer(0x8e8e8e));
        
        colors.put("scrollRect1", new Integer(0xFFF675));
        
        colors.put("scrollRect2", new Integer(0xFFCC35));
        
        colors.put("scrollRect3", new Integer(0x968624));
        
        colors.put("startNumF", new Integer(0xCCCCCC));
        
        colors.put("startNumNF", new Integer(0x7A7A7A));
        
        colors.put("gaugeStrokeUp", new Integer(0xFFB900));
        
        colors.put("gaugeStrokeDown", new Integer(0x6D6D6D));
        
        colors.put("gaugeFill", new Integer(0x4F4F4F));
        
        colors.put("gdnceArrowRTD", new Integer(0x969696));
        
        colors.put("gdnceMapRTD", new Integer(0xffffff));
        
        colors.put("gdnceOutline", new Integer(0x000000));
        
        colors.put("gdnceScaleS", new Integer(0xA9B7BE));
        
        colors.put("gdnceScaleNS", new Integer(0x6A7C85));
        
        colors.put("gdnceAdviceRendererOK", new Integer(0xc0c0c0));
        
        colors.put("gdnceAdviceRendererKO", new Integer(0xff0000));
        
        colors.put("boxDark", new Integer(0x041016));
        
        colors.put("boxLight", new Integer(0x6A7C84));
        
        colors.put("fill", new Integer(0x4f4f4f));
        
        colors.put("stroke", new Integer(0x6d6d6d));
        smallFontIndex = 0;
        mediumFontIndex = -4;
        largeFontIndex = -4;
        
        // The keys here are the names used by textBackgroundKeys and by stepBarKey. Each
        // Font.getFont call takes face, style and size. Every entry uses the proportional face
        // except lkf, which is monospace, and several keys, such as item, menu and specChar, get
        // identical parameters.
        fonts = new Hashtable(27);
        
        fonts.put("item", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        fonts.put("itemF", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        fonts.put("itemContent", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        
        fonts.put("itemContentF", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("menu", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        fonts.put("top", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("tabHead", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("startNum", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        fonts.put("startMid", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("specChar", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        fonts.put("gdnceArrowCurrentSt", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("gdnceArrowDTJ", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        
        fonts.put("gdnceArrowRTD", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        fonts.put("gdnceArrowRTT", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        fonts.put("gdnceMapCurrentSt", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("gdnceMapDTJ", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("gdnceMapRTD", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        fonts.put("gdnceMapRTT", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        
        fonts.put("gdnceMapScale", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        fonts.put("splashWarning", Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        fonts.put("lkf", Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        inputFieldTemplate = "txtInput";
        multiTapTimeout = 1500;
        clearKey = -8;
        usePrimaryDeleteKey = false;
        hashKey = 35;
        centerKey = 42;
        
        // Multi-tap key maps: lower case, upper case, digits only
        multiTapKeyMap = new char[3][][];
        
        // Row k holds the characters for digit key k, and each row contains its own digit: row 0
        // holds '0' among the punctuation and row 1 holds a space and '1'. In this lower-case map,
        // accented letters follow the digit, so row 2 is a, b, c, 2, à, ä, ç, seven entries in
        // all.
        multiTapKeyMap[0] = new char[][]
        {
            { '.', ',', '?', '!', '\'', '\"', '0', '+', '-', '(', ')', '@', '/',
                    ':', '_' },
            { ' ', '1' },
            { 'a', 'b', 'c', '2', 'à', 'ä', 'ç' },
            { 'd', 'e', 'f', '3', 'é', 'è' },
            { 'g', 'h', 'i', '4' },
            { 'j', 'k', 'l', '5' },
            { 'm', 'n', 'o', '6', 'ñ', 'ö' },
            { 'p', 'q', 'r', 's', '7', 'ß' },
            { 't', 'u', 'v', '8', 'ù', 'ü' },
            { 'w', 'x', 'y', 'z', '9' }, };
        
        // The upper-case map has no accented letters, so its rows can be shorter than the
        // lower-case ones. Row 2 has 4 entries here against 7 in map 0, so position 5 ('ä' in map
        // 0) is past the end of row 2 in this map.
        multiTapKeyMap[1] = new char[][]
        {
            { '.', ',', '?', '!', '\'', '\"', '0', '+', '-', '(', ')', '@', '/',
                    ':', '_' },
            { ' ', '1' },
            { 'A', 'B', 'C', '2' },
            { 'D', 'E', 'F', '3' },
            { 'G', 'H', 'I', '4' },
            { 'J', 'K', 'L', '5' },
            { 'M', 'N', 'O', '6' },
            { 'P', 'Q', 'R', 'S', '7' },
            { 'T', 'U', 'V', '8' },
            { 'W', 'X', 'Y', 'Z', '9' }, };
        
        // Digits-only map: each row holds exactly one character, the digit of its own row index.
        multiTapKeyMap[2] = new char[][]
        {
            { '0' },
            { '1' },
            { '2' },
            { '3' },
            { '4' },
            { '5' },
            { '6' },
            { '7' },
            { '8' },
            { '9' }, };
        
        // A grid of 4 rows by 9 characters, 36 in all. Some characters, such as '@' and '/', also
        // appear in row 0 of the multi-tap maps, while others, such as '£', '$' and '#', are
        // reachable only here.
        specialChars = new char[][]
        {
            
            { '.', ',', '\'', '?', '!', '\"', '-', '(', ')' },
            { '@', '/', ':', '_', ';', '+', '&', '%', '*' },
            { '=', '<', '>', '£', '$', '¤', '°', '[', ']' },
            { '{', '}', '\\', '~', '^', '`', '§', '#', '|' }, };
        specialCharsHAlign = 0;
        specialCharsVAlign = 35;
        specialCharsWidth = 240;
        specialCharsHeight = 155;
        specialCharsMarginX = 5;
        specialCharsMarginY = 5;
        modeIconHAlign = 205;
        modeIconVAlign = 19;
        numberKeyHandlerTemplate = "listInput";
        
        // Letters per digit key, indexed by the key's digit
        char[][] listInputChars = new char[10][];
        // Rows 0 and 1 are never assigned and stay null, so digits 0 and 1 have no letters in this
        // table and a reader must allow for null rows. Rows 7 and 9 hold four letters each and the
        // others hold three.
        listInputChars[2] = new char[]
        { 'a', 'b', 'c' };
        listInputChars[3] = new char[]
        { 'd', 'e', 'f' };
        listInputChars[4] = new char[]
        { 'g', 'h', 'i' };
        listInputChars[5] = new char[]
        { 'j', 'k', 'l' };
        listInputChars[6] = new char[]
        { 'm', 'n', 'o' };
        listInputChars[7] = new char[]
        { 'p', 'q', 'r', 's' };
        listInputChars[8] = new char[]
        { 't', 'u', 'v' };
        listInputChars[9] = new char[]
        { 'w', 'x', 'y', 'z' };
        // numberKeyChars is given the local array itself, so indexing it by a digit yields the
        // same rows, including the null ones at 0 and 1.
        numberKeyChars = listInputChars;
        selectionGroupKey = "twinScrollInput";
        softKeyBarKey = "stdMenuBar";
        softKeyWidth = 240;
        softKeyHeight = 29;
        softKeyOffsetX = 6;
        softKeyOffsetY = 4;
        softKeyLabelWidth = 95;
        softKeyHintY = 0;
        menuManagerKey = "stdMenuMgr";
        swapSoftKeys = false;
        tabKey = "stdTab";
        hintX = 0;
        hintY = 35;
        tabBarWidth = 240;
        tabBarHeight = 256;
        // tabStep (46) exceeds tabWidth (38) by 8, so tabs placed at firstTabX plus multiples of
        // tabStep would not overlap.
        firstTabX = 39;
        tabStep = 46;
        barWidth = 50;
        tabWidth = 38;
        tabHeight = 30;
        headerY = 28;
        panelY = 39;
        headHeight = 216;
        
        // Six list names map to indices 0 to 5 of the six-entry arrays below. For example,
        // "popSList" gives 2, which selects itemHeights[2] = 156, originYs[2] = 5 and itemGaps[2]
        // = 2.
        indexByKey = new Hashtable(6);
        
        indexByKey.put("list1", new Integer(0));
        
        indexByKey.put("list2", new Integer(1));
        
        indexByKey.put("popSList", new Integer(2));
        
        indexByKey.put("popMList", new Integer(3));
        
        indexByKey.put("tabList1", new Integer(4));
        
        indexByKey.put("tabList2", new Integer(5));
        // Only the length is set, so all six layout types are 0.
        layoutTypes = new int [6];
        layoutValues = new int []{35,35,35,35,0,0};
        itemWidths = new int []{240,240,240,240,240,240};
        itemHeights = new int []{256,256,156,217,189,189};
        originXs = new int []{5,5,5,5,5,5};
        originYs = new int []{12,12,5,5,12,4};
        itemGaps = new int []{2,3,2,2,2,3};
        scrollBarXs = new int []{235,235,235,235,235,235};
        titleBarKey = "startTopBar";
        titleBarWidth = 240;
        titleBarHeight = 35;
        titleBarTextX = 0;
        titleBarTextY = 8;
        titleBarTextWidth = 240;
        // startPanelY equals titleBarHeight (35), and with startPanelHeight 256 the panel spans y
        // 35 to 291.
        startPanelId = "startPan";
        startPanelX = 0;
        startPanelY = 35;
        startPanelWidth = 240;
        startPanelHeight = 256;
        startItemLeftX = 19;
        startItemRightX = 123;
        startItemTopY = 9;
        startItemBottomY = 146;
        startImageX = 6;
        startImageY = 112;
        startTextX = 12;
        startTextY = 123;
        startTextWidth = 219;
        startLeftHighlightX = 5;
        startLeftHighlightY = 7;
        startRightHighlightX = 5;
        startRightHighlightY = 12;
        startHighlightWidth = 88;
        startTopKey = "startItemTop";
        startTopImageX = 17;
        startTopImageY = 19;
        startTopTextX = 10;
        startTopTextY = 12;
        startBottomKey = "startItemBot";
        startBottomImageX = 17;
        startBottomImageY = 24;
        startBottomTextX = 10;
        startBottomTextY = 15;
        topBarKey = "stdTopBar";
        topBarWidth = 240;
        topBarHeight = 35;
        topBarImageX = 13;
        topBarImageY = 3;
        // The title text runs from x 47 to 47 + 183 = 230 of the 240-wide bar.
        topBarTextX = 47;
        topBarTextY = 8;
        topBarTextWidth = 183;
        popupHeaderKey = "popTopBar";
        // The header is 238 wide, and its text runs from x 11 to 11 + 216 = 227.
        popupHeaderWidth = 238;
        popupHeaderHeight = 39;
        popupHeaderTextX = 11;
        popupHeaderTextY = 8;
        popupHeaderTextWidth = 216;
        overlayX = 193;
        overlayY = 6;
        listItemKey = "txt";
        listExtendedItemKey = "txt1_2";
        listTripleItemKey = "txt1_3";
        listMultilineItemKey = "txtAddress";
        // The text spans x 7 to 7 + 214 = 221 inside a 228-wide item. The item heights 32, 66 and
        // 100 grow by 34 per extra line, which is the same gap as between the second and third
        // text rows (37 to 71).
        listItemWidth = 228;
        listItemHeight = 32;
        listExtendedItemHeight = 66;
        listTripleItemHeight = 100;
        listItemTextX = 7;
        listItemTextWidth = 214;
        listItemTextY = 6;
        listItemSecondTextY = 37;
        listItemThirdTextY = 71;
        listDoubleItemKey = "txt2";
        // Label (7 + 214) and content (21 + 200) both end at x 221, so the content is indented
        // without moving its right edge.
        listDoubleItemWidth = 228;
        listDoubleItemHeight = 56;
        listDoubleLabelX = 7;
        listDoubleLabelY = 4;
        listDoubleLabelWidth = 214;
        listDoubleContentX = 21;
        listDoubleContentY = 30;
        listDoubleContentWidth = 200;
        listFiveItemsKey = "icotxt";
        // The text starts at x 42, right of the image at 7, and ends at 42 + 182 = 224 of 228.
        listFiveItemsWidth = 228;
        listFiveItemsHeight = 46;
        listFiveItemsImageX = 7;
        listFiveItemsImageY = 7;
        listFiveItemsTextX = 42;
        listFiveItemsTextY = 12;
        listFiveItemsTextWidth = 182;
        listTitledItemKey = "icotxt2";
        // Label and content end at x 223 (42 + 181) and x 221 (56 + 165).
        listTitledItemWidth = 228;
        listTitledItemHeight = 56;
        listTitledImageX = 7;
        listTitledImageY = 19;
        listTitledLabelX = 42;
        listTitledLabelY = 4;
        listTitledLabelWidth = 181;
        listTitledContentX = 56;
        listTitledContentY = 30;
        listTitledContentWidth = 165;
        routeListKey = "routeList";
        // The focused and unfocused heights equal listExtendedItemHeight (66) and listItemHeight
        // (32), and the second text row at 37 matches listItemSecondTextY. Both text columns end
        // at 5 + 185 = 190, just left of routeListBgX at 191.
        routeListWidth = 228;
        routeListFocusedHeight = 66;
        routeListUnfocusedHeight = 32;
        routeListBgX = 191;
        routeListBgY = 14;
        routeListImageX = 195;
        routeListImageFocusedY = 18;
        routeListImageUnfocusedY = 6;
        routeListTextX = 5;
        routeListTextFocusedY = 6;
        routeListTextUnfocusedY = 6;
        routeListTextWidth = 185;
        routeListSecondTextX = 5;
        routeListSecondTextY = 37;
        routeListSecondTextWidth = 185;
        backgroundTemplate = "stdBack";
        // popSBack and popMBack map to indices 0 and 1 of panelWidths and panelHeights, giving
        // panels of 238x185 and 238x246.
        panelTemplates = new Hashtable(2);
        panelTemplates.put("popSBack", new Integer(0));
        panelTemplates.put("popMBack", new Integer(1));
        panelWidths = new int [] {238, 238};
        panelHeights = new int [] {185, 246};
        focusFrameTemplate = "dwnBack";
        // The focus frame has the same 238x246 size as the popMBack panel.
        focusFrameWidth = 238;
        focusFrameHeight = 246;
        // Two thumbnails of 88 span x 12 to 100 and x 140 to 228, both inside the 238-wide frame.
        frameThumb1X = 12;
        frameThumb1Y = 11;
        frameThumb2X = 140;
        frameThumb2Y = 11;
        frameThumbSize = 88;
        
        // Nine panel names map to indices 0 to 8, and each index selects one row of
        // simplePanelConstraints plus one entry of simplePanelWidths, simplePanelHeights and
        // simplePanelListeners. Constraint rows differ in length (4, 2, 2, 11, 12, 2, 5, 2, 5), so
        // the hint count depends on the panel. For example, "panVolPop" gives 2: two hints, a
        // 240x156 panel and a listener hint of (0, 39).
        simplePanelIndices = new Hashtable(10);
        simplePanelConstraints = new LayoutHint[9][];
        
        simplePanelIndices.put("panDownload", new Integer(0));
        simplePanelConstraints[0] = new LayoutHint[4];
        simplePanelConstraints[0][0] = new LayoutHint(24,23);
        simplePanelConstraints[0][1] = new LayoutHint(152,23);
        simplePanelConstraints[0][2] = new LayoutHint(12,113);
        simplePanelConstraints[0][3] = new LayoutHint(10,181);
        
        simplePanelIndices.put("panMutePop", new Integer(1));
        simplePanelConstraints[1] = new LayoutHint[2];
        simplePanelConstraints[1][0] = new LayoutHint(10,62);
        simplePanelConstraints[1][1] = new LayoutHint(12,114);
        
        simplePanelIndices.put("panVolPop", new Integer(2));
        simplePanelConstraints[2] = new LayoutHint[2];
        simplePanelConstraints[2][0] = new LayoutHint(12,11);
        simplePanelConstraints[2][1] = new LayoutHint(12,114);
        
        simplePanelIndices.put("panGdnceArrow", new Integer(3));
        simplePanelConstraints[3] = new LayoutHint[11];
        simplePanelConstraints[3][0] = new LayoutHint(173,10);
        simplePanelConstraints[3][1] = new LayoutHint(173,76);
        simplePanelConstraints[3][2] = new LayoutHint(6,4);
        simplePanelConstraints[3][3] = new LayoutHint(0,176);
        simplePanelConstraints[3][4] = new LayoutHint(112,176);
        simplePanelConstraints[3][5] = new LayoutHint(5,229);
        simplePanelConstraints[3][6] = new LayoutHint(187,24);
        simplePanelConstraints[3][7] = new LayoutHint(173,76);
        simplePanelConstraints[3][8] = new LayoutHint(191,149);
        simplePanelConstraints[3][9] = new LayoutHint(149,178);
        simplePanelConstraints[3][10] = new LayoutHint(149,201);
        
        simplePanelIndices.put("panGdnceMap", new Integer(4));
        simplePanelConstraints[4] = new LayoutHint[12];
        // Hints may carry negative coordinates, as in (0, -35) here and (-13, 38) below.
        simplePanelConstraints[4][0] = new LayoutHint(0,-35);
        simplePanelConstraints[4][1] = new LayoutHint(5,229);
        simplePanelConstraints[4][2] = new LayoutHint(0,6);
        simplePanelConstraints[4][3] = new LayoutHint(48,6);
        simplePanelConstraints[4][4] = new LayoutHint(2,30);
        simplePanelConstraints[4][5] = new LayoutHint(80,0);
        simplePanelConstraints[4][6] = new LayoutHint(-13,38);
        simplePanelConstraints[4][7] = new LayoutHint(150,97);
        simplePanelConstraints[4][8] = new LayoutHint(211,97);
        simplePanelConstraints[4][9] = new LayoutHint(130,1);
        simplePanelConstraints[4][10] = new LayoutHint(130,24);
        simplePanelConstraints[4][11] = new LayoutHint(149,0);
        
        simplePanelIndices.put("panLicense", new Integer(5));
        simplePanelConstraints[5] = new LayoutHint[2];
        simplePanelConstraints[5][0] = new LayoutHint(12,13);
        simplePanelConstraints[5][1] = new LayoutHint(5,140);
        
        simplePanelIndices.put("panSWVersion", new Integer(6));
        simplePanelConstraints[6] = new LayoutHint[5];
        simplePanelConstraints[6][0] = new LayoutHint(18,7);
        simplePanelConstraints[6][1] = new LayoutHint(112,8);
        simplePanelConstraints[6][2] = new LayoutHint(169,37);
        simplePanelConstraints[6][3] = new LayoutHint(12,90);
        simplePanelConstraints[6][4] = new LayoutHint(12,124);
        
        simplePanelIndices.put("panSplash", new Integer(7));
        simplePanelConstraints[7] = new LayoutHint[2];
        simplePanelConstraints[7][0] = new LayoutHint(1,12);
        simplePanelConstraints[7][1] = new LayoutHint(12,207);
        
        simplePanelIndices.put("panCurrentPos", new Integer(8));
        simplePanelConstraints[8] = new LayoutHint[5];
        simplePanelConstraints[8][0] = new LayoutHint(0,0);
        simplePanelConstraints[8][1] = new LayoutHint(170,47);
        simplePanelConstraints[8][2] = new LayoutHint(184,61);
        simplePanelConstraints[8][3] = new LayoutHint(170,124);
        simplePanelConstraints[8][4] = new LayoutHint(170,124);
        simplePanelWidths = new int [] {240, 240, 240, 240, 240, 240, 240, 240, 240};
        // The heights pair with the listener hints below: the three panels of height 256 (indices
        // 3, 4 and 7) get y 35; those of height 217 or 156 get y 39; and the 189-high panel at
        // index 8 gets (0, 0).
        simplePanelHeights = new int [] {217, 156, 156, 256, 256, 217, 156, 256, 189};
        simplePanelListeners = new LayoutHint[]{
			    new LayoutHint(0, 39),
			    new LayoutHint(0, 39),
			    new LayoutHint(0, 39),
			    new LayoutHint(0, 35),
			    new LayoutHint(0, 35),
			    new LayoutHint(0, 39),
			    new LayoutHint(0, 39),
			    new LayoutHint(0, 35),
			    new LayoutHint(0, 0)
			};
        scrollBarStyle = 4;
        
        // Two scroller names map to indices 0 and 1 of the two-entry scroll arrays. Their heights,
        // 217 for scrollerPopM and 156 for scrollerPopS, equal the itemHeights of popMList and
        // popSList.
        scrollPanelIndices = new Hashtable(10);
        scrollPanelConstraints = new LayoutHint[2][];
        
        scrollPanelIndices.put("scrollerPopM", new Integer(0));
        scrollPanelConstraints[0] = new LayoutHint[1];
        scrollPanelConstraints[0][0] = new LayoutHint((short)3, (short)3);
        
        scrollPanelIndices.put("scrollerPopS", new Integer(1));
        scrollPanelConstraints[1] = new LayoutHint[1];
        scrollPanelConstraints[1][0] = new LayoutHint((short)3, (short)3);
        scrollPanelWidths = new int [] { 240, 240 };
        scrollPanelHeights = new int [] { 217, 156 };
        scrollPanelSteps = new int [] { 34, 34 };
        scrollPanelBarXs = new int [] { 235, 235 };
        scrollPanelMargins = new int [] { 10, 10 };
        scrollPanelListeners = new LayoutHint[] {
			    new LayoutHint(0, 39),
			    new LayoutHint(0, 39)
			};
        textScrollPause = 4;
        textScrollDelay = 200;
        textScrollStep = 3;
        
        // Twenty-four text names map to indices 0 to 23. Every per-text array below has 24
        // entries, and index k in each one describes the template stored under k. For example,
        // "txtGdnceMapScale" gives 11: width 0x2e (46), mode 2, a two-slot textSlots row, fonts
        // {"gdnceMapScale", null}, colours {"gdnceScaleNS", "gdnceScaleS"} and two "gdnceOutline"
        // outlines.
        textTemplates = new Hashtable(25);
        
        textTemplates.put("txtDownload", new Integer(0));
        
        textTemplates.put("txtMutePop", new Integer(1));
        
        textTemplates.put("txtVolPop", new Integer(2));
        
        textTemplates.put("txtGdnceArrowTopBar", new Integer(3));
        
        textTemplates.put("txtGdnceArrowDTJ", new Integer(4));
        
        textTemplates.put("txtGdnceArrowDTJUnit", new Integer(5));
        
        textTemplates.put("txtGdnceArrowCurrentSt", new Integer(6));
        
        textTemplates.put("txtGdnceArrowRTD", new Integer(7));
        
        textTemplates.put("txtGdnceArrowRTT", new Integer(8));
        
        textTemplates.put("txtGdnceMapTopBar", new Integer(9));
        
        textTemplates.put("txtGdnceMapCurrentSt", new Integer(10));
        
        textTemplates.put("txtGdnceMapScale", new Integer(11));
        
        textTemplates.put("txtGdnceMapScaleUnit", new Integer(12));
        
        textTemplates.put("txtGdnceMapDTJ", new Integer(13));
        
        textTemplates.put("txtGdnceMapDTJUnit", new Integer(14));
        
        textTemplates.put("txtGdnceMapRTD", new Integer(15));
        
        textTemplates.put("txtGdnceMapRTT", new Integer(16));
        
        textTemplates.put("txtPopMsg", new Integer(17));
        
        textTemplates.put("txtSaveFav", new Integer(18));
        
        textTemplates.put("txtLicenseMsg", new Integer(19));
        
        textTemplates.put("txtSWVersion", new Integer(20));
        
        textTemplates.put("txtSplashTitle", new Integer(21));
        
        textTemplates.put("txtSplashWarning", new Integer(22));
        
        textTemplates.put("txtMultiline", new Integer(23));
        // Only indices 0, 17, 19, 22 and 23 get layout 2 and all others stay 0. These are exactly
        // the indices whose textLineSpacings entry differs from -1 (34, or 24 for index 22).
        textLayouts = new short[24];
        textLayouts[0] = 2;
        textLayouts[17] = 2;
        textLayouts[19] = 2;
        textLayouts[22] = 2;
        textLayouts[23] = 2;
        textScrollPositions = new int [] { 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16, 1, 4, 1, 1, 3, 2 };
        textLineSpacings = new int [] { 34, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 34, -1, 34, -1, -1, 24, 34 };
        // Widths are written in hex: for example 0xd8 = 216, 0xea = 234 and 0xee = 238.
        textWidths = new int [] { 0xd8, 0xd8, 0xd8, 0xea, 0x96, 0x32, 0xea, 0x56, 0x56, 0xea, 0xea, 0x2e, 0x1f, 0x3a, 0x1d, 0x69, 0x69, 0xd8, 0xd8, 0xd8, 0xd8, 0xee, 0xd8, 0xe4 };
        textHeights = new int [] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        textModes = new short []{ 1, 3, 3, 1, 2, 1, 1, 2, 2, 1, 1, 2, 3, 2, 3, 2, 2, 1, 3, 1, 1, 3, 3, 1 };
        // Entries other than 3, 9, 17 and 18 stay null.
        textVisibilities = new LayoutHint[24];
        textVisibilities[3] = new LayoutHint(5,8);
        textVisibilities[9] = new LayoutHint(5,8);
        textVisibilities[17] = new LayoutHint((short)3, (short)3);
        textVisibilities[18] = new LayoutHint((short)3, (short)3);
        // Indices 3, 9, 11 and 12 get two slots, whose first value is 0 and second is 4 or 2;
        // every other index gets one slot holding 0. At each index, the slot count matches the
        // lengths of the textBackgroundKeys and textForegroundKeys rows.
        textSlots = new int [24][];
        textSlots[0] = new int [1];
        textSlots[1] = new int [1];
        textSlots[2] = new int [1];
        textSlots[3] = new int [2];
        textSlots[3][1] = 4;
        textSlots[4] = new int [1];
        textSlots[5] = new int [1];
        textSlots[6] = new int [1];
        textSlots[7] = new int [1];
        textSlots[8] = new int [1];
        textSlots[9] = new int [2];
        textSlots[9][1] = 4;
        textSlots[10] = new int [1];
        textSlots[11] = new int [2];
        textSlots[11][1] = 2;
        textSlots[12] = new int [2];
        textSlots[12][1] = 2;
        textSlots[13] = new int [1];
        textSlots[14] = new int [1];
        textSlots[15] = new int [1];
        textSlots[16] = new int [1];
        textSlots[17] = new int [1];
        textSlots[18] = new int [1];
        textSlots[19] = new int [1];
        textSlots[20] = new int [1];
        textSlots[21] = new int [1];
        textSlots[22] = new int [1];
        textSlots[23] = new int[1];
        
        // Each name is a key of the fonts table. The two-slot templates 3, 9, 11 and 12 leave
        // their second font null.
        textBackgroundKeys = new String [24][];
        textBackgroundKeys[0] = new String[] {
			    "item"
			};
        textBackgroundKeys[1] = new String[] {
			    "itemF"
			};
        textBackgroundKeys[2] = new String[] {
			    "itemF"
			};
        textBackgroundKeys[3] = new String[]{
        		"top", null
        };
        textBackgroundKeys[4] = new String[] {
			    "gdnceArrowDTJ"
			};
        textBackgroundKeys[5] = new String[] {
			    "gdnceArrowDTJ"
			};
        textBackgroundKeys[6] = new String[] {
			    "gdnceArrowCurrentSt"
			};
        textBackgroundKeys[7] = new String[] {
			    "gdnceArrowRTD"
			};
        textBackgroundKeys[8] = new String[] {
			    "gdnceArrowRTT"
			};
        textBackgroundKeys[9] = new String[]{
        		"top", null
        };
        textBackgroundKeys[10] = new String[] {
			    "gdnceMapCurrentSt"
			};
        textBackgroundKeys[11] = new String[]{
        		"gdnceMapScale", null
        };
        textBackgroundKeys[12] = new String[]{
        		"gdnceMapScale", null
        };
        textBackgroundKeys[13] = new String[] {
			    "gdnceMapDTJ"
			};
        textBackgroundKeys[14] = new String[] {
			    "gdnceMapDTJ"
			};
        textBackgroundKeys[15] = new String[] {
			    "gdnceMapRTD"
			};
        textBackgroundKeys[16] = new String[] {
			    "gdnceMapRTT"
			};
        textBackgroundKeys[17] = new String[] {
			    "item"
			};
        textBackgroundKeys[18] = new String[] {
			    "item"
			};
        textBackgroundKeys[19] = new String[] {
			    "item"
			};
        textBackgroundKeys[20] = new String[] {
			    "item"
			};
        textBackgroundKeys[21] = new String[] {
			    "top"
			};
        textBackgroundKeys[22] = new String[] {
			    "splashWarning"
			};
        textBackgroundKeys[23] = new String[] {
			    "item"
			};
        // Rows are given by position, so the k-th row belongs to template index k and inserting a
        // row shifts every later template's colours. Each name is a key of the colors table.
        textForegroundKeys = new String [][] {
			    {
				"txt"
			    },
			    {
				"txt"
			    },
			    {
				"txt"
			    },
			    {
				"txt",
				"txtG"
			    },
			    {
				"txt"
			    },
			    {
				"txt"
			    },
			    {
				"txt"
			    },
			    {
				"gdnceArrowRTD"
			    },
			    {
				"gdnceArrowRTD"
			    },
			    {
				"txt",
				"txtG"
			    },
			    {
				"txt"
			    },
			    {
				"gdnceScaleNS",
				"gdnceScaleS"
			    },
			    {
				"gdnceScaleNS",
				"gdnceScaleS"
			    },
			    {
				"txt"
			    },
			    {
				"txt"
			    },
			    {
				"gdnceMapRTD"
			    },
			    {
				"gdnceMapRTD"
			    },
				{
				"txt"
			    },{
					"txt"
				  },{
					"txt"
				  },{
					"txt"
				  },{
					"txt"
				  },{
					"txt"
				  },{
					"txt"
				  }
			};
        
        // Only templates 9 to 16 get outlines, all using the "gdnceOutline" colour. Rows 9, 11 and
        // 12 have two entries, matching their two slots.
        textOutlineKeys = new String[24][];
        
        textOutlineKeys[9] = new String[] { "gdnceOutline", "gdnceOutline" };
        textOutlineKeys[10] = new String[] { "gdnceOutline" };
        textOutlineKeys[11] = new String[] { "gdnceOutline", "gdnceOutline" };
        textOutlineKeys[12] = new String[] { "gdnceOutline", "gdnceOutline" };
        textOutlineKeys[13] = new String[] { "gdnceOutline" };
        textOutlineKeys[14] = new String[] { "gdnceOutline" };
        textOutlineKeys[15] = new String[] { "gdnceOutline" };
        textOutlineKeys[16] = new String[] { "gdnceOutline" };
        // Four image names map to indices 0 to 3 of imageFrames, imagePaths, imageColorIndexes and
        // imageColorValues. Index 0 has a null frame hint, and 206-2 gives x 204 for indices 1 and
        // 3.
        imageIds = new Hashtable(4);
        
        imageIds.put("animAntenna", new Integer(0));
        
        imageIds.put("animWaiting", new Integer(1));
        
        imageIds.put("mute", new Integer(2));   
        imageIds.put("statusPopM", new Integer(3));
        
        imageFrames = new LayoutHint[]{
			    null,
			    new LayoutHint(206-2, 2),
			    new LayoutHint(206, 2),
			    new LayoutHint(206-2, 2)
			};
        // Only index 2 ("mute") gets a single path; the other entries stay null.
        imagePaths = new String[4];
              
        imagePaths[2] = "/mute.png";
        
        // Indices 0 and 1 get a list of four image paths, each paired with a four-entry long array
        // of the same length. Index 2 relies on imagePaths instead, and index 3 ("statusPopM") has
        // neither, only its frame hint.
        imageColorIndexes = new String[4][];
        
        imageColorValues = new long[4][];
        imageColorIndexes[0] = new String[] {
			    "/big_GPRSOK1.png",
			    "/big_GPRSOK2.png",
			    "/big_GPRSOK3.png",
			    "/big_GPRSOK4.png"
			};
        imageColorValues[0] = new long[] {
			    600,
			    600,
			    600,
			    1200
			};
        imageColorIndexes[1] = new String[] {
			    "/GPS_waiting_arrow_1.png",
			    "/GPS_waiting_arrow_2.png",
			    "/GPS_waiting_arrow_3.png",
			    "/GPS_waiting_arrow_4.png"
			};
        imageColorValues[1] = new long[] {
			    600,
			    600,
			    600,
			    600
			};
        
        // Four gauge names map to indices 0 to 3. Only gauges 0 and 1 get a nonzero kind (1 and 2)
        // and a true visibility; gauges 2 and 3 keep kind 0 and false.
        gaugeIndexByKey = new Hashtable(5);
        
        gaugeIndexByKey.put("gaugeMutePop", new Integer(0));
        
        gaugeIndexByKey.put("gaugeVolPop", new Integer(1));
        
        gaugeIndexByKey.put("gaugeDownload", new Integer(2));
        
        gaugeIndexByKey.put("gaugeGdnceDownload", new Integer(3));
        gaugeKinds = new short[4];
        gaugeKinds[0] = 1;
        gaugeKinds[1] = 2;
        gaugeVisible = new boolean[4];
        gaugeVisible[0] = true;
        gaugeVisible[1] = true;
        gaugeMinValues = new int [] { 220, 220, 220, 234 };
        gaugeMaxValues = new int [] { 21, 88, 21, 21 };
        gaugeStrokeWidths = new int [] { 2, 2, 2, 2 };
        compassTemplate = "compass";
        // The compass is 60x60, the same as boxSize.
        compassWidth = 60;
        compassHeight = 60;
        frameBorderKey = "drawScale";
        frameBorderWidth = 74;
        frameBorderHeight = 7;
        boxTemplate = "GPSBox";
        crossTemplate = "compassBox";
        boxSize = 60;
        // "lkf" is also the fonts key for the monospace bold small font. stepBarRowCounts lists 3
        // and 2, five cells in all, and the cell width sum of 216 fits within the 231-pixel bar.
        stepBarKey = "lkf";
        stepBarWidth = 231;
        stepBarHeight = 67;
        stepBarCellWidthSum = 216;
        stepBarRowCounts = new int []{3,2};
        rowHeight = 34;        
    }
    
}
