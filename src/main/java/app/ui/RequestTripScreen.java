/*
 * Shows the route request for a chosen target as two tabs in one holder: a destination tab at
 * index 0 and a route-options tab at index 1, each built by another singleton. setTarget supplies
 * the location that onShow binds to the destination tab and the caller that back returns to. On
 * done, changed route options are saved and simulation mode starts; otherwise route mode starts.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.Location2;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class RequestTripScreen extends Screen implements CommandListener, ToggleListener
{
	public static final synchronized RequestTripScreen getInstance()
	{
		if( instance == null)
			instance = new RequestTripScreen();
		return instance;
	}
	
	
	private RequestTripScreen()
	{
		super (	LookFactory.getInstance().getFrameCount(),
				LookFactory.getInstance().getPanelCount());
		settings = LookFactory.getInstance();
		
		TitleBar frame = settings.getGroup("stdTopBar");
		frame.setIcon(0, 0, "/title_requesttrip.png");
		frame.setLabel(0, strings.getStringById((short) 74));
		setTitleBar(frame);
		
		// add the action items and labels:
		setBackAction(UiCommands.getBackAction());
		setMenuBar(UiCommands.getMenuBar());
		setMenuManager(UiCommands.getMenuManager());
		
		setMenuCommands(UiCommands.menuCommands);
		
		setCommandListener(this);
		
		tabs = settings.getItemHolder("stdTab");
		// Each builder gets the holder and its index; tab 0 becomes routeTab and tab 1 mapTab, the
		// order onCommand's switch relies on.
		routeTab = DestinationScreen.getInstance().buildTab(tabs, 0);
		mapTab = RouteOptionsTab.getInstance().buildTab(tabs, 1);
		tabs.setSelectedIndex(0);
		setContent(tabs);
	}

	
	/**
	 * Each showing resets to the first tab, reassigns each tab's softkeys, reattaches the options
	 * tab with this screen as command and toggle listener, and starts with route info by calling
	 * onToggled(false).
	 */
	protected final void onShow()
	{
		tabs.setSelectedIndex(0);
		mapTab.setCommands(secondMenu);
		routeTab.setCommands(firstMenu);
		RouteOptionsTab.getInstance().attach(this, this);
		// bind repository to active listener
		DestinationScreen.getInstance().bindRoute(this, targetLocation);
		onToggled(false);
	}
	
	
	protected final void onHide()
	{
		RouteOptionsTab.getInstance();
		// Resets the destination screen so the next onShow binds it afresh.
		DestinationScreen.getInstance().reset();
	}
	
	
	public final void onCommand(Item sender, Command command)
	{
		// Only commands sent by this screen are handled. Done picks simulation mode when the
		// options tab has changes, saving them first, and route mode otherwise; other commands go
		// to RouteOptionsTab on tab 1 and to the global handler on any other tab.
		if( sender == this)
		{
			if( command == UiCommands.doneSoftkey)
			{
				if( RouteOptionsTab.getInstance().hasChanges())
				{
					RouteOptionsTab.getInstance().saveToSettings();
					ConnectionController.getInstance().startSimulationMode();
				}
				else
					ConnectionController.getInstance().startRouteMode();
			}//if
			else if( command == UiCommands.optionsCommand)
				// add current route target to favorites:
				FavTabs.getInstance().startSave(targetLocation);
			else if( command == UiCommands.backCommand)
				MIDletUI.setScreen(targetScreen);
			else switch( tabs.getSelectedIndex())
			{
				case 1:
					RouteOptionsTab.getInstance().onCommand(sender, command);
					break;
				default:
					// nothing to do, except for global events:
					UiCommands.handleCommand(command);
			}//switch
		}//if
	}
	
	
	/**
	 * On shows the destination error; off shows route time and distance from the connection
	 * controller, narrowed from long to int.
	 */
	public final void onToggled(boolean on)
	{
		if( on)
			DestinationScreen.getInstance().showError();
		else
		{
			ConnectionController connector = ConnectionController.getInstance();
			DestinationScreen.getInstance().showRouteInfo((int)connector.getRouteSeconds(), (int)connector.getRouteDistance());
		}
	}
	

	/**
	 * The close command returns to bCaller. onShow and the yes command use the location
	 * stored here.
	 */
	final void setTarget(Location2 where, Screen bCaller)
	{
		targetScreen = bCaller;
		targetLocation = where;
	}
	
	
	private ItemHolder tabs;
	private LookFactory settings;
	private Container mapTab, routeTab;
	private Screen targetScreen;
	private Location2 targetLocation;
	
	private static RequestTripScreen instance;
	private static final LocalizedStrings strings = I18nFactory.getStringTable();
	
	// Initialize menu commands shared between screens:
	private Command[] firstMenu =
		new Command [] { UiCommands.optionsCommand, UiCommands.doneSoftkey, UiCommands.backCommand};
	/**
	 * onShow gives firstMenu to the route tab and secondMenu to the options tab.
	 */
	private Command[] secondMenu =
		new Command [] { UiCommands.changeCommand, UiCommands.doneSoftkey, UiCommands.backCommand};
}//RequestTripScreen
