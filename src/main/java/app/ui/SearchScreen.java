/*
 * Screen whose tab bar shows the stored route, the route options, an optional route list and the
 * current position, and whose commands switch to other screens. The constructor builds the tabs in
 * a fixed order: route, options, the route list only when economy mode is set, then position.
 * onShown reloads the stored route through refreshState and registers for position updates from
 * the simulator in taxi mode or from the GPS provider otherwise; onHidden removes that
 * registration. Position updates fill the latitude, longitude and speed rows and the compass, and
 * repaint only while the position tab is selected. With a stored route, option changes wait for a
 * confirmation dialog that saves them and sends the route to ConnectionController; without one,
 * each change is saved at once.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.Location2;
import sv.jp.location.LocationListener2;
import sv.jp.location.LocationProvider2;
import sv.jp.location.LocationProviderHolder;
import sv.jp.nav.db.impl.RoadLink;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.GuidanceFactory;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Gauge;
import sv.jp.uifwk.InvalidateListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class SearchScreen
    extends sv.jp.uifwk.Screen
    implements CommandListener,
               ToggleListener,
               LocationListener2,
               InvalidateListener,
               sv.jp.nav.mm.LocationListener2
{
    private static final LocalizedStrings i18n = I18nFactory.getStringTable();

    /**
     * Singleton instance.
     */
    private static SearchScreen instance;

    /**
     * Tab positions, each -1 until the constructor assigns it. thirdTabIndex stays -1 when economy
     * mode is off.
     */
    private int routeTabIndex = -1;
    private int routeOptionsTabIndex = -1;
    private int thirdTabIndex = -1;
    private int posTabIndex = -1;

    private Container routeTabPanel;
    private Container routeOptionsPanel;
    private Container posPanel;

	private ItemHolder tabBar;
    private LookFactory config;
    private UnitFormatter formatter;
    /**
     * Reused for every coordinate; formatCoordinate clears it first, so its text is copied out
     * with toString before the next call.
     */
    private StringBuffer textBuffer;

	private TitleBar latitudeText;
	private TitleBar longitudeText;
	private TitleBar speedText;
	private Container posTabList;
	private AnimatedImage gpsStatusIcon;
	private Gauge compassView;

	/**
	 * These command sets are swapped onto the panels. The route tab gets one set with a stored
	 * route and another without. The options tab gets the change softkey when nothing is pending
	 * and the done softkey otherwise. The position panel gets options and save commands while a
	 * valid location is shown, and only back when none is.
	 */
	private Command changeDestCommand;
	private Command resumeNavCommand;
	private Command saveDestCommand;
	private Command[] commandsWithRoute;
	private Command[] commandsNoRoute;
	private Command[] commandsPanelOff;
	private Command[] commandsPanelOn;
	private Command[] commandsFix;
	private Command[] commandsNoFix;
	private Panel dialog;

	/**
	 * gpsUpdated is set true by onShown and cleared by every updateGpsIcon call, so the waiting
	 * icon appears only on the first refresh after the screen is shown. hasFix tracks whether the
	 * position panel carries commandsFix.
	 */
	private boolean gpsUpdated = false;
	private boolean hasFix = false;
    private boolean hasRoute = false;
	/**
	 * Reused location object: GPS and simulator updates are copied into it, and the save commands
	 * on the position tab pass it to FavTabs.startSave.
	 */
	private Location2 currentFix = new Location2();
	private Location2 storedRoute;
	private LocationProvider2 gpsReceiver;
	/**
	 * Used only in taxi mode; onShown registers this screen with it and onHidden removes it.
	 */
	private sv.jp.nav.mm.simu.SimulatedMapMatcher simulator;

    public static final synchronized SearchScreen getInstance()
    {
        if (instance == null)
            instance = new SearchScreen();

        return instance;
    }

    private SearchScreen()
    {
        // The base screen is sized from the frame and panel counts of the shared layout factory.
        super(LookFactory.getInstance().getFrameCount(),
              LookFactory.getInstance().getPanelCount());

        config = LookFactory.getInstance();
        formatter = UnitFormatter.getInstance();
        textBuffer = new StringBuffer();

		changeDestCommand = new Command(i18n.getStringById((short) 123),
								  Command.SCREEN, 0);
		resumeNavCommand = new Command(i18n.getStringById((short) 124),
									  Command.SCREEN, 0);
		saveDestCommand = new Command(i18n.getStringById((short) 125),
									Command.SCREEN, 0);
		commandsWithRoute = new Command[] {
			changeDestCommand, resumeNavCommand, saveDestCommand,
			UiCommands.saveSoftkey, UiCommands.backCommand };
		commandsNoRoute = new Command[] {
			changeDestCommand, resumeNavCommand, UiCommands.doneSoftkey,
			UiCommands.backCommand, };
		commandsPanelOff = new Command[] {
			UiCommands.changeCommand, UiCommands.changeSoftkey,
			UiCommands.backCommand, };
		commandsPanelOn = new Command[] {
			UiCommands.changeCommand, UiCommands.doneSoftkey,
			UiCommands.backCommand, };
		commandsFix = new Command[] {
			UiCommands.optionsCommand, UiCommands.saveSoftkey,
			UiCommands.backCommand };
		commandsNoFix = new Command[] {
			UiCommands.backCommand };

        TitleBar stdTopBar = config.getGroup("stdTopBar");
        stdTopBar.setIcon(0, 0, "/title_consulttrip.png");
        stdTopBar.setLabel(0, i18n.getStringById((short) 117));
        setTitleBar(stdTopBar);

        setBackAction(UiCommands.getBackAction());
        setMenuBar(UiCommands.getMenuBar());
        setMenuManager(UiCommands.getMenuManager());
        setSoftPopup(UiCommands.getSoftPopup(), UiCommands.continueCommand);
        setMenuCommands(UiCommands.menuCommands);

        setCommandListener(this);

        tabBar = config.getItemHolder("stdTab");
        tabBar.setHandler(this);

        // tabIndex counts the tabs built before the position tab, so the position tab takes the
        // next free slot. That slot is 2 without economy mode and 3 with it.
        int tabIndex = 0;

        tabIndex++;
        routeTabIndex = 0;
        routeTabPanel =
            DestinationScreen.getInstance().buildTab(tabBar, routeTabIndex);

        tabIndex++;
        routeOptionsTabIndex = 1;
        routeOptionsPanel =
            RouteOptionsTab.getInstance().buildTab(tabBar, routeOptionsTabIndex);

        // Economy mode is read only here, so the route list tab exists only if the setting was on
        // when the screen was first built.
        if (UiSettings.getInstance().isEconomy())
        {
	        tabIndex++;
	        thirdTabIndex = 2;
	        RouteListTab.getInstance().buildTab(tabBar, thirdTabIndex);
        }

        posTabIndex = tabIndex;

        // Must run after posTabIndex is set, because initTabPanels inserts the position panel at
        // that index.
        initTabPanels();
        tabBar.setSelectedIndex(0);
        setContent(tabBar);
    }

    /**
     * refreshState runs first, so the route and option commands match the stored route before any
     * position data arrives. gpsUpdated is set true before updateGpsIcon so that a waiting
     * receiver shows the not-OK icon rather than keeping the old image. updateFix(null) then asks
     * the provider for a current location.
     */
    protected final void onShown()
    {
    	refreshState();

        // Initialize the GPS receiver and status display.
        if (UiSettings.getInstance().isTaxiMode()) {
            simulator = sv.jp.nav.mm.simu.SimulatedMapMatcher.getInstance();
            simulator.addObserver(this);
        } else {
        	gpsReceiver = LocationProviderHolder.getInstance().getProvider();
            if (gpsReceiver != null) {
            	gpsReceiver.addListener(this);
        	}
        }
        gpsUpdated = true;
        updateGpsIcon();
        updateFix(null);
    }

    /**
     * Reads taxi mode again to choose which source to unregister from, so it assumes the setting
     * is unchanged since onShown. Afterwards the destination tab is reset and, in economy mode,
     * the route list is released.
     */
    protected final void onHidden()
    {
        if (UiSettings.getInstance().isTaxiMode()) {
            simulator.removeObserver(this);
        } else {
	    	if (gpsReceiver != null) {
	    		gpsReceiver.removeListener(this);
	    	}
	    }
        DestinationScreen.getInstance().reset();
        RouteOptionsTab.getInstance();
        if (UiSettings.getInstance().isEconomy())
        {
	        RouteListTab.getInstance().release();
        }
    }

    /**
     * Runs the base onShow first. Route state is refreshed and the screen repainted only while it
     * is showing and a guidance instance exists and is not idle. The dialog's no command also
     * comes back through here.
     */
    public final void onShow()
    {
        super.onShow();
        if (isShowing() && GuidanceFactory.peekInstance() != null &&
        	!GuidanceFactory.peekInstance().isIdle()) {
            refreshState();
	        if (UiSettings.getInstance().isEconomy())
	        {
		        RouteListTab.getInstance().clearListener();
	        }
            repaint();
		}
    }

	/**
	 * Commands from the screen itself: done goes through onGoCommand. The save, options and
	 * save-destination commands store the stored route (route tab, only when a route exists) or
	 * the current position (position tab). Change-destination, resume and back switch screens. The
	 * earlier branches test specific commands, so only the remaining ones reach the options tab or
	 * route list tab, chosen by the selected tab, and anything else goes to UiCommands.
	 */
	public final void onCommand(Item item, Command command)
	{
	    if (item == this) {
	    	if (command == UiCommands.doneSoftkey) {
	    		onGoCommand();
	    	} else if (command == UiCommands.saveSoftkey ||
	    			command == UiCommands.optionsCommand || command == saveDestCommand) {
	    	    if (tabBar.getSelectedIndex() == routeTabIndex) {
	                if ((hasRoute)) {
	               		FavTabs.getInstance().startSave(storedRoute);
					}
	    	    } else if (tabBar.getSelectedIndex() == posTabIndex) {
					FavTabs.getInstance().startSave(currentFix);
	    	    }
	    	} else if (command == changeDestCommand) {
	    		MIDletUI.setScreen(MainMenuScreen.getInstance());
	    	} else if (command == resumeNavCommand) {
	    		MIDletUI.setScreen(GuidanceScreen.getInstance());
	    	} else if (command == UiCommands.backCommand) {
	    		MIDletUI.setScreen(MainScreen.getInstance());
	    	} else if (tabBar.getSelectedIndex() == routeOptionsTabIndex) {
	           RouteOptionsTab.getInstance().onCommand(item, command);
	    	} else if (tabBar.getSelectedIndex() == thirdTabIndex) {
	    		RouteListTab.getInstance().onCommand(item, command);
	    	} else {
	    		UiCommands.handleCommand(command);
	    	}
	    } else if (item == dialog) {
	    	// In the confirmation dialog, no returns to the screen through onShow, and yes or the
	    	// ok softkey saves the options before the stored route is passed on and tracking
	    	// starts.
	    	if (command == UiCommands.noCommand) {
	    		onShow();
	    	} else if (command == UiCommands.yesCommand || command == UiCommands.okSoftkey) {
				// Store the route options and send the request.
	    	    RouteOptionsTab.getInstance().saveToSettings();
	    	    ConnectionController.getInstance().requestByLocation(storedRoute);
	    	    ConnectionController.getInstance().startTrackingMode();
	    	}
	    }
	}

    /**
     * With a stored route, invalidation drops unsaved toggles by reloading from settings and puts
     * back the change-softkey commands. Without a route, there is nothing pending to drop.
     */
    public final void onInvalidate(Item item)
    {
        if (hasRoute) {
            RouteOptionsTab.getInstance().loadFromSettings();
            routeOptionsPanel.setCommands(commandsPanelOff);
        }
    }

    /**
     * With a stored route, the done softkey appears only while some option differs from settings.
     * Without one, each toggle is written to settings at once.
     */
    public final void onToggled(boolean enabled)
    {
        if (hasRoute) {
            if (enabled) {
                routeOptionsPanel.setCommands(commandsPanelOn);
            } else {
                routeOptionsPanel.setCommands(commandsPanelOff);
            }
        } else {
            RouteOptionsTab.getInstance().saveToSettings();
        }
    }

    /**
     * The rows are refreshed from every update, but the compass moves only for valid locations,
     * and repainting happens only while the position tab is selected.
     */
    public final void onLocationChanged(LocationProvider2 provider,
                                        Location2 location)
    {
        updateFix(location);
	    if (location.isValid()) {
		    updateHeading(location.getCourse());
	    }
    	if (tabBar.getSelectedIndex() == posTabIndex) {
    		repaint();
    	}
    }

    /**
     * A provider state change redraws the status icon and polls the provider through
     * updateFix(null), because the location may have become available or been lost.
     */
    public final void onStateChanged(LocationProvider2 provider,
                                     int newState)
    {
        updateGpsIcon();
        updateFix(null);
    	if (tabBar.getSelectedIndex() == posTabIndex) {
    		repaint();
    	}
    }
    public final void updateRoute(GeoPoint s,
    		  					  GeoPoint e,
                				  RoadLink r,
                				  double shift,
                				  boolean isMapAvailable,
                				  long ts,
                				  float speed,
                				  float heading,
                				  boolean isExpired)
    {
    }

	/**
	 * Simulator position callback: c and s fill the position, and h turns the compass. The first
	 * call switches the position panel to commandsFix. currentFix is cleared before it is filled
	 * from the point and speed.
	 */
	final public void updateLocation(GeoPoint c,
	                          				 RoadLink r,
	                          				 boolean v,
	                          				 long i,
	                          				 long t,
	                          				 float s,
	                          				 float h,
	                          				 boolean isExpired) {
        if (!hasFix)
        {
        	hasFix = true;

	        posPanel.setCommands(commandsFix);
        }
        currentFix.clear();
       	currentFix.updateFromGeo(c, s);
       	updateFix(currentFix);
        updateHeading(h);
	   	if (tabBar.getSelectedIndex() == posTabIndex) {
    		repaint();
    	}
	}

	final public void updateAt(GeoPoint c,
	                           float h,
	                           float s,
	                           int ts)
	{
	}

    public final void onStateChanged(int state)
    {
    }

    public final void onModeChanged(int mode)
    {
    }

    /**
     * Builds the position panel: a list of longitude, latitude and speed rows in that order, then
     * the GPS box, the status icon, the compass box and the compass gauge. The panel is inserted
     * into the tab bar at posTabIndex with its title and three image values.
     */
    private void initTabPanels()
    {
        // Current position panel.
        posPanel = config.getPanel("panCurrentPos");
       
        posTabList = config.getPanel("tabList2");
        posPanel.insertItem(0, posTabList);
        posPanel.setFocusIndex(0);

        // Position list.
        longitudeText = config.getGroup("txt2");
       	longitudeText.setLabel(0, i18n.getStringById((short) 129));
       	posTabList.insertItem(0, longitudeText);

        latitudeText = config.getGroup("txt2");
       	latitudeText.setLabel(0, i18n.getStringById((short) 130));
       	posTabList.insertItem(1, latitudeText);

        speedText = config.getGroup("txt2");
          speedText.setLabel(0, i18n.getStringById((short) 131));
          posTabList.insertItem(2, speedText);

        Item currentPos = config.getItem("GPSBox");
        posPanel.insertItem(1,currentPos);
        gpsStatusIcon = new AnimatedImage();
        posPanel.insertItem(2, gpsStatusIcon);

        Item compassBox = config.getItem("compassBox");
        posPanel.insertItem(3,compassBox);
        compassView = (Gauge)config.getItem("compass");
        posPanel.insertItem(4, compassView);

        tabBar.insertItem(posTabIndex, posPanel);
        tabBar.setItemText(posTabIndex, i18n.getStringById((short) 128));
        tabBar.setItemValue(posTabIndex, 0, "/tab_currentpos.png");
        tabBar.setItemValue(posTabIndex, 2, "/tab_currentpos_sel.png");
        tabBar.setItemValue(posTabIndex, 6, "/tab_currentpos_sel.png");

    }

   /**
    * The dialog is kept in a field so onCommand can tell its commands from the screen's own
    * commands.
    */
   private void openDialog() {
	   dialog = UiCommands.showSoftPopupWithText(i18n.getStringById((short) 122),
		   i18n.getStringById((short) 126));
	   dialog.setCommandListener(this);
	   showPopup(dialog, true, false);
   }

    /**
     * With a stored route, done asks for confirmation before anything is sent; without one, it
     * goes to the main menu to choose a destination.
     */
    private void onGoCommand() {
    	if (hasRoute) {
    		openDialog();
    	} else {
    		MIDletUI.setScreen(MainMenuScreen.getInstance());
	    }
    }

	/**
	 * A stored route counts as present if it has an address or coordinates, and getRoute() must
	 * not return null. Attaching the options tab also reloads its values from settings.
	 */
	private void refreshState()
	{
	    storedRoute = UiSettings.getInstance().getRoute();
	    hasRoute = (storedRoute.getAddress() != null || storedRoute.getCoordinates() != null);
		DestinationScreen.getInstance().bindRoute(this, storedRoute);
	    RouteOptionsTab.getInstance().attach(this, this);
	    if (UiSettings.getInstance().isEconomy())
	    {
	        RouteListTab.getInstance().show(this);
	    }
	    // With a route, the options tab starts with the change softkey and guidance starts;
	    // without one, the done softkey is shown at once and the destination tab's route is
	    // cleared.
	    if (hasRoute) {
	        routeOptionsPanel.setCommands(commandsPanelOff);
	        routeTabPanel.setCommands(commandsWithRoute);
	        DestinationScreen.getInstance().startGuidance();
	    } else {
	        routeOptionsPanel.setCommands(commandsPanelOn);
	        routeTabPanel.setCommands(commandsNoRoute);
	        DestinationScreen.getInstance().clearRoute();
	    }
	}

	/**
	 * A null argument means poll: the receiver's location is used only when its mode is
	 * LOCATION_AVAILABLE. A valid location is copied into currentFix and formatted into the rows.
	 * In every other case the rows and compass are cleared and the panel keeps only the back
	 * command.
	 */
	private void updateFix(Location2 location) {

	    if (location == null) {
		    if (gpsReceiver != null)
		    {
		    	if (gpsReceiver.getMode() == LocationProvider2.LOCATION_AVAILABLE)
		    	{
		            location = gpsReceiver.getLocation();
		    	}
	        }
	    }

        if (location != null && location.isValid()) {
        	hasFix = true;
	        posPanel.setCommands(commandsFix);
	        currentFix.copyFrom(location);

            // Latitude is formatted with true, so it ends in N or S; longitude is formatted with
            // false, so it ends in E or W.
            formatter.formatCoordinate(textBuffer, 
                                      location.getCoordinates().getLatitude(),
                                      true);
            latitudeText.setLabel(1, textBuffer.toString());

            formatter.formatCoordinate(textBuffer, 
                                      location.getCoordinates().getLongitude(),
                                      false);
            longitudeText.setLabel(1, textBuffer.toString());

            speedText.setLabel(1, formatter.formatSpeed(location.getSpeed()));
        } else {
	        hasFix = false;
            posPanel.setCommands(commandsNoFix);
            latitudeText.setLabel(1, null);
            longitudeText.setLabel(1, null);
            speedText.setLabel(1, null);
		    clearCompass();
        }
    }

    /**
     * Taxi mode always shows the OK icon. With a receiver, the icon follows its mode, and
     * LOCATION_WAITING changes the image only just after onShown. Modes not listed leave the
     * current image. With no receiver at all, the large not-connected icon is used.
     */
    private void updateGpsIcon()
    {
        String icon = null;

      if (UiSettings.getInstance().isTaxiMode()) {
            icon = "/small_GPSOK.png";
		} else if (gpsReceiver != null) {
            switch(gpsReceiver.getMode())
            {
                case LocationProvider2.LOCATION_AVAILABLE:
                    icon = "/small_GPSOK.png";
                    break;

                case LocationProvider2.LOCATION_WAITING:
                    if (gpsUpdated)
                    {
                        icon = "/small_GPSnotOK.png";
                    }
                    break;

                case LocationProvider2.STOPPED:
                case LocationProvider2.WAITING:
                    icon = "/small_GPSnotconnected.png";
                    break;

                case LocationProvider2.STUCK:
                    icon = "/small_GPSnotOK.png";
                    break;
            }
        } else {
        	icon = "/big_GPSnotconnected.png";
        }

        if (icon != null) {
			gpsStatusIcon.setImage(0, icon);
        }
        gpsUpdated = false;
    }

	/**
	 * The compass is set to -1 whenever no valid location is shown.
	 */
	private void clearCompass() {
		compassView.setValue(-1);
	}

	/**
	 * A negative heading means no course, and the compass stays as it is. Otherwise the gauge gets
	 * 360 minus the truncated heading: 90.7 gives 270, and 0 gives 360.
	 */
	private void updateHeading(float heading) {
		if (heading < 0) {
			return;
		}
 	   	int dec = 360 - (int)heading;
		compassView.setValue(dec);
	}
}
