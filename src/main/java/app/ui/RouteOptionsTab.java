/*
 * Keeps one panel of five route-option rows (route type, toll roads, main roads, traffic info,
 * ferries) and shows each row's current value as a label and an icon. The values are read from
 * UiSettings and written back to it. A host builds the panel once with buildTab, then calls attach
 * to bind a screen and a ToggleListener and to reload the values. After that, change commands from
 * the bound screen flip the row under focus. Each flip also flips a per-row changed flag, so
 * hasChanges tells whether anything differs from the last load; the listener hears of every flip,
 * and values reach settings only through saveToSettings.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Route options for searching the route.
 */
final class RouteOptionsTab
    implements CommandListener
{
    /**
     * Shared string table; every row title and value text is fetched from it by numeric id.
     */
    private static final LocalizedStrings i18n = I18nFactory.getStringTable();

    /**
     * Singleton instance.
     */
    private static RouteOptionsTab instance;

    /**
     * Holds the five rows in a fixed order: 0 route type, 1 tolls, 2 main roads, 3 traffic, 4
     * ferries. The constructor inserts them in that order, and the focus-index cases in onCommand
     * must keep the same order.
     */
    private Container routeOptionsTab;
    /**
     * Set only by attach, and the toggle methods call it without a null check, so attach must run
     * before any change command arrives.
     */
    private ToggleListener panelListener;

    private LookFactory config;
    private Screen screen;
    private TitleBar routeTypeText;
    private TitleBar tollText;
    private TitleBar mainRoadsText;
    private TitleBar trafficText;
    private TitleBar ferriesText;

    /**
     * Each flag flips together with its value, so it is true exactly when that value differs from
     * the one loaded by loadFromSettings. Toggling the same row twice returns its flag to false.
     */
    private boolean routeTypeChanged = false;
    private boolean tollChanged = false;
    private boolean mainRoadsChanged = false;
    private boolean trafficChanged = false;
    private boolean ferriesChanged = false;

 	/**
 	 * Working copies of the options; the toggles change only these, and UiSettings sees them only
 	 * when saveToSettings runs.
 	 */
 	private boolean routeFastest;
 	private boolean avoidTolls;
 	private boolean avoidMainRoads;
 	private boolean useTrafficInfo;
 	private boolean avoidFerries;

    /**
     * Creates the instance on first use. The method is synchronized, so two first calls cannot
     * build two panels.
     */
    public static final synchronized RouteOptionsTab getInstance()
    {
        if (instance == null)
        {
            instance = new RouteOptionsTab();
        }
        return instance;
    }

    /**
     * Acts only on commands from the screen bound by attach; commands from other items are
     * ignored. Either change command toggles the row under focus, and a focus index outside 0–4
     * does nothing. Every other command goes to UiCommands.handleCommand.
     */
    public final void onCommand(Item item, Command command)
    {
        if (item == screen)
        {
            if (command == UiCommands.changeCommand ||
            	command == UiCommands.changeSoftkey)
            {
                switch (routeOptionsTab.getFocusIndex()) {
                    case 0:
						toggleRouteType();
						break;
                    case 1:
						toggleTolls();
						break;
                    case 2:
						toggleMainRoads();
						break;
                    case 3:
						toggleTraffic();
						break;
                    case 4:
						toggleFerries();
						break;
                }
            }
            else {
            	UiCommands.handleCommand(command);
            }
        }
    }

    /**
     * Adds the panel to the tab holder at the given index with a title and three image values, and
     * returns it so the caller can set its commands.
     */
    final Container buildTab(ItemHolder tabList, int index)
    {
        tabList.insertItem(index, routeOptionsTab);
        tabList.setItemText(index, i18n.getStringById((short) 76));
        tabList.setItemValue(index, 0, "/tab_routeoptions.png");
        tabList.setItemValue(index, 2, "/tab_routeoptions_sel.png");
        tabList.setItemValue(index, 6, "/tab_routeoptions_sel.png");

        return routeOptionsTab;
    }

    /**
     * Moves focus back to the first row and reloads from settings, which drops any toggles not yet
     * saved.
     */
    final void attach(Screen s, ToggleListener l)
    {
        screen = s;
        panelListener = l;
        routeOptionsTab.setFocusIndex(0);

        loadFromSettings();
    }

    /**
     * True when at least one row has been toggled an odd number of times since the last load.
     */
    final boolean hasChanges()
    {
        return routeTypeChanged ||
	        	tollChanged ||
	        	mainRoadsChanged ||
	        	trafficChanged ||
	        	ferriesChanged;
    }

    /**
     * Clears the flags before reading, so hasChanges is false afterwards. The labels are redrawn
     * so the rows match the loaded values. Each value comes from a differently named settings
     * getter, and that pairing must stay in step with the setters used in saveToSettings.
     */
    final void loadFromSettings()
    {
	    UiSettings settings = UiSettings.getInstance();

	    routeTypeChanged = false;
	    tollChanged = false;
	    mainRoadsChanged = false;
	    trafficChanged = false;
	    ferriesChanged = false;

		routeFastest = settings.isFastest();
	 	avoidTolls = settings.isToolsRds();
	 	avoidMainRoads = settings.isAutoRoute();
	 	useTrafficInfo = settings.isDynamic();
	 	avoidFerries = settings.isFerries();

	 	refreshRouteTypeLabel();
	 	refreshTollLabel();
	 	refreshMainRoadsLabel();
	 	refreshTrafficLabel();
	 	refreshFerriesLabel();
    }

    /**
     * Writes all five values whatever the flags say, and leaves the flags alone. hasChanges keeps
     * reporting the toggles until loadFromSettings runs again.
     */
    final void saveToSettings()
    {
	    UiSettings settings = UiSettings.getInstance();

	    /// DYNAMIC / USE TRAFFIC INFO
		settings.setDynamic(useTrafficInfo);

	    /// ROUTE/ Prefer Main Roads
		settings.setAutoRoute(avoidMainRoads);

	    /// AVOID TOLL ROADS
		settings.setToolsRds(avoidTolls);

		/// AVOID FERRIES
		settings.setFerries(avoidFerries);

	    /// ROUTE TYPE
		settings.setFastest(routeFastest);
    }

    /**
     * Every toggle follows the same order: flip the flag and the value, redraw the row, then
     * report hasChanges. In SearchScreen the listener then swaps the panel's commands, or saves at
     * once when no route is stored.
     */
    private void toggleTraffic()
    {
	    trafficChanged = !trafficChanged;
	    useTrafficInfo = !useTrafficInfo;
	    refreshTrafficLabel();
	    panelListener.onToggled(hasChanges());
    }

    private void toggleMainRoads()
    {
	    mainRoadsChanged = !mainRoadsChanged;
	    avoidMainRoads = !avoidMainRoads;
	    refreshMainRoadsLabel();
	    panelListener.onToggled(hasChanges());
    }

    private void toggleTolls()
    {
	    tollChanged = !tollChanged;
    	avoidTolls = !avoidTolls;
        refreshTollLabel();
        panelListener.onToggled(hasChanges());
    }

    private void toggleFerries()
    {
	    ferriesChanged = !ferriesChanged;
    	avoidFerries = !avoidFerries;
        refreshFerriesLabel();
        panelListener.onToggled(hasChanges());
    }

    private void toggleRouteType()
    {
	    routeTypeChanged = !routeTypeChanged;
	    routeFastest = !routeFastest;
        refreshRouteTypeLabel();
        panelListener.onToggled(hasChanges());
    }

    /**
     * Each refresh method writes the value text into label 1 and sets the matching icon; label 0
     * keeps the row title set in the constructor.
     */
    private void refreshTrafficLabel()
    {
		// Use traffic info
		if (useTrafficInfo) {
		    trafficText.setLabel(1, i18n.getStringById((short) 91));
        	trafficText.setIcon(0, 0, "/list_trafficinfo_use.png");
        }
		else {
		    trafficText.setLabel(1, i18n.getStringById((short) 92));
        	trafficText.setIcon(0, 0, "/list_trafficinfo_ignore.png");
        }
    }

    private void refreshMainRoadsLabel()
    {
		if (avoidMainRoads) {
		    mainRoadsText.setLabel(1, i18n.getStringById((short) 87));
        	mainRoadsText.setIcon(0, 0, "/list_mainroads_allow.png");
        } else {
		    mainRoadsText.setLabel(1, i18n.getStringById((short) 88));
        	mainRoadsText.setIcon(0, 0, "/list_mainroads_avoid.png");
        }
    }

    private void refreshTollLabel()
    {
		// The toll, main-road and ferry rows share the same two text ids, one for true and one for
		// false; only their icons differ.
		if (avoidTolls) {
		    tollText.setLabel(1, i18n.getStringById((short) 87));
        	tollText.setIcon(0, 0, "/list_tollroads_allow.png");
        } else {
		    tollText.setLabel(1, i18n.getStringById((short) 88));
        	tollText.setIcon(0, 0, "/list_tollroads_avoid.png");
        }
    }

    private void refreshFerriesLabel()
    {
		if (avoidFerries) {
		    ferriesText.setLabel(1, i18n.getStringById((short) 87));
        	ferriesText.setIcon(0, 0, "/list_ferries_allow.png");
        } else {
		    ferriesText.setLabel(1, i18n.getStringById((short) 88));
        	ferriesText.setIcon(0, 0, "/list_ferries_avoid.png");
        }
    }

    private void refreshRouteTypeLabel()
    {
        // Route options
		if (routeFastest) { // Fastest
		    routeTypeText.setLabel(1, i18n.getStringById((short) 85));
        	routeTypeText.setIcon(0, 0, "/list_route_fastest.png");
        } else {
		    routeTypeText.setLabel(1, i18n.getStringById((short) 84));
        	routeTypeText.setIcon(0, 0, "/list_route_shortest.png");
        }
    }

    /**
     * Private, so getInstance is the only way to build it. It takes the panel from the "tabList2"
     * layout and gives it the change, done and back commands. It then inserts five "icotxt2"
     * groups, each with its title in label 0. The value labels stay empty until loadFromSettings
     * runs through attach.
     */
    private RouteOptionsTab()
    {

        config = LookFactory.getInstance();

        routeOptionsTab = config.getPanel("tabList2");
        // Attach the list's commands.
    	routeOptionsTab.setCommands(new Command[] {
            UiCommands.changeCommand,
        	UiCommands.doneSoftkey,
        	UiCommands.backCommand } );

        routeTypeText = config.getGroup("icotxt2");
        routeTypeText.setLabel(0, i18n.getStringById((short) 83));
        routeOptionsTab.insertItem(0, routeTypeText);

        tollText = config.getGroup("icotxt2");
        tollText.setLabel(0, i18n.getStringById((short) 86));
        routeOptionsTab.insertItem(1, tollText);

        mainRoadsText = config.getGroup("icotxt2");
		mainRoadsText.setLabel(0, i18n.getStringById((short) 89));
        routeOptionsTab.insertItem(2,mainRoadsText);

        trafficText = config.getGroup("icotxt2");
		trafficText.setLabel(0, i18n.getStringById((short) 90));
        routeOptionsTab.insertItem(3,trafficText);

        ferriesText = config.getGroup("icotxt2");
		ferriesText.setLabel(0, i18n.getStringById((short) 187));
        routeOptionsTab.insertItem(4,ferriesText);

    }
}
