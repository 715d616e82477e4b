/*
 * Holds the app's shared commands and popups, plus helpers that turn a GPS marker into one to
 * three text lines. Commands are static fields built at class load, mostly from localized strings,
 * and dispatchCommand maps the digit, hash and star key commands to screen switches and app
 * actions. The popup getters and show methods build each PopupList on first call and cache it in a
 * static field, so later calls only replace its title and text. The marker helpers share a scratch
 * StringBuffer: appendTitle and appendDetails clear and refill it, and buildPopup and
 * fillPopupLines copy the text out before the next fill.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class PopupCommands {

	/**
	 * Declared before every Command field because static initializers run in textual order; if it
	 * were moved below them, the label lookups would read a null table.
	 */
	private static final StringTable translator = I18nFactory.getStringTable();

	/**
	 * Text commands take their label from the localized string table by numeric id; the other two
	 * arguments are the command type and priority passed straight to the Command constructor.
	 */
	public static final Command cancelCommand = new Command(translator.getString((short) 201), 2, 0);
	public static final Command closeCommand = new Command(translator.getString((short) 189), 2, 0);
	public static final Command confirmCommand = new Command(translator.getString((short) 190), 2, 0);
	public static final Command retryCommand = new Command(translator.getString((short) 197), 2, 0);

	/**
	 * Softkey commands pass an empty label and a PNG resource path as the second string instead of
	 * a localized text.
	 */
	public static final Command okSoftkey = new Command("", "/softkey_ok.png", 8, 0);
	public static final Command changeSoftkey = new Command("", "/softkey_change.png", 8, 0);
	public static final Command doneSoftkey = new Command("", "/softkey_done.png", 8, 0);
	public static final Command saveSoftkey = new Command("", "/softkey_save.png", 8, 0);

	public static final Command yesCommand = new Command(translator.getString((short) 200), 1, 0);
	public static final Command noCommand = new Command(translator.getString((short) 188), 1, 0);

	static {
		// created but never kept
		new Command(translator.getString((short) 196), 1, 0);
	}

	public static final Command addCommand = new Command(translator.getString((short) 191), 1, 0);
	public static final Command editCommand = new Command(translator.getString((short) 194), 1, 0);
	public static final Command deleteCommand = new Command(translator.getString((short) 198), 1, 0);
	public static final Command cancelActionCommand = new Command(translator.getString((short) 199), 1, 0);
	public static final Command searchCommand = new Command(translator.getString((short) 195), 1, 0);
	public static final Command sortCommand = new Command(translator.getString((short) 193), 1, 0);
	public static final Command filterCommand = new Command(translator.getString((short) 192), 1, 0);
	public static final Command refreshCommand = new Command(translator.getString((short) 202), 1, 0);
	/**
	 * The key character is passed as the priority argument, so each command's priority is that
	 * character's code, for example 49 for '1'; dispatchCommand tells these commands apart by
	 * reference, not by priority.
	 */
	public static final Command digit1Command = new Command("", 1, '1');
	public static final Command digit2Command = new Command("", 1, '2');
	public static final Command digit3Command = new Command("", 1, '3');
	public static final Command digit9Command = new Command("", 1, '9');
	public static final Command digit0Command = new Command("", 1, '0');
	public static final Command hashCommand = new Command("", 1, '#');
	public static final Command starCommand = new Command("", 1, '*');
	/**
	 * Holds the same seven instances that dispatchCommand compares against, so commands taken from
	 * this array pass its identity checks.
	 */
	public static final Command[] keyCommands = new Command[] {
		digit1Command,
		digit2Command,
		digit3Command,
		digit9Command,
		digit0Command,
		hashCommand,
		starCommand
	};
	
	public static final Command extraCommand1;
	public static final Command extraCommand2;
	public static final Command extraCommand3;
	public static final Command extraCommand4;
	
	static {
		// UiFactory.getInstance runs during class initialization, so the first use of
		// PopupCommands also initializes UiFactory and reads these key codes.
		UiFactory lu = UiFactory.getInstance();
		extraCommand1 = new Command("", 1, lu.getKeyCode(3));
		extraCommand2 = new Command("", 1, lu.getKeyCode(4));
		extraCommand3 = new Command("", 1, lu.getKeyCode(5));
		extraCommand4 = new Command("", 1, lu.getKeyCode(6));
	}
	

	/**
	 * Compares by reference against the key commands and runs the matching action, returning true;
	 * any other command, including an equal-looking one built elsewhere, returns false with
	 * nothing done.
	 */
	public static final boolean dispatchCommand(Command command) {
		if (command == digit1Command) {
			MIDletUI.show(MainMenuScreen.getInstance());
		} else if (command == digit2Command) {
			MIDletUI.show(GuidanceScreen.getInstance());
		} else if (command == digit3Command) {
			MIDletUI.show(RouteTabScreen.getInstance());
		} else if (command == digit9Command) {
			MIDletUI.show(AboutScreen.getInstance());
		} else if (command == digit0Command) {
			MIDletUI.reload();
		} else if (command == hashCommand) {
			ServiceLocator2.getInstance().restart();
		} else if (command == starCommand) {
			// Star flips the audio flag in place on the object ServiceLocator2 returns, with no
			// screen change.
			AudioConfig ac = ServiceLocator2.getAudioConfig();
			ac.enabled = !ac.enabled;
		} else {
			return false;
		}

		return true;
	}
	
	/**
	 * Lazy caches for widgets looked up by name in UiFactory; each stays null until its getter
	 * first runs, so read them only through the getters.
	 */
	private static Drawer inputField;
	private static SoftKeyBar menuBar;
	private static MenuManager menuManager;
	private static Widget backWidget;
	
	/**
	 * Each cached popup is built once and reused, so any setting applied on creation persists
	 * across later calls.
	 */
	private static PopupList smallPopup;
	private static PopupList mediumPopup;
	private static PopupList smallMessagePopup;
	private static PopupList mediumMessagePopup;
	private static PopupList mediumErrorPopup;
	private static PopupList mediumInfoPopup;
	/**
	 * Cached separately from menuBar and menuManager even though the lookups use the same names,
	 * "stdMenuBar" and "stdMenuMgr".
	 */
	private static SoftKeyBar popupMenuBar;
	private static MenuManager popupMenuManager;
	private static Widget smallPopupBack;
	private static Widget mediumPopupBack;
	
	/**
	 * If the "txtInput" lookup returns null, the field stays null and the lookup is repeated on
	 * the next call.
	 */
	public static final Drawer getInputField() {
		if (inputField == null) {
			inputField = UiFactory.getInstance().findDrawer("txtInput");
		}
		
		return inputField;
	}

	public static final SoftKeyBar getMenuBar() {
		if (menuBar == null) {
			menuBar = UiFactory.getInstance().findMenuBar("stdMenuBar");
		}
		
		return menuBar;
	}

	public static final MenuManager getMenuManager() {
		if (menuManager == null) {
			menuManager = UiFactory.getInstance().findMenuManager("stdMenuMgr");
		}
		
		return menuManager;
	}

	public static final Widget getBackWidget() {
		if (backWidget == null) {
			backWidget = UiFactory.getInstance().findComponent("stdBack");
		}

		return backWidget;
	}

	/**
	 * On first call builds the small list popup from the "popS" image and mask, wired to the
	 * shared popup menu bar, menu manager and back widget, with the "popSList" container as
	 * content. Its title is the same localized string as sortCommand's label and is set only once.
	 */
	public static final PopupList getSmallPopup() {
		if (smallPopup == null) {
			UiFactory lu = UiFactory.getInstance();
			smallPopup = new PopupList(lu.loadImage("popS"), lu.loadMask("popS"));
			smallPopup.layout = new CoordPair((short) 3, (short) 2);
			smallPopup.menuBar = getPopupMenuBar();
			smallPopup.menuManager = getPopupMenuManager();
			EntryHandler topBar = createPopupTopBar();
			topBar.setEntryText(0, translator.getString((short) 193));
			smallPopup.entryHandler = topBar;
			smallPopup.back = getSmallPopupBack();
			smallPopup.setContent(lu.findContainer("popSList"));
			smallPopup.setCommands(new Command[] {noCommand, okSoftkey, confirmCommand});
		}

		return smallPopup;
	}

	/**
	 * Same construction as getSmallPopup, but with the "popM" assets, the "popMList" content and
	 * the medium back widget.
	 */
	public static final PopupList getMediumPopup() {
		if (mediumPopup == null) {
			UiFactory lu = UiFactory.getInstance();
			mediumPopup = new PopupList(lu.loadImage("popM"), lu.loadMask("popM"));
			mediumPopup.layout = new CoordPair((short) 3, (short) 2);
			mediumPopup.menuBar = getPopupMenuBar();
			mediumPopup.menuManager = getPopupMenuManager();
			EntryHandler topBar = createPopupTopBar();
			topBar.setEntryText(0, translator.getString((short) 193));
			mediumPopup.entryHandler = topBar;
			mediumPopup.back = getMediumPopupBack();
			mediumPopup.setContent(lu.findContainer("popMList"));
			mediumPopup.setCommands(new Command[] {noCommand, okSoftkey, confirmCommand});
		}

		return mediumPopup;
	}

	/**
	 * On first call inserts the "txtPopMsg" text item at index 0 of the "scrollerPopS" container,
	 * which is where the later getItem(0) finds it. Each call then overwrites the title and text
	 * on the cached instance and returns it without displaying it.
	 */
	public static final PopupList showSmallMessage(String title, String info) {
		if (smallMessagePopup == null) {
			UiFactory lu = UiFactory.getInstance();
			smallMessagePopup = new PopupList(lu.loadImage("popS"), lu.loadMask("popS"));
			smallMessagePopup.layout = new CoordPair((short) 3, (short) 2);
			smallMessagePopup.menuBar = getPopupMenuBar();
			smallMessagePopup.menuManager = getPopupMenuManager();
			smallMessagePopup.entryHandler = createPopupTopBar();
			smallMessagePopup.back = getSmallPopupBack();
			ItemContainer content = lu.findContainer("scrollerPopS");
			TextItem txtInfo = (TextItem) lu.findComponent("txtPopMsg");
			content.insertItem(0, txtInfo);
			smallMessagePopup.setContent(content);
			smallMessagePopup.setCommands(new Command[] {yesCommand, okSoftkey, cancelCommand});
		}
		
		((EntryHandler)smallMessagePopup.entryHandler).setEntryText(0, title);
		
		// Depends on the text item staying at index 0 of the content; if another item were
		// inserted ahead of it, this cast would fail.
		TextItem txtInfo = (TextItem)((ItemContainer)smallMessagePopup.content).getItem(0);
		txtInfo.setText(info);
		
		return smallMessagePopup;
	}

	/**
	 * Medium twin of showSmallMessage, using the "popM" assets, the "scrollerPopM" container and
	 * the medium back widget; the one cached instance is retitled on every call.
	 */
	public static final PopupList showMediumMessage(String title, String info) {
		if (mediumMessagePopup == null) {
			UiFactory lu = UiFactory.getInstance();
			mediumMessagePopup = new PopupList(lu.loadImage("popM"), lu.loadMask("popM"));
			mediumMessagePopup.layout = new CoordPair((short) 3, (short) 2);
			mediumMessagePopup.menuBar = getPopupMenuBar();
			mediumMessagePopup.menuManager = getPopupMenuManager();
			mediumMessagePopup.entryHandler = createPopupTopBar();
			mediumMessagePopup.back = getMediumPopupBack();
			ItemContainer content = lu.findContainer("scrollerPopM");
			TextItem txtInfo = (TextItem) lu.findComponent("txtPopMsg");
			content.insertItem(0, txtInfo);
			mediumMessagePopup.setContent(content);
			mediumMessagePopup.setCommands(new Command[] {yesCommand, okSoftkey, cancelCommand});
		}
		
		((EntryHandler)mediumMessagePopup.entryHandler).setEntryText(0, title);

		TextItem txtInfo = (TextItem)((ItemContainer)mediumMessagePopup.content).getItem(0);
		txtInfo.setText(info);
		
		return mediumMessagePopup;
	}

	/**
	 * The title is a fixed localized string set only when the popup is created, so callers pass
	 * just the message text. Its command set is cancelActionCommand, okSoftkey and confirmCommand,
	 * not the one the message popups use.
	 */
	public static final PopupList showMediumError(String info) {
		if (mediumErrorPopup == null) {
			UiFactory lu = UiFactory.getInstance();
			mediumErrorPopup = new PopupList(lu.loadImage("popM"), lu.loadMask("popM"));
			mediumErrorPopup.layout = new CoordPair((short) 3, (short) 2);
			mediumErrorPopup.menuBar = getPopupMenuBar();
			mediumErrorPopup.menuManager = getPopupMenuManager();
			mediumErrorPopup.entryHandler = createPopupTopBar();
			mediumErrorPopup.back = getMediumPopupBack();
			ItemContainer content = lu.findContainer("scrollerPopM");
			TextItem txtInfo = (TextItem) lu.findComponent("txtPopMsg");
			content.insertItem(0, txtInfo);
			mediumErrorPopup.setContent(content);
			mediumErrorPopup.setCommands(new Command[] {cancelActionCommand, okSoftkey, confirmCommand});
			((EntryHandler)mediumErrorPopup.entryHandler).setEntryText(0, translator.getString((short) 183));
		}

		TextItem txtInfo = (TextItem)((ItemContainer)mediumErrorPopup.content).getItem(0);
		txtInfo.setText(info);
		
		return mediumErrorPopup;
	}

	/**
	 * Same as showMediumMessage except for its command set, which matches showMediumError.
	 */
	public static final PopupList showMediumInfo(String title, String info) {
		if (mediumInfoPopup == null) {
			UiFactory lu = UiFactory.getInstance();
			mediumInfoPopup = new PopupList(lu.loadImage("popM"), lu.loadMask("popM"));
			mediumInfoPopup.layout = new CoordPair((short) 3, (short) 2);
			mediumInfoPopup.menuBar = getPopupMenuBar();
			mediumInfoPopup.menuManager = getPopupMenuManager();
			mediumInfoPopup.entryHandler = createPopupTopBar();
			mediumInfoPopup.back = getMediumPopupBack();
			ItemContainer content = lu.findContainer("scrollerPopM");
			TextItem txtInfo = (TextItem) lu.findComponent("txtPopMsg");
			content.insertItem(0, txtInfo);
			mediumInfoPopup.setContent(content);
			mediumInfoPopup.setCommands(new Command[] {cancelActionCommand, okSoftkey, confirmCommand});
		}

		((EntryHandler)mediumInfoPopup.entryHandler).setEntryText(0, title);

		TextItem txtInfo = (TextItem)((ItemContainer)mediumInfoPopup.content).getItem(0);
		txtInfo.setText(info);

		return mediumInfoPopup;
	}

	/**
	 * Every popup built in this class gets the menu bar and menu manager cached by these two
	 * getters.
	 */
	public static final SoftKeyBar getPopupMenuBar() {
		if (popupMenuBar == null) {
			popupMenuBar = UiFactory.getInstance().findMenuBar("stdMenuBar");
		}
		
		return popupMenuBar;
	}

	public static final MenuManager getPopupMenuManager() {
		if (popupMenuManager == null) {
			popupMenuManager = UiFactory.getInstance().findMenuManager("stdMenuMgr");
		}
		
		return popupMenuManager;
	}

	public static final Widget getSmallPopupBack() {
		if (smallPopupBack == null) {
			smallPopupBack = UiFactory.getInstance().findComponent("popSBack");
		}

		return smallPopupBack;
	}

	public static final Widget getMediumPopupBack() {
		if (mediumPopupBack == null) {
			mediumPopupBack = UiFactory.getInstance().findComponent("popMBack");
		}

		return mediumPopupBack;
	}

	/**
	 * Not cached, unlike the other getters: each call repeats the "popTopBar" lookup, and each
	 * popup gets whatever that call returns.
	 */
	public static final EntryHandler createPopupTopBar() {
		return UiFactory.getInstance().findEntryHandler("popTopBar");
	}

	/**
	 * Builds a new, uncached popup on each call that shares the popup menu bar, menu manager and
	 * medium back widget with the cached popups; no commands are set on it.
	 */
	public static final PopupList createMediumPopup(String title, Widget content) {
		UiFactory lu = UiFactory.getInstance();
		PopupList popup = new PopupList(lu.loadImage("popM"), lu.loadMask("popM"));
		popup.layout = new CoordPair((short) 3, (short) 2);
		popup.menuBar = getPopupMenuBar();
		popup.menuManager = getPopupMenuManager();
		popup.back = getMediumPopupBack();
		popup.setContent(content);
		EntryHandler entryHandler = createPopupTopBar();
		entryHandler.setEntryText(0, title);
		popup.entryHandler = entryHandler;
		return popup;
	}
	
	/**
	 * Small counterpart of createMediumPopup, using the "popS" assets and the small back widget.
	 */
	public static final PopupList createSmallPopup(String title, Widget content) {
		UiFactory lu = UiFactory.getInstance();
		PopupList popup = new PopupList(lu.loadImage("popS"), lu.loadMask("popS"));
		popup.layout = new CoordPair((short) 3, (short) 2);
		popup.menuBar = getPopupMenuBar();
		popup.menuManager = getPopupMenuManager();
		popup.back = getSmallPopupBack();
		popup.setContent(content);
		EntryHandler entryHandler = createPopupTopBar();
		entryHandler.setEntryText(0, title);
		popup.entryHandler = entryHandler;
		return popup;
	}
	
	/**
	 * Passes no second marker, so the title holds only the marker's name and no distance.
	 */
	public static final EntryHandler buildTextPopup(GpsFix marker) {
		return buildPopup(marker, null);
	}

	/**
	 * Picks a one-, two- or three-line entry handler ("txt", "txt1_2", "txt1_3") based on which
	 * parts exist: the title (name and distance), the trimmed street field and the details line
	 * from appendDetails. It falls back to latitude and longitude lines when nothing else locates
	 * the marker, and to "?" when no text is left. Example: title "Home", empty street and details
	 * "France Paris - 75001" give "txt1_2" with those two lines.
	 */
	public static final EntryHandler buildPopup(GpsFix marker, GpsFix posMarker) {
		UiFactory lu = UiFactory.getInstance();
		EntryHandler entryHandler;
		
		Address loc = marker.getLocation();
		GeoPoint mk = marker.getMotion();
		
		// One scratch buffer serves every helper below; each string is copied out with toString
		// before the buffer is refilled.
		StringBuffer tmp = new StringBuffer();
		boolean hasTitle = PopupCommands.appendTitle(marker, posMarker, tmp);
		// Must be copied now because appendDetails clears tmp on the next step.
		String title = tmp.toString();

		if (loc != null) {
			String line2 = loc.getField(2);
			if (line2 != null) {
				line2 = line2.trim();
			}
			boolean hasLine2 = line2 != null && line2.length() > 0;
			
			// noPlace is true when no country, city or zip is known, even if state or district
			// text has made line3 non-empty.
			boolean noPlace = PopupCommands.appendDetails(loc, tmp);
			String line3 = tmp.toString();
			boolean hasLine3 = line3 != null && line3.length() > 0;

			if (hasTitle) {
				if (hasLine2) {
					if (hasLine3) {
						entryHandler = lu.findEntryHandler("txt1_3");
						entryHandler.setEntryText(0, title);
						entryHandler.setEntryText(1, line2);
						entryHandler.setEntryText(2, line3);
					} else {
						entryHandler = lu.findEntryHandler("txt1_2");
						entryHandler.setEntryText(0, title);
						entryHandler.setEntryText(1, line2);
					}
				} else if (hasLine3) {
					// A title plus details with no street still uses the two-line layout, with the
					// details as the second line.
					entryHandler = lu.findEntryHandler("txt1_2");
					entryHandler.setEntryText(0, title);
					entryHandler.setEntryText(1, line3);
				} else if (mk != null) {
					// A title with no address text: the two free lines show latitude and
					// longitude, each after its localized label.
					entryHandler = lu.findEntryHandler("txt1_3");
					entryHandler.setEntryText(0, title);
					UnitFormatManager ufm = UnitFormatManager.getInstance();
					ufm.formatCoordinate(tmp, mk.latitude, true);
					entryHandler.setEntryText(1, translator.getString((short) 119) + tmp.toString());
					ufm.formatCoordinate(tmp, mk.longitude, false);
					entryHandler.setEntryText(2, translator.getString((short) 120) + tmp.toString());
				} else {
					entryHandler = lu.findEntryHandler("txt");
					entryHandler.setEntryText(0, title);
				}
			} else if (hasLine2) {
				if (hasLine3) {
					entryHandler = lu.findEntryHandler("txt1_2");
					entryHandler.setEntryText(0, line2);
					entryHandler.setEntryText(1, line3);
				} else {
					entryHandler = lu.findEntryHandler("txt");
					entryHandler.setEntryText(0, line2);
				}
			} else if (hasLine3) {
				// Details that name no country, city or zip, such as "Bavaria - Centre", get
				// coordinates added below them.
				if (noPlace && mk != null) {
					entryHandler = lu.findEntryHandler("txt1_3");
					entryHandler.setEntryText(0, line3);
					UnitFormatManager ufm = UnitFormatManager.getInstance();
					ufm.formatCoordinate(tmp, mk.latitude, true);
					entryHandler.setEntryText(1, translator.getString((short) 119) + tmp.toString());
					ufm.formatCoordinate(tmp, mk.longitude, false);
					entryHandler.setEntryText(2, translator.getString((short) 120) + tmp.toString());
				} else {
					entryHandler = lu.findEntryHandler("txt");
					entryHandler.setEntryText(0, line3);
				}
			} else {
				// An address exists, but every part used here is empty.
				entryHandler = lu.findEntryHandler("txt");
				entryHandler.setEntryText(0, "?");
			}
		} else if (mk != null) {
			if (hasTitle) {
				entryHandler = lu.findEntryHandler("txt1_3");
				entryHandler.setEntryText(0, title);
				UnitFormatManager ufm = UnitFormatManager.getInstance();
				ufm.formatCoordinate(tmp, mk.latitude, true);
				entryHandler.setEntryText(1, translator.getString((short) 119) +tmp.toString());
				ufm.formatCoordinate(tmp, mk.longitude, false);
				entryHandler.setEntryText(2, translator.getString((short) 120) + tmp.toString());
			} else {
				// With no title, the first line shows "?" while the coordinates still fill lines
				// two and three.
				entryHandler = lu.findEntryHandler("txt1_3");
				entryHandler.setEntryText(0, "?");
				UnitFormatManager ufm = UnitFormatManager.getInstance();
				ufm.formatCoordinate(tmp, mk.latitude, true);
				entryHandler.setEntryText(1, translator.getString((short) 119) + tmp.toString());
				ufm.formatCoordinate(tmp, mk.longitude, false);
				entryHandler.setEntryText(2, translator.getString((short) 120) + tmp.toString());
			}
		} else {
			entryHandler = lu.findEntryHandler("txt");
			entryHandler.setEntryText(0, "?");
		}
		
		return entryHandler;
	}

	/**
	 * Clears tmp, writes the marker's name if it has one, then, when both markers have a motion
	 * point, appends " - " (only after a name) and the distance between them, truncated by the int
	 * cast before formatting. Example: name "Cafe" and distance 1234.7 give "Cafe - " followed by
	 * the formatted 1234. Returns true when anything was written.
	 */
	public static final boolean appendTitle(GpsFix marker, GpsFix posMarker, StringBuffer tmp) {
		tmp.delete(0, tmp.length());

		String nameStr = marker.getName();

		if (nameStr != null) {
			tmp.append(nameStr);
		}

		if (posMarker != null) {
			GeoPoint mk1 = marker.getMotion();
			GeoPoint mk2 = posMarker.getMotion();
			
			if (mk1 != null && mk2 != null) {
				double dist = GeoMath.distance(new ProjectedPoint(mk1), new ProjectedPoint(mk2));
				if (tmp.length() > 0) {
					tmp.append(" - ");
				}
				
				UnitFormatManager ufm = UnitFormatManager.getInstance();
				tmp.append(ufm.formatDistanceCompact((int)dist));
			}
		}

		if (tmp.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	// returns true when neither country, city nor zip code is known
	public static final boolean appendDetails(Address loc, StringBuffer tmp) {
		// Clearing first keeps a previous title out of the details; a null address leaves tmp
		// empty and counts as no place.
		tmp.delete(0, tmp.length());

		if (loc == null) {
			return true;
		}
			
		String cityStr = loc.getField(3);
		boolean hasCity = cityStr != null && cityStr.length() > 0;

		String districtStr = loc.getField(8);
		boolean hasDistrict = districtStr != null && districtStr.length() > 0;
		
		String countryNameStr = loc.getField(4);
		boolean hasCountry = countryNameStr != null && countryNameStr.length() > 0;
		
		String stateNameStr = loc.getField(12);
		boolean hasState = stateNameStr != null && stateNameStr.length() > 0;
		
		String zipStr = loc.getField(6);
		boolean hasZip = zipStr != null && zipStr.length() > 0;
		
		// Writes country, state and city in that order, adds " -" only if one of them was written,
		// then adds zip and district, each after a space. Example: country "France", city "Paris",
		// zip "75001" and district "11e" give "France Paris - 75001 11e" and return false.
		if (hasCountry) {
			tmp.append(countryNameStr);
		}

		if (hasState) {
			if (tmp.length() > 0) {
				tmp.append(' ');
			}
			
			tmp.append(stateNameStr);
		}

		if (hasCity) {
			if (tmp.length() > 0) {
				tmp.append(' ');
			}
			
			tmp.append(cityStr);
		}

		if (tmp.length() > 0) {
			tmp.append(" -");
		}

		if (hasZip) {
			tmp.append(' ');
			tmp.append(zipStr);
		}
		
		if (hasDistrict) {
			tmp.append(' ');
			tmp.append(districtStr);
		}
		
		// State and district don't count here, so "Bavaria - Centre" still returns true.
		if (hasCountry || hasCity || hasZip) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes texts into the handlers in order at entry 0, then blanks every handler after the last
	 * one used. No branch fills more than three (name, street and details, or details plus two
	 * coordinate lines), so an array of three or more handlers never overflows.
	 */
	public static final void fillPopupLines(GpsFix marker, EntryHandler[] lines) {
		Address loc = marker.getLocation();
		GeoPoint mk = marker.getMotion();
		
		StringBuffer tmp = new StringBuffer();
		// i counts the handlers filled so far; the clearing loop starts at i.
		int i = 0;
		int j;
		int k;

		if (loc != null) {
			boolean noPlace = appendDetails(loc, tmp);
			String line3 = tmp.toString();
			String nameStr = marker.getName();
			boolean hasName = nameStr != null && nameStr.length() > 0;
			
			if (hasName) {
				i++;
				lines[0].setEntryText(0, nameStr);
			}

			String streetStr = loc.getField(2);
			boolean hasStreet = false;
			String line2;
			
			if (streetStr != null) {
				line2 = streetStr.trim();
				if (line2.length() > 0) {
					lines[i++].setEntryText(0, line2);
					hasStreet = true;
				}
			}

			// Whenever an address exists, the details line is written and takes a slot, even when
			// it is empty.
			lines[i++].setEntryText(0, line3);
			
		    // Coordinates are added only when name, street and a known place are all missing, the
		    // same case as buildPopup's noPlace branch.
		    if (!hasStreet && !hasName && noPlace && mk != null) {
		    	// display coordinates
		    	UnitFormatManager ufm = UnitFormatManager.getInstance();
		    	ufm.formatCoordinate(tmp, mk.latitude, true);
		    	lines[i++].setEntryText(0, (translator.getString((short) 119) + tmp.toString()));
		    	ufm.formatCoordinate(tmp, mk.longitude, false);
		    	lines[i++].setEntryText(0, (translator.getString((short) 120) + tmp.toString()));
		    }
		} else if (mk != null) {
			// display coordinates
			UnitFormatManager ufm = UnitFormatManager.getInstance();
			ufm.formatCoordinate(tmp, mk.latitude, true);
			// The increments keep i in step with the two fixed writes, so the clearing loop starts
			// at index 2.
			i++;
			lines[0].setEntryText(0, (translator.getString((short) 119) + tmp.toString()));
			ufm.formatCoordinate(tmp, mk.longitude, false);
			i++;
			lines[1].setEntryText(0, (translator.getString((short) 120) + tmp.toString()));
		} else {
			i++;
			// With neither an address nor a position, a single localized placeholder line is
			// shown.
			lines[0].setEntryText(0, translator.getString((short) 121));
		}
		
		// Blanks the handlers this marker didn't use, so no text from a previous marker remains.
		for (k = i, j = lines.length; k < j; ) {
			lines[k++].setEntryText(0, "");
		}
	}
}
