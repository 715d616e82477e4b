package sv.jp.uifwk.impl.std.sxg75;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

import unnamed.CoordPair;
import unnamed.Theme;

public abstract class Configuration extends Theme
{
    
    static
    {
        screenSizes = new int[17];
        screenSizes[0] = 240;
        screenSizes[1] = 320;
        screenSizes[2] = 240;
        screenSizes[3] = 224;
        screenSizes[4] = 240;
        screenSizes[5] = 285;
        screenSizes[6] = 240;
        screenSizes[7] = 291;
        screenSizes[8] = 126;
        screenSizes[9] = 159;
        screenSizes[10] = 15;
        screenSizes[11] = 1;
        screenSizes[13] = 91;
        screenSizes[14] = 8;
        screenSizes[15] = 1;
        screenSizes[16] = 1;
        
        popModes = new Hashtable<String, Integer>(5);
        popModes.put("popS", new Integer(0));
        popModes.put("popM", new Integer(1));
        
        listSizes = new int []{0xf0,0xf0};
        
        arrowDtjUnitText = new int []{0xe0,0x11d};
        
        offsets = new int []{-6,-7,-5,-1,-2,-3,-4};
        colors = new Hashtable<String, Integer>(40);
        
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
        titleOffset = 0;
        bottomOffset = -4;
        gaugeOffset = -4;
        
        fonts = new Hashtable<String, Font>(27);
        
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
        inputKey = "txtInput";
        adviceKoId = 1500;
        mapCurrentStText = -8;
        showHelp = false;
        mapScaleText = 35;
        mapScaleUnitText = 42;
        
        // Multi-tap key maps: lower case, upper case, digits only
        inputChars = new char[3][][];
        
        inputChars[0] = new char[][]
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
        
        inputChars[1] = new char[][]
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
        
        inputChars[2] = new char[][]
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
        
        symbolChars = new char[][]
        {
            
            { '.', ',', '\'', '?', '!', '\"', '-', '(', ')' },
            { '@', '/', ':', '_', ';', '+', '&', '%', '*' },
            { '=', '<', '>', '£', '$', '¤', '°', '[', ']' },
            { '{', '}', '\\', '~', '^', '`', '§', '#', '|' }, };
        mapRtdText = 0;
        MapView = 35;
        mapDtjText = 240;
        mapDtjUnitText = 155;
        PopupTextList = 5;
        helpCommand = 5;
        muteOffCommand = 205;
        muteOnCommand = 19;
        listInputKey = "listInput";
        
        // Letters per digit key, indexed by the key's digit
        char[][] listInputChars = new char[10][];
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
        Theme.listInputChars = listInputChars;
        twinScrollInputKey = "twinScrollInput";
        stdMenuBarKey = "stdMenuBar";
        backCommand = 240;
        StateListener2 = 29;
        zoomInKeyCommand = 6;
        modeKeyCommand = 4;
        SettingsListener = 95;
        trafficKeyCommand = 0;
        stdMenuMgrKey = "stdMenuMgr";
        stdTabFlag = false;
        stdTabKey = "stdTab";
        Display2 = 0;
        LocationProvider2 = 35;
        stdTabW = 240;
        stdTabH = 256;
        stdTabHeadH = 39;
        stdTabPad = 46;
        stdTabGap = 50;
        stdTabLeft = 38;
        stdTabTop = 30;
        stdTabMid = 28;
        stdTabLow = 39;
        stdTabRight = 216;
        
        listIndexes = new Hashtable<String, Integer>(6);
        
        listIndexes.put("list1", new Integer(0));
        
        listIndexes.put("list2", new Integer(1));
        
        listIndexes.put("popSList", new Integer(2));
        
        listIndexes.put("popMList", new Integer(3));
        
        listIndexes.put("tabList1", new Integer(4));
        
        listIndexes.put("tabList2", new Integer(5));
        listFlags = new int [6];
        itemHeights = new int []{35,35,35,35,0,0};
        listWidths = new int []{240,240,240,240,240,240};
        listHeights = new int []{256,256,156,217,189,189};
        listPad = new int []{5,5,5,5,5,5};
        listPad2 = new int []{12,12,5,5,12,4};
        listCols = new int []{2,3,2,2,2,3};
        listAlpha = new int []{235,235,235,235,235,235};
        startTopBarKey = "startTopBar";
        startBarWidth = 240;
        startBarHeight = 35;
        startBarX = 0;
        startBarY = 8;
        startBarAlpha = 240;
        startPanKey = "startPan";
        startPanX = 0;
        startPanY = 35;
        startPanW = 240;
        startPanH = 256;
        startPanPad = 19;
        startPanGap = 123;
        startPanLeft = 9;
        startPanTop = 146;
        startPanMid = 6;
        startPanLow = 112;
        startPanBottom = 12;
        startPanInset = 123;
        startPanEdge = 219;
        startPanSpan = 5;
        startPanRight = 7;
        startPanEnd = 5;
        startPanCellW = 12;
        startPanCellH = 88;
        startItemTopKey = "startItemTop";
        startItemTopX = 17;
        startItemTopY = 19;
        startItemTopW = 10;
        startItemTopH = 12;
        startItemBotKey = "startItemBot";
        startItemBotX = 17;
        startItemBotY = 24;
        startItemBotW = 10;
        startItemBotH = 15;
        stdTopBarKey = "stdTopBar";
        stdTopBarX = 240;
        stdTopBarY = 35;
        stdTopBarW = 13;
        stdTopBarH = 3;
        stdTopBarPad = 47;
        stdTopBarGap = 8;
        stdTopBarRight = 183;
        popTopBarKey = "popTopBar";
        popTopBarX = 238;
        popTopBarY = 39;
        popTopBarW = 11;
        popTopBarH = 8;
        popTopBarPad = 216;
        popTopBarLeft = 193;
        popTopBarTop = 6;
        txtKey = "txt";
        txt1Key = "txt1_2";
        txt1_3Key = "txt1_3";
        txtAddressKey = "txtAddress";
        addressX = 228;
        addressY = 32;
        addressW = 66;
        addressH = 100;
        addressPad = 7;
        addressRight = 214;
        addressGap = 6;
        addressMid = 37;
        addressLow = 71;
        txt2Key = "txt2";
        txt2X = 228;
        txt2Y = 56;
        txt2W = 7;
        txt2H = 4;
        txt2Right = 214;
        txt2Pad = 21;
        txt2Gap = 30;
        txt2Low = 200;
        icoTxtKey = "icotxt";
        icoTxtX = 228;
        icoTxtY = 46;
        icoTxtW = 7;
        icoTxtH = 7;
        icoTxtPad = 42;
        icoTxtGap = 12;
        icoTxtRight = 182;
        icoTxt2Key = "icotxt2";
        icoTxt2X = 228;
        icoTxt2Y = 56;
        icoTxt2W = 7;
        icoTxt2H = 19;
        icoTxt2Pad = 42;
        icoTxt2Gap = 4;
        icoTxt2Right = 181;
        icoTxt2Low = 56;
        icoTxt2Mid = 30;
        icoTxt2End = 165;
        routeListKey = "routeList";
        routeListX = 228;
        routeListY = 66;
        routeListW = 32;
        routeListH = 191;
        routeListPad = 14;
        routeListRight = 195;
        routeListGap = 18;
        routeListLeft = 6;
        routeListTop = 5;
        routeListMid = 6;
        routeListLow = 6;
        routeListBottom = 185;
        routeListInset = 5;
        routeListEdge = 37;
        routeListSpan = 185;
        stdBackKey = "stdBack";
        stdBackModes = new Hashtable<String, Integer>(2);
        stdBackModes.put("popSBack", new Integer(0));
        stdBackModes.put("popMBack", new Integer(1));
        stdBackX = new int [] {238, 238};
        stdBackY = new int [] {185, 246};
        dwnBackKey = "dwnBack";
        dwnBackX = 238;
        dwnBackY = 246;
        dwnBackW = 12;
        dwnBackH = 11;
        dwnBackPad = 140;
        dwnBackGap = 11;
        dwnBackRight = 88;
        
        panelIndexes = new Hashtable<String, Integer>(10);
        panelPoints = new CoordPair[9][];
        
        panelIndexes.put("panDownload", new Integer(0));
        panelPoints[0] = new CoordPair[4];
        panelPoints[0][0] = new CoordPair(24,23);
        panelPoints[0][1] = new CoordPair(152,23);
        panelPoints[0][2] = new CoordPair(12,113);
        panelPoints[0][3] = new CoordPair(10,181);
        
        panelIndexes.put("panMutePop", new Integer(1));
        panelPoints[1] = new CoordPair[2];
        panelPoints[1][0] = new CoordPair(10,62);
        panelPoints[1][1] = new CoordPair(12,114);
        
        panelIndexes.put("panVolPop", new Integer(2));
        panelPoints[2] = new CoordPair[2];
        panelPoints[2][0] = new CoordPair(12,11);
        panelPoints[2][1] = new CoordPair(12,114);
        
        panelIndexes.put("panGdnceArrow", new Integer(3));
        panelPoints[3] = new CoordPair[11];
        panelPoints[3][0] = new CoordPair(173,10);
        panelPoints[3][1] = new CoordPair(173,76);
        panelPoints[3][2] = new CoordPair(6,4);
        panelPoints[3][3] = new CoordPair(0,176);
        panelPoints[3][4] = new CoordPair(112,176);
        panelPoints[3][5] = new CoordPair(5,229);
        panelPoints[3][6] = new CoordPair(187,24);
        panelPoints[3][7] = new CoordPair(173,76);
        panelPoints[3][8] = new CoordPair(191,149);
        panelPoints[3][9] = new CoordPair(149,178);
        panelPoints[3][10] = new CoordPair(149,201);
        
        panelIndexes.put("panGdnceMap", new Integer(4));
        panelPoints[4] = new CoordPair[12];
        panelPoints[4][0] = new CoordPair(0,-35);
        panelPoints[4][1] = new CoordPair(5,229);
        panelPoints[4][2] = new CoordPair(0,6);
        panelPoints[4][3] = new CoordPair(48,6);
        panelPoints[4][4] = new CoordPair(2,30);
        panelPoints[4][5] = new CoordPair(80,0);
        panelPoints[4][6] = new CoordPair(-13,38);
        panelPoints[4][7] = new CoordPair(150,97);
        panelPoints[4][8] = new CoordPair(211,97);
        panelPoints[4][9] = new CoordPair(130,1);
        panelPoints[4][10] = new CoordPair(130,24);
        panelPoints[4][11] = new CoordPair(149,0);
        
        panelIndexes.put("panLicense", new Integer(5));
        panelPoints[5] = new CoordPair[2];
        panelPoints[5][0] = new CoordPair(12,13);
        panelPoints[5][1] = new CoordPair(5,140);
        
        panelIndexes.put("panSWVersion", new Integer(6));
        panelPoints[6] = new CoordPair[5];
        panelPoints[6][0] = new CoordPair(18,7);
        panelPoints[6][1] = new CoordPair(112,8);
        panelPoints[6][2] = new CoordPair(169,37);
        panelPoints[6][3] = new CoordPair(12,90);
        panelPoints[6][4] = new CoordPair(12,124);
        
        panelIndexes.put("panSplash", new Integer(7));
        panelPoints[7] = new CoordPair[2];
        panelPoints[7][0] = new CoordPair(1,12);
        panelPoints[7][1] = new CoordPair(12,207);
        
        panelIndexes.put("panCurrentPos", new Integer(8));
        panelPoints[8] = new CoordPair[5];
        panelPoints[8][0] = new CoordPair(0,0);
        panelPoints[8][1] = new CoordPair(170,47);
        panelPoints[8][2] = new CoordPair(184,61);
        panelPoints[8][3] = new CoordPair(170,124);
        panelPoints[8][4] = new CoordPair(170,124);
        panelWidths = new int [] {240, 240, 240, 240, 240, 240, 240, 240, 240};
        panelHeights = new int [] {217, 156, 156, 256, 256, 217, 156, 256, 189};
        panelOffsets = new CoordPair[]{
			    new CoordPair(0, 39),
			    new CoordPair(0, 39),
			    new CoordPair(0, 39),
			    new CoordPair(0, 35),
			    new CoordPair(0, 35),
			    new CoordPair(0, 39),
			    new CoordPair(0, 39),
			    new CoordPair(0, 35),
			    new CoordPair(0, 0)
			};
        panelGap = 4;
        
        scrollerIndexes = new Hashtable<String, Integer>(10);
        scrollerPoints = new CoordPair[2][];
        
        scrollerIndexes.put("scrollerPopM", new Integer(0));
        scrollerPoints[0] = new CoordPair[1];
        scrollerPoints[0][0] = new CoordPair((short)3, (short)3);
        
        scrollerIndexes.put("scrollerPopS", new Integer(1));
        scrollerPoints[1] = new CoordPair[1];
        scrollerPoints[1][0] = new CoordPair((short)3, (short)3);
        scrollerWidths = new int [] { 240, 240 };
        scrollerHeights = new int [] { 217, 156 };
        scrollerOffsetsA = new int [] { 34, 34 };
        scrollerOffsetsB = new int [] { 235, 235 };
        scrollerPads = new int [] { 10, 10 };
        scrollerOffsets = new CoordPair[] {
			    new CoordPair(0, 39),
			    new CoordPair(0, 39)
			};
        scrollerGap = 4;
        scrollerLimit = 200;
        scrollerStep = 3;
        
        textIndexes = new Hashtable<String, Integer>(25);
        
        textIndexes.put("txtDownload", new Integer(0));
        
        textIndexes.put("txtMutePop", new Integer(1));
        
        textIndexes.put("txtVolPop", new Integer(2));
        
        textIndexes.put("txtGdnceArrowTopBar", new Integer(3));
        
        textIndexes.put("txtGdnceArrowDTJ", new Integer(4));
        
        textIndexes.put("txtGdnceArrowDTJUnit", new Integer(5));
        
        textIndexes.put("txtGdnceArrowCurrentSt", new Integer(6));
        
        textIndexes.put("txtGdnceArrowRTD", new Integer(7));
        
        textIndexes.put("txtGdnceArrowRTT", new Integer(8));
        
        textIndexes.put("txtGdnceMapTopBar", new Integer(9));
        
        textIndexes.put("txtGdnceMapCurrentSt", new Integer(10));
        
        textIndexes.put("txtGdnceMapScale", new Integer(11));
        
        textIndexes.put("txtGdnceMapScaleUnit", new Integer(12));
        
        textIndexes.put("txtGdnceMapDTJ", new Integer(13));
        
        textIndexes.put("txtGdnceMapDTJUnit", new Integer(14));
        
        textIndexes.put("txtGdnceMapRTD", new Integer(15));
        
        textIndexes.put("txtGdnceMapRTT", new Integer(16));
        
        textIndexes.put("txtPopMsg", new Integer(17));
        
        textIndexes.put("txtSaveFav", new Integer(18));
        
        textIndexes.put("txtLicenseMsg", new Integer(19));
        
        textIndexes.put("txtSWVersion", new Integer(20));
        
        textIndexes.put("txtSplashTitle", new Integer(21));
        
        textIndexes.put("txtSplashWarning", new Integer(22));
        
        textIndexes.put("txtMultiline", new Integer(23));
        textStyles = new short[24];
        textStyles[0] = 2;
        textStyles[17] = 2;
        textStyles[19] = 2;
        textStyles[22] = 2;
        textStyles[23] = 2;
        textCounts = new int [] { 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 16, 1, 4, 1, 1, 3, 2 };
        textOffsets = new int [] { 34, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 34, -1, 34, -1, -1, 24, 34 };
        textColors = new int [] { 0xd8, 0xd8, 0xd8, 0xea, 0x96, 0x32, 0xea, 0x56, 0x56, 0xea, 0xea, 0x2e, 0x1f, 0x3a, 0x1d, 0x69, 0x69, 0xd8, 0xd8, 0xd8, 0xd8, 0xee, 0xd8, 0xe4 };
        textSpans = new int [] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        textKinds = new short []{ 1, 3, 3, 1, 2, 1, 1, 2, 2, 1, 1, 2, 3, 2, 3, 2, 2, 1, 3, 1, 1, 3, 3, 1 };
        textAnchors = new CoordPair[24];
        textAnchors[3] = new CoordPair(5,8);
        textAnchors[9] = new CoordPair(5,8);
        textAnchors[17] = new CoordPair((short)3, (short)3);
        textAnchors[18] = new CoordPair((short)3, (short)3);
        textRows = new int [24][];
        textRows[0] = new int [1];
        textRows[1] = new int [1];
        textRows[2] = new int [1];
        textRows[3] = new int [2];
        textRows[3][1] = 4;
        textRows[4] = new int [1];
        textRows[5] = new int [1];
        textRows[6] = new int [1];
        textRows[7] = new int [1];
        textRows[8] = new int [1];
        textRows[9] = new int [2];
        textRows[9][1] = 4;
        textRows[10] = new int [1];
        textRows[11] = new int [2];
        textRows[11][1] = 2;
        textRows[12] = new int [2];
        textRows[12][1] = 2;
        textRows[13] = new int [1];
        textRows[14] = new int [1];
        textRows[15] = new int [1];
        textRows[16] = new int [1];
        textRows[17] = new int [1];
        textRows[18] = new int [1];
        textRows[19] = new int [1];
        textRows[20] = new int [1];
        textRows[21] = new int [1];
        textRows[22] = new int [1];
        textRows[23] = new int[1];
        
        textKeys = new String [24][];
        textKeys[0] = new String[] {
			    "item"
			};
        textKeys[1] = new String[] {
			    "itemF"
			};
        textKeys[2] = new String[] {
			    "itemF"
			};
        textKeys[3] = new String[]{
        		"top", null
        };
        textKeys[4] = new String[] {
			    "gdnceArrowDTJ"
			};
        textKeys[5] = new String[] {
			    "gdnceArrowDTJ"
			};
        textKeys[6] = new String[] {
			    "gdnceArrowCurrentSt"
			};
        textKeys[7] = new String[] {
			    "gdnceArrowRTD"
			};
        textKeys[8] = new String[] {
			    "gdnceArrowRTT"
			};
        textKeys[9] = new String[]{
        		"top", null
        };
        textKeys[10] = new String[] {
			    "gdnceMapCurrentSt"
			};
        textKeys[11] = new String[]{
        		"gdnceMapScale", null
        };
        textKeys[12] = new String[]{
        		"gdnceMapScale", null
        };
        textKeys[13] = new String[] {
			    "gdnceMapDTJ"
			};
        textKeys[14] = new String[] {
			    "gdnceMapDTJ"
			};
        textKeys[15] = new String[] {
			    "gdnceMapRTD"
			};
        textKeys[16] = new String[] {
			    "gdnceMapRTT"
			};
        textKeys[17] = new String[] {
			    "item"
			};
        textKeys[18] = new String[] {
			    "item"
			};
        textKeys[19] = new String[] {
			    "item"
			};
        textKeys[20] = new String[] {
			    "item"
			};
        textKeys[21] = new String[] {
			    "top"
			};
        textKeys[22] = new String[] {
			    "splashWarning"
			};
        textKeys[23] = new String[] {
			    "item"
			};
        textGroups = new String [][] {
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
        
        outlineKeys = new String[24][];
        
        outlineKeys[9] = new String[] { "gdnceOutline", "gdnceOutline" };
        outlineKeys[10] = new String[] { "gdnceOutline" };
        outlineKeys[11] = new String[] { "gdnceOutline", "gdnceOutline" };
        outlineKeys[12] = new String[] { "gdnceOutline", "gdnceOutline" };
        outlineKeys[13] = new String[] { "gdnceOutline" };
        outlineKeys[14] = new String[] { "gdnceOutline" };
        outlineKeys[15] = new String[] { "gdnceOutline" };
        outlineKeys[16] = new String[] { "gdnceOutline" };
        iconIndexes = new Hashtable<String, Integer>(4);
        
        iconIndexes.put("animAntenna", new Integer(0));
        
        iconIndexes.put("animWaiting", new Integer(1));
        
        iconIndexes.put("mute", new Integer(2));   
        iconIndexes.put("statusPopM", new Integer(3));
        
        iconPoints = new CoordPair[]{
			    null,
			    new CoordPair(206-2, 2),
			    new CoordPair(206, 2),
			    new CoordPair(206-2, 2)
			};
        iconPaths = new String[4];
              
        iconPaths[2] = "/mute.png";
        
        animPaths = new String[4][];
        
        animDurations = new long[4][];
        animPaths[0] = new String[] {
			    "/big_GPRSOK1.png",
			    "/big_GPRSOK2.png",
			    "/big_GPRSOK3.png",
			    "/big_GPRSOK4.png"
			};
        animDurations[0] = new long[] {
			    600,
			    600,
			    600,
			    1200
			};
        animPaths[1] = new String[] {
			    "/GPS_waiting_arrow_1.png",
			    "/GPS_waiting_arrow_2.png",
			    "/GPS_waiting_arrow_3.png",
			    "/GPS_waiting_arrow_4.png"
			};
        animDurations[1] = new long[] {
			    600,
			    600,
			    600,
			    600
			};
        
        gaugeKeys = new Hashtable<String, Integer>(5);
        
        gaugeKeys.put("gaugeMutePop", new Integer(0));
        
        gaugeKeys.put("gaugeVolPop", new Integer(1));
        
        gaugeKeys.put("gaugeDownload", new Integer(2));
        
        gaugeKeys.put("gaugeGdnceDownload", new Integer(3));
        gaugeStyles = new short[4];
        gaugeStyles[0] = 1;
        gaugeStyles[1] = 2;
        gaugeFlags = new boolean[4];
        gaugeFlags[0] = true;
        gaugeFlags[1] = true;
        gaugeWidths = new int [] { 220, 220, 220, 234 };
        gaugeHeights = new int [] { 21, 88, 21, 21 };
        gaugePads = new int [] { 2, 2, 2, 2 };
        compassKey = "compass";
        compassW = 60;
        compassH = 60;
        drawScaleKey = "drawScale";
        drawScaleX = 74;
        drawScaleY = 7;
        gpsBoxKey = "GPSBox";
        compassBoxKey = "compassBox";
        gpsBoxW = 60;
        lkfKey = "lkf";
        lkfX = 231;
        lkfY = 67;
        lkfW = 216;
        lkfSizes = new int []{3,2};
        lkfGap = 34;        
    }
    
}
