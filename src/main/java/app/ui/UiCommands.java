/*
 * Holds the application's shared MIDP Command objects and sends main-menu shortcut commands to
 * screens or guidance actions. It builds look-driven UI pieces (menu bars, backgrounds and popup
 * panels) from LookFactory on first use and caches them in static fields, so every caller shares
 * the same instances. The show/update popup methods reuse one cached panel each and overwrite its
 * title and text on every call, while the create methods build a new panel each time. The
 * remaining methods turn a Location2 into title bars or text rows, picking a layout from which of
 * name/distance, place, address and coordinates are present. appendRouteText and appendAddressText
 * clear the caller's StringBuffer before writing, so callers copy its contents to a String before
 * the next call reuses it.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.fndt.geo.GeoMath;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.nav.gdc.rndr.voice.VoicePlayer;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandItem;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.KeyHandler;
import sv.jp.uifwk.LayoutHint;
import sv.jp.uifwk.MenuBar;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Repository of UI commands and utility static methods.
 */
public final class UiCommands {

	/**
	 * Loaded once during class initialization. Static initializers run in textual order, so this
	 * field must stay above every command that reads its label from it, or those reads would hit
	 * null.
	 */
	private static final LocalizedStrings strings  = I18nFactory.getStringTable();

	/**
	 * The four BACK-type commands share priority 0, so the platform's ordering among them is not
	 * set by priority.
	 */
	public static final Command noCommand = new Command(strings.getStringById((short) 201), Command.BACK,   0);
	public static final Command exitCommand   = new Command(strings.getStringById((short) 189), Command.BACK,   0);
	public static final Command backCommand  = new Command(strings.getStringById((short) 190), Command.BACK,   0);
	public static final Command cancelCommand   = new Command(strings.getStringById((short) 197), Command.BACK,   0);

	/**
	 * The softkeys pass an empty short label and a resource path as the long-label argument of the
	 * four-argument MIDP constructor.
	 */
	public static final Command okSoftkey     = new Command("", "/softkey_ok.png",     Command.ITEM, 0);
	public static final Command changeSoftkey = new Command("", "/softkey_change.png", Command.ITEM, 0);
	public static final Command doneSoftkey   = new Command("", "/softkey_done.png",   Command.ITEM, 0);
	public static final Command saveSoftkey   = new Command("", "/softkey_save.png",   Command.ITEM, 0);

	public static final Command yesCommand         = new Command(strings.getStringById((short) 200), Command.SCREEN, 0);
	public static final Command selectCommand = new Command(strings.getStringById((short) 188), Command.SCREEN, 0);

	static {
		new Command(strings.getStringById((short) 196), Command.SCREEN, 0);
	}

	public static final Command editCommand       = new Command(strings.getStringById((short) 191), Command.SCREEN, 0);
	/**
	 * This is the same object as editCommand, so identity checks cannot tell the two apart.
	 */
	public static final Command changeCommand    = editCommand;
	public static final Command doneCommand       = new Command(strings.getStringById((short) 194), Command.SCREEN, 0);

	public static final Command detailCommand        = new Command(strings.getStringById((short) 198), Command.SCREEN, 0);
	public static final Command okCommand       = new Command(strings.getStringById((short) 199), Command.SCREEN, 0);
	public static final Command saveCommand      = new Command(strings.getStringById((short) 195), Command.SCREEN, 0);

	public static final Command optionsCommand        = new Command(strings.getStringById((short) 193), Command.SCREEN, 0);
	public static final Command continueCommand         = new Command(strings.getStringById((short) 192), Command.SCREEN, 0);
	public static final Command helpCommand      = new Command(strings.getStringById((short) 202), Command.SCREEN, 0);

	/**
	 * Each shortcut has an empty label and is recognised only by object identity in handleCommand;
	 * its priority slot holds a Canvas key code.
	 */
	public static final Command planRouteCommand        = new Command("", Command.SCREEN, Canvas.KEY_NUM1);
	public static final Command navigateCommand      = new Command("", Command.SCREEN, Canvas.KEY_NUM2);
	public static final Command tripInfoCommand      = new Command("", Command.SCREEN, Canvas.KEY_NUM3);
	public static final Command settingsCommand   = new Command("", Command.SCREEN, Canvas.KEY_NUM9);
	public static final Command exitAppCommand    = new Command("", Command.SCREEN, Canvas.KEY_NUM0);
	public static final Command listenAgainCommand        = new Command("", Command.SCREEN, Canvas.KEY_POUND);
	public static final Command voiceCommand      = new Command("", Command.SCREEN, Canvas.KEY_STAR);

	/**
	 * The shortcuts are listed in the same order that handleCommand tests them.
	 */
	public static final Command[] menuCommands 	  = new Command[] {
        planRouteCommand,
        navigateCommand,
        tripInfoCommand,
        settingsCommand,
       	exitAppCommand,
        listenAgainCommand,
    	voiceCommand,
        };
    
	/**
	 * The priorities come from LookFactory integer values, so LookFactory.getInstance() runs
	 * during class initialization and must already work when this class first loads.
	 */
	public static final Command itemOneCommand	   = new Command("", Command.SCREEN, LookFactory.getInstance().getIntValue(3));
	public static final Command itemTwoCommand	   = new Command("", Command.SCREEN, LookFactory.getInstance().getIntValue(4));
	public static final Command itemThreeCommand  = new Command("", Command.SCREEN, LookFactory.getInstance().getIntValue(5));
	public static final Command itemFourCommand   = new Command("", Command.SCREEN, LookFactory.getInstance().getIntValue(6));

	/**
	 * Compares by reference against the shortcut commands and returns true when one of them was
	 * handled. Any other command, including null, returns false so the caller can process it
	 * further.
	 */
	public static final boolean handleCommand(Command cmd) {
        if (cmd == planRouteCommand) {
            MIDletUI.setScreen(MainMenuScreen.getInstance());
        } else if (cmd == navigateCommand) {
            MIDletUI.setScreen(GuidanceScreen.getInstance());
        } else if (cmd == tripInfoCommand) {
            MIDletUI.setScreen(SearchScreen.getInstance());
        } else if (cmd == settingsCommand) {
            MIDletUI.setScreen(ConfigScreen.getInstance());
        } else if (cmd == exitAppCommand) {
            MIDletUI.openExitDialog();
        } else if (cmd == listenAgainCommand) {
            // Replays the current guidance advice through the guidance engine.
            sv.jp.nav.gdc.impl.GuidanceEngine gdcf = GuidanceFactory.getInstance();
            gdcf.repeatAdvice();
        } else if (cmd == voiceCommand) {
            // Toggles mute by reading the current state and setting its inverse.
            VoicePlayer voice = GuidanceFactory.getVoiceEngine();
            voice.setMuted(!voice.isMuted());
        } else {
        	return false;
        }
        return true;
	}
	
	//
	// Elementy interfejsu U¿ytkownika
	//

	private static KeyHandler textInput = null;
	/**
	 * Cached after the first call; every later call returns the same handler without asking
	 * LookFactory again.
	 */
	public static final KeyHandler getTextInput()
	{
		if(textInput == null)
			textInput = LookFactory.getInstance().getInputHandler("txtInput");

		return textInput;
	}

	private static CommandItem menuBar = null;
	/**
	 * Uses the same look key as getPopupMenuBar but keeps a separate cache field.
	 */
	public static final CommandItem getMenuBar()
	{
		if(menuBar == null)
			menuBar = LookFactory.getInstance().getTab("stdMenuBar");

		return menuBar;
	}

	private static MenuBar menuManager = null;
	/**
	 * Uses the same look key as getPopupMenuManager but keeps a separate cache field.
	 */
	public static final MenuBar getMenuManager()
	{
		if(menuManager == null)
			menuManager = LookFactory.getInstance().getSpecialItem("stdMenuMgr");
		
		return menuManager;
	}


	private static Item backAction = null;
	public static final Item getBackAction()
	{
		if(backAction == null)
			backAction = LookFactory.getInstance().getItem("stdBack");
		return backAction;
	}


	private static Panel softPopup = null;
    /**
     * Builds the soft-style options popup once and returns the same panel afterwards. Decoration
     * and menu bar come from the shared popup caches, so every popup built here points at the same
     * bar objects.
     */
    public static final Panel getSoftPopup()
    {
    	if(softPopup == null)
    	{
    		final LookFactory look = LookFactory.getInstance();
    		softPopup = new Panel(look.getColorIndex("popS"), look.getFrameIndex("popS"));
    		softPopup.setLayout(new LayoutHint((short) 3, (short) 2));

    		softPopup.setDecoration(getPopupMenuBar());
    		softPopup.setMenuBar(getPopupMenuManager());

			TitleBar top = getPopupTopBar();
			// The title uses the same string id as optionsCommand's label and is set only once, at
			// build time.
			top.setLabel(0, strings.getStringById((short) 193));
    		softPopup.setContent(top);

    		softPopup.setBackground(getPopupSoftBack());
    		softPopup.setForeground(look.getPanel("popSList"));
    		// Commands are fixed at build time; later callers get the same set.
    		softPopup.setCommands(
    			new Command[] 
    			{
    				selectCommand,
    				okSoftkey,
    				backCommand
    			}
    		);
    	}
    	return softPopup;
    }

    private static Panel menuPopup = null;
    /**
     * Matches getSoftPopup but uses the "popM" colour, frame and list keys and the menu
     * background.
     */
    public static final Panel getMenuPopup()
    {
    	if(menuPopup == null)
    	{
    		final LookFactory look = LookFactory.getInstance();
    		menuPopup = new Panel(look.getColorIndex("popM"), look.getFrameIndex("popM"));
    		menuPopup.setLayout(new LayoutHint((short) 3, (short) 2));

    		menuPopup.setDecoration(getPopupMenuBar());
    		menuPopup.setMenuBar(getPopupMenuManager());
    		
    		TitleBar top = getPopupTopBar();
			top.setLabel(0, strings.getStringById((short) 193));
    		menuPopup.setContent(top);
    		
    		menuPopup.setBackground(getPopupMenuBack());
    		menuPopup.setForeground(look.getPanel("popMList"));
    		menuPopup.setCommands(
    			new Command[] 
    			{
    				selectCommand,
    				okSoftkey,
    				backCommand
    			}
    		);
    	}
    	return menuPopup;
    }


    private static Panel softPopupWithText = null;
    /**
     * The panel is built on the first call only, but title and text are rewritten on every call,
     * so the returned panel shows whatever the most recent caller passed in.
     */
    public static final Panel showSoftPopupWithText(final String title, final String text)
    {
    	if(softPopupWithText == null)
    	{
    		final LookFactory look = LookFactory.getInstance();
    		softPopupWithText = new Panel(look.getColorIndex("popS"), look.getFrameIndex("popS"));
    		softPopupWithText.setLayout(new LayoutHint((short) 3, (short) 2));

    		softPopupWithText.setDecoration(getPopupMenuBar());
    		softPopupWithText.setMenuBar(getPopupMenuManager());
    		softPopupWithText.setContent(getPopupTopBar());
    		softPopupWithText.setBackground(getPopupSoftBack());

    		Container scroller = LookFactory.getInstance().getPanel("scrollerPopS");
    		// The text item is inserted at index 0 because the code after the build reads it back
    		// with getItem(0).
    		scroller.insertItem(0, (TextItem) LookFactory.getInstance().getItem("txtPopMsg"));
    		softPopupWithText.setForeground(scroller);

    		softPopupWithText.setCommands(
        		new Command[] 
        		{
    				yesCommand,
    				okSoftkey,
    				noCommand
        		}
        	);
    	}

		((TitleBar) softPopupWithText.getContent()).setLabel(0, title);
		((TextItem) ((Container) softPopupWithText.getForeground()).getItem(0)).setText(text);
    	return softPopupWithText;
    }

    private static Panel menuPopupWithText = null;
    /**
     * Same build-once, rewrite-per-call scheme as showSoftPopupWithText, but with menu-style look
     * keys and background.
     */
    public static final Panel showMenuPopupWithText(final String title, final String text)
    {
    	if(menuPopupWithText == null)
    	{
    		final LookFactory look = LookFactory.getInstance();
    		menuPopupWithText = new Panel(look.getColorIndex("popM"), look.getFrameIndex("popM"));
    		menuPopupWithText.setLayout(new LayoutHint((short) 3, (short) 2));

    		menuPopupWithText.setDecoration(getPopupMenuBar());
    		menuPopupWithText.setMenuBar(getPopupMenuManager());
    		menuPopupWithText.setContent(getPopupTopBar());
    		menuPopupWithText.setBackground(getPopupMenuBack());

    		Container scroller = LookFactory.getInstance().getPanel("scrollerPopM");
    		scroller.insertItem(0, (TextItem) LookFactory.getInstance().getItem("txtPopMsg"));
    		menuPopupWithText.setForeground(scroller);

    		menuPopupWithText.setCommands(
        		new Command[] 
        		{
    				yesCommand,
    				okSoftkey,
    				noCommand
        		}
        	);
    	}

		((TitleBar) menuPopupWithText.getContent()).setLabel(0, title);
		((TextItem) ((Container) menuPopupWithText.getForeground()).getItem(0)).setText(text);
    	return menuPopupWithText;
    }
    
    
    private static Panel menuPopupMessage = null;
    /**
     * Unlike the other text popups, the title is set only when the panel is first built; later
     * calls change just the message text.
     */
    public static final Panel showMenuPopupMessage(final String text)
    {
    	if(menuPopupMessage == null)
    	{
    		final LookFactory look = LookFactory.getInstance();
    		menuPopupMessage = new Panel(look.getColorIndex("popM"), look.getFrameIndex("popM"));
    		menuPopupMessage.setLayout(new LayoutHint((short) 3, (short) 2));

    		menuPopupMessage.setDecoration(getPopupMenuBar());
    		menuPopupMessage.setMenuBar(getPopupMenuManager());
    		menuPopupMessage.setContent(getPopupTopBar());
    		menuPopupMessage.setBackground(getPopupMenuBack());

    		Container scroller = LookFactory.getInstance().getPanel("scrollerPopM");
    		scroller.insertItem(0, (TextItem) LookFactory.getInstance().getItem("txtPopMsg"));
    		menuPopupMessage.setForeground(scroller);

    		// This set offers okCommand and backCommand, where the question popups above use
    		// yesCommand and noCommand.
    		menuPopupMessage.setCommands(
        		new Command[] 
        		{
    				okCommand,
    				okSoftkey,
    				backCommand
        		}
        	);

			((TitleBar) menuPopupMessage.getContent()).setLabel(0, strings.getStringById((short) 183));
    	}
		((TextItem) ((Container) menuPopupMessage.getForeground()).getItem(0)).setText(text);
    	return menuPopupMessage;
    }

    private static Panel menuPopupText = null;
    /**
     * Same layout as showMenuPopupWithText but with the ok/back command set; title and text are
     * rewritten on each call.
     */
    public static final Panel updateMenuPopupText(final String title, final String text)
    {
    	if(menuPopupText == null)
    	{
    		final LookFactory look = LookFactory.getInstance();
    		menuPopupText = new Panel(look.getColorIndex("popM"), look.getFrameIndex("popM"));
    		menuPopupText.setLayout(new LayoutHint((short) 3, (short) 2));

    		menuPopupText.setDecoration(getPopupMenuBar());
    		menuPopupText.setMenuBar(getPopupMenuManager());
    		menuPopupText.setContent(getPopupTopBar());
    		menuPopupText.setBackground(getPopupMenuBack());

    		Container scroller = LookFactory.getInstance().getPanel("scrollerPopM");
    		scroller.insertItem(0, (TextItem) LookFactory.getInstance().getItem("txtPopMsg"));
    		menuPopupText.setForeground(scroller);

    		menuPopupText.setCommands(
        		new Command[] 
        		{
    				okCommand,
    				okSoftkey,
    				backCommand
        		}
        	);
    	}

		((TitleBar) menuPopupText.getContent()).setLabel(0, title);
		((TextItem) ((Container) menuPopupText.getForeground()).getItem(0)).setText(text);
    	return menuPopupText;
    }

    
    private static CommandItem popupMenuBar = null;
	/**
	 * Shared by every popup panel in this class as its decoration.
	 */
	public static final CommandItem getPopupMenuBar()
	{
		if(popupMenuBar == null)
			popupMenuBar = LookFactory.getInstance().getTab("stdMenuBar");

		return popupMenuBar;
	}

	private static MenuBar popupMenuManager = null;
	/**
	 * Shared by every popup panel in this class as its menu bar.
	 */
	public static final MenuBar getPopupMenuManager()
	{
		if(popupMenuManager == null)
			popupMenuManager = LookFactory.getInstance().getSpecialItem("stdMenuMgr");
		
		return popupMenuManager;
	}

	private static Item popupSoftBack = null;
	public static final Item getPopupSoftBack()
	{
		if(popupSoftBack == null)
			popupSoftBack = LookFactory.getInstance().getItem("popSBack");
		return popupSoftBack;
	}

	private static Item popupMenuBack = null;
	public static final Item getPopupMenuBack()
	{
		if(popupMenuBack == null)
			popupMenuBack = LookFactory.getInstance().getItem("popMBack");
		return popupMenuBack;
	}

	/**
	 * Not cached: each call asks LookFactory again, so whether callers get a shared or a fresh bar
	 * depends on LookFactory.
	 */
	public static final TitleBar getPopupTopBar()
	{
		return LookFactory.getInstance().getGroup("popTopBar");
	}

	/**
	 * Builds a new menu-style panel on every call, with the given item as foreground. It sets no
	 * commands, so the caller adds them.
	 */
	public static final Panel createMenuPopup(final String title, final Item item)
	{
   		final LookFactory look = LookFactory.getInstance();
		Panel popup = new Panel(look.getColorIndex("popM"), look.getFrameIndex("popM"));
		popup.setLayout(new LayoutHint((short) 3, (short) 2));

		popup.setDecoration(getPopupMenuBar());
		popup.setMenuBar(getPopupMenuManager());
		popup.setBackground(getPopupMenuBack());
		popup.setForeground(item);

		TitleBar top = getPopupTopBar();
		top.setLabel(0, title);
		popup.setContent(top);

		return popup;
	}
	
	/**
	 * Soft-style counterpart of createMenuPopup, built from the "popS" keys and the soft
	 * background.
	 */
	public static final Panel createSoftPopup(final String title, final Item item)
	{
   		final LookFactory look = LookFactory.getInstance();
		Panel popup = new Panel(look.getColorIndex("popS"), look.getFrameIndex("popS"));
		popup.setLayout(new LayoutHint((short) 3, (short) 2));

		popup.setDecoration(getPopupMenuBar());
		popup.setMenuBar(getPopupMenuManager());
		popup.setBackground(getPopupSoftBack());
		popup.setForeground(item);

		TitleBar top = getPopupTopBar();
		top.setLabel(0, title);
		popup.setContent(top);

		return popup;
	}

	
	/**
	 * Passing a null route skips the distance, so the first line carries only the location's name.
	 */
	public static final TitleBar buildPlaceTitle(Location2 loc)
	{
		return buildRouteTitle(loc, null);
	}
	
	/**
	 * Picks a one-, two- or three-label group ("txt", "txt1_2", "txt1_3") according to which texts
	 * are non-empty. The first label holds name/distance when present, otherwise place or address,
	 * and "?" when nothing is known; coordinates fill extra labels only in the fallback cases
	 * below.
	 */
	public static final TitleBar buildRouteTitle(Location2 loc, Location2 nav)
	{
		LookFactory look = LookFactory.getInstance();

		Address addr         = loc.getAddress();
		Coordinates coords   = loc.getCoordinates();
		TitleBar top         = null;
		StringBuffer buffer  = new StringBuffer();
		// true when the name or distance text is non-empty
		boolean routeTextPresent = appendRouteText(loc, nav, buffer);
		// Copied to a String now because appendAddressText clears the same buffer and refills it.
		String topStr        = buffer.toString();

		if(addr != null)
		{
			// Part 2 is trimmed, so a value that is only whitespace counts as absent.
			String placeStr = addr.getPart(2);

			if(placeStr != null)
				placeStr = placeStr.trim();

			boolean placeExists = (placeStr != null && placeStr.length() > 0);
			boolean addrEmpty   = appendAddressText(addr, buffer);
			String addrStr      = buffer.toString();
			// True whenever any of country, street, city, number or zip was written, even though
			// addrEmpty looks only at country, city and number.
			boolean addrExists  = (addrStr != null && addrStr.length() > 0);

			// Example: name "Home" plus a route with coordinates gives "Home - " and the formatted
			// distance. With place "Centre", street "Main", city "Town" and number "5", addrStr is
			// "Main Town - 5" and all three labels of "txt1_3" are filled.
			if(routeTextPresent)
			{
				if(placeExists)
				{
					if(addrExists)
					{
						top = look.getGroup("txt1_3");
						top.setLabel(0, topStr);
						top.setLabel(1, placeStr);
						top.setLabel(2, addrStr);
					}
					else
					{
						top = look.getGroup("txt1_2");
						top.setLabel(0, topStr);
						top.setLabel(1, placeStr);
					}
				}
				else if(addrExists)
				{
					top = look.getGroup("txt1_2");
					top.setLabel(0, topStr);
					top.setLabel(1, addrStr);
				}
				else
				{
					// With only name/distance known, the coordinates fill the second and third
					// labels when they exist.
					if(coords != null)
					{
						top = look.getGroup("txt1_3");
						top.setLabel(0, topStr);
						
						UnitFormatter fmt = UnitFormatter.getInstance();

						// The buffer is reused for each coordinate, and each label gets the
						// localized prefix for latitude or longitude.
						fmt.formatCoordinate(buffer, coords.getLatitude(), true);
						top.setLabel(1, strings.getStringById((short) 119) + buffer.toString());

						fmt.formatCoordinate(buffer, coords.getLongitude(), false);
						top.setLabel(2, strings.getStringById((short) 120) + buffer.toString());
					}
					else
					{
						top = look.getGroup("txt");
						top.setLabel(0, topStr);
					}
				}
			}
			else if(placeExists)
			{
				if(addrExists)
				{
					top = look.getGroup("txt1_2");
					top.setLabel(0, placeStr);
					top.setLabel(1, addrStr);
				}
				else
				{
					top = look.getGroup("txt");
					top.setLabel(0, placeStr);
				}
			}
			else if(addrExists)
			{
				// Example: an address with only street "Main" gives addrStr "Main -" and addrEmpty
				// true, so coordinates, when present, are added below it.
				if(addrEmpty && coords != null)
				{
					top = look.getGroup("txt1_3");
					top.setLabel(0, addrStr);

					UnitFormatter fmt = UnitFormatter.getInstance();
					fmt.formatCoordinate(buffer, coords.getLatitude(), true);
					top.setLabel(1, strings.getStringById((short) 119) + buffer.toString());		
					fmt.formatCoordinate(buffer, coords.getLongitude(), false);
					top.setLabel(2, strings.getStringById((short) 120) + buffer.toString());
				}
				else
				{
					top = look.getGroup("txt");
					top.setLabel(0, addrStr);
				}
			}
			else
			{
				// An address object with no usable text and no name or distance falls back to the
				// "?" placeholder.
				top = look.getGroup("txt");
				top.setLabel(0, "?");
			}
		}
		else if(coords != null)
		{
			// With no address, coordinates always fill labels two and three. Label one is the
			// route text, or "?" when that is empty.
			if(routeTextPresent)
			{
				top = look.getGroup("txt1_3");
				top.setLabel(0, topStr);
				
				UnitFormatter fmt = UnitFormatter.getInstance();
				fmt.formatCoordinate(buffer, coords.getLatitude(), true);
				top.setLabel(1, strings.getStringById((short) 119) + buffer.toString());				
				fmt.formatCoordinate(buffer, coords.getLongitude(), false);
				top.setLabel(2, strings.getStringById((short) 120) + buffer.toString());
			}
			else
			{
				top = look.getGroup("txt1_3");
				top.setLabel(0, "?");

				UnitFormatter fmt = UnitFormatter.getInstance();
				fmt.formatCoordinate(buffer, coords.getLatitude(), true);
				top.setLabel(1, strings.getStringById((short) 119) + buffer.toString());				
				fmt.formatCoordinate(buffer, coords.getLongitude(), false);
				top.setLabel(2, strings.getStringById((short) 120) + buffer.toString());
			}
		}
		else
		{
			// With neither an address nor coordinates, only the "?" placeholder is shown.
			top = look.getGroup("txt");
			top.setLabel(0, "?");
		}

		return top;
	}


	/**
	 * Clears buf, then writes the location's name followed by the distance to route, returning
	 * true when anything was written. A null or empty name and a missing route or coordinate write
	 * nothing, so the result can be false.
	 */
	public static final boolean appendRouteText(final Location2 loc, Location2 route, StringBuffer buf)
	{
		buf.delete(0, buf.length());

		String locName = loc.getName();

		if(locName != null)
			buf.append(locName);

		if(route != null)
		{
			Coordinates start = loc.getCoordinates();
			Coordinates stop  = route.getCoordinates();

			if(start != null && stop != null)
			{
				GeoPoint loca = new GeoPoint(start);
				GeoPoint nav  = new GeoPoint(stop);
				// Both ends are wrapped as GeoPoints so GeoMath can measure the distance between
				// them.
				double distInt = GeoMath.distance(loca, nav);
				
				// The " - " separator goes in only when a name precedes the distance, so a
				// nameless location shows just the distance.
				if(buf.length() > 0)
					buf.append(" - ");

				// The cast to int drops any fractional part of the distance before formatting.
				buf.append(UnitFormatter.getInstance().formatDistanceShort((int) distInt));
			}
		}

		return (buf.length() > 0);
	}


	/**
	 * <p>Appends address text into the buffer in format:<br/> 
	 * country street city - number zip</p>
	 * @param addr - address to format text from.
	 * @param buf - buffer to write into.
	 * @return true if the address is null or has no country, city and number, false otherwise.
	 */
	public static final boolean appendAddressText(Address addr, StringBuffer buf)
	{
		// The buffer is cleared even when addr is null, so a null address leaves it empty and
		// returns true.
		buf.delete(0, buf.length());

		if(addr == null)
			return true;

		String  country = addr.getPart(4);
		boolean countryExists = (country != null && country.length() > 0);

		String  city = addr.getPart(3);
		boolean cityExists = (city != null && city.length() > 0);

		String  street = addr.getPart(12);
		boolean streetExists = (street != null && street.length() > 0);

		String  number = addr.getPart(6);
		boolean numberExists = (number != null && number.length() > 0);

		String  zip = addr.getPart(8);
		boolean zipExists = (zip != null && zip.length() > 0);

		if(countryExists)
			buf.append(country);

		if(streetExists)
		{
			if(buf.length() > 0)
				buf.append(' ');
			
			buf.append(street);
		}
		
		if(cityExists)
		{
			if(buf.length() > 0)
				buf.append(' ');
			
			buf.append(city);
		}
		
		// The " -" separator is added only when country, street or city was written. With only
		// number "5" and zip "Z1", the result is " 5 Z1", starting with a space.
		if(buf.length() > 0)
			buf.append(" -");
		
		if(numberExists)
			buf.append(' ').append(number);
		
		if(zipExists)
			buf.append(' ').append(zip);

		// Street and zip are ignored here, so an address holding only a street still counts as
		// empty.
		return (!countryExists && !cityExists && !numberExists);
	}

	/**
	 * Converts location to rows of text.
	 * @param loc Location object.
	 * @param rows array of TitleBar objects to hold text (1 label each); unused rows are cleared.
	 */
	public static final void fillTextRows(Location2 loc, TitleBar[] rows)
	{
		// Fills rows in order and sets one label per row. rows needs at least three entries when
		// an address exists, two for coordinates only and one otherwise; a shorter array causes
		// ArrayIndexOutOfBoundsException.
		Address addr = loc.getAddress();
		Coordinates coords = loc.getCoordinates();
		StringBuffer buffer = new StringBuffer();

		int index = 0;

		if(addr != null)
		{
			boolean empty = appendAddressText(addr, buffer);
			String addrStr = buffer.toString();
			String plName = loc.getName();

			boolean plExists = (plName != null && plName.length() > 0);

			// Each present piece takes the next row, so row positions shift with the data rather
			// than being fixed per field.
			if(plExists)
				rows[index++].setLabel(0, plName);
			
			String place = addr.getPart(2);
			boolean placeExist = false;
			
			if(place != null)
			{
				place = place.trim();

				if(place.length() > 0)
				{
					rows[index++].setLabel(0, place);
					placeExist = true;
				}
			}

			// The address row is written even when addrStr is empty, so an address object always
			// takes one row.
			rows[index++].setLabel(0, addrStr);

			// Coordinates are added only when no name or place identifies the location and the
			// address lacks country, city and number. This keeps the total at three rows.
			if(!placeExist && !plExists && empty && coords != null)
			{
				UnitFormatter fmt = UnitFormatter.getInstance();
				fmt.formatCoordinate(buffer, coords.getLatitude(), true);
				rows[index++].setLabel(0, strings.getStringById((short) 119) + buffer.toString());		
				fmt.formatCoordinate(buffer, coords.getLongitude(), false);
				rows[index++].setLabel(0, strings.getStringById((short) 120) + buffer.toString());
			}
		}
		else if(coords != null)
		{
			UnitFormatter fmt = UnitFormatter.getInstance();
			fmt.formatCoordinate(buffer, coords.getLatitude(), true);
			rows[index++].setLabel(0, strings.getStringById((short) 119) + buffer.toString());		
			fmt.formatCoordinate(buffer, coords.getLongitude(), false);
			rows[index++].setLabel(0, strings.getStringById((short) 120) + buffer.toString());
		}
		else
			rows[index++].setLabel(0, strings.getStringById((short) 121));
		
		// Leftover rows are set to empty text so labels from a previous location do not remain.
		while(index < rows.length)
			rows[index++].setLabel(0, "");
	}

}
