/*
 * Builds one tabbed screen: a route summary tab, the route option tab, an optional route list tab
 * and, always last, a current-position tab showing coordinates, speed, a GPS state icon and a
 * compass. On show it reads the destination from NavSettings and attaches the tabs. It then
 * registers itself either with the PositionManager in taxi mode or with the provider's transport,
 * whose callbacks feed showEntry and the compass; onHide removes that registration. Screen
 * commands are routed by the focused tab index. Confirming the start dialog saves the options and
 * asks NavigationController to route to the destination and start navigation.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

/**
   分类：UI模块
   功能描述：路线导航
*/
public final class RouteTabScreen extends Screen2
	implements CommandHandler, RouteOptionListener, LocationListener2, ScreenSelectListener, MatchListener{
	private static final StringTable strings = I18nFactory.getStringTable();
	private static RouteTabScreen instance;
	private UiFactory uiFactory;

	/**
	 * 函数名：getInstance()
	 * 函数描述：获取路线导航实例对象
	 *
	 */
	public static final synchronized RouteTabScreen getInstance() {
		if (instance == null) {
			instance = new RouteTabScreen();
		}
		return instance;
	}

	/**
	 * 函数名：RouteTabScreen()
	 * 函数描述：构造函数
	 *
	 */
	private RouteTabScreen() {
		super(UiFactory.getInstance().getWidth(), UiFactory.getInstance().getHeight());
		uiFactory = UiFactory.getInstance();
		formatter = UnitFormatManager.getInstance();
		EntryHandler pan = uiFactory.createEntry("stdTopBar");
		pan.addEntry(0, 0, "/title_consulttrip.png");
		pan.setEntryText(0, strings.getString((short)117));
		titleBar = pan;
		backWidget = CommonUi.getBackWidget();
		menuBar = CommonUi.getMenuBar();
		menuManager = CommonUi.getMenuManager();
		setPopupMenu(CommonUi.getSmallPopup(), CommonUi.sortCommand);
		keyCommands = CommonUi.keyCommands;
		setCommandHandler((CommandHandler) this);
		tabBar = uiFactory.createTabBar("stdTab");
		tabBar.actionHandler = this;


		// Tab indices are handed out in insertion order: summary 0, options 1, then the route list
		// at 2 when NavSettings.routeListScreen is set. tabCount is the next free index and is
		// where buildTabs puts the current-position tab, e.g. 2 without the list and 3 with it.
		int tabIndex = 0;
		routeTabIndex = tabIndex;

		routeTab = RouteSummaryTab.getInstance().buildTab(tabBar, tabIndex++);
		optionsTabIndex = tabIndex;
		optionsTab = RouteOptionsTab.getInstance().buildTab(tabBar, tabIndex++);
		if (NavSettings.getInstance().routeListScreen) {
			trafficInfoTabIndex = tabIndex;
			RouteListTab.getInstance().buildTab(tabBar, tabIndex++);
		}

		// the current position tab comes after all other tabs
		tabCount = tabIndex;

		// buildTabs needs tabCount already set, since it inserts the current-position tab at that
		// index.
		buildTabs();
		tabBar.selectTab(0);

		setBody(tabBar);

	}

	// UI elements
	private FormContainer tabBar;
	private int routeTabIndex = -1;
	private int optionsTabIndex = -1;
	/**
	 * Stays -1 when no route list tab is built, so focus on a real tab never matches it.
	 */
	private int trafficInfoTabIndex = -1;
	private int tabCount = -1;
	private ItemContainer routeTab;
	private ItemContainer optionsTab;
	private ItemContainer currentPosPan;

	private ItemContainer tabList;
	private EntryHandler longitudeText;
	private EntryHandler latitudeText;
	private EntryHandler accuracyText;
	private IconItem gpsIcon;
	private RangeItem compass;

	// GPS state
	private PopupList confirmDialog;
	private Transport navigation;
	private PositionManager locationService;
	/**
	 * Set by onShow before its first updateGpsIcon call and cleared by every call, so transport
	 * state 2 changes the icon only on that first update.
	 */
	private boolean gpsIconPending;

	// GPS data management
	private boolean hasPosition;
	/**
	 * Holds the latest valid fix; the save command hands this object to FavoritesScreen when the
	 * current-position tab has focus.
	 */
	private GpsFix currentEntry = new GpsFix();
	private GpsFix routeEntry;
	private boolean hasRoute;

	/**
	 * 函数名：onShow()
	 * 函数描述：显示控件时，发生该事件回调处理
	 *
	 */

	public final void onShow() {
		// registerListeners re-reads the destination each time the screen is shown, so a
		// destination set elsewhere appears on the next show.
		registerListeners();
		if (NavSettings.getInstance().isTaxiMode()) {
			locationService = PositionManager.getInstance();
			locationService.addListener(this);
		} else {
			// The transport may be null; then no fix arrives and updateGpsIcon shows the large
			// not-connected icon.
			navigation = LocationProviderHolder.getProvider().transport;
			if (navigation != null) {
				navigation.addListener(this);
			}
		}
		gpsIconPending = true;
		updateGpsIcon();
		// A null entry makes showEntry use the transport's stored fix when its state is 1, and
		// clear the fields otherwise.
		showEntry((GpsFix) null);

	}

	/**
	 * 函数名：onHide()
	 * 函数描述：隐藏控件时，发生该事件回调处理
	 *
	 */
	public final void onHide() {
		if (NavSettings.getInstance().isTaxiMode()) {
			locationService.removeListener(this);
		} else if (navigation != null) {
			navigation.removeListener(this);
		}
		RouteSummaryTab.getInstance().detach();
		RouteOptionsTab.getInstance();
		if (NavSettings.getInstance().routeListScreen) {
			RouteListTab.getInstance().hide();
		}
	}

	private Command startCommand = new Command(strings.getString((short)123), 1, 0);
	private Command stopCommand = new Command(strings.getString((short)124), 1, 0);
	private Command cancelCommand = new Command(strings.getString((short)125), 1, 0);
	private Command[] mainMenuCommands = {startCommand, stopCommand, cancelCommand, CommonUi.saveSoftkey, CommonUi.confirmCommand};
	private Command[] noRouteCommands = {startCommand, stopCommand, CommonUi.doneSoftkey, CommonUi.confirmCommand};
	private Command[] routeCommands = {CommonUi.addCommand, CommonUi.changeSoftkey, CommonUi.confirmCommand};
	private Command[] routeSelectedCommands = {CommonUi.addCommand, CommonUi.doneSoftkey, CommonUi.confirmCommand};
	private Command[] tabCommands = {CommonUi.searchCommand, CommonUi.saveSoftkey, CommonUi.confirmCommand};
	private Command[] closeCommands = {CommonUi.confirmCommand};
	/**
	 * 函数名：showDialog()
	 * 函数描述：显示绑定列表对象
	 *
	 * @ 参数 PopupList：绑定列表对象
	 * @ 参数 boolean：是否显示对话框
	 * @ 参数 boolean：是否同步
	 */
	public final void showDialog(PopupList popup, boolean replace, boolean sync) {
		// A synchronous dialog other than the confirm dialog makes the screen forget
		// confirmDialog, so commands still arriving from the old confirm popup no longer match and
		// are ignored.
		if ((sync && (popup != confirmDialog))) {
			confirmDialog = null;
		}
		super.showDialog(popup, replace, sync);
	}

	/**
	 * 函数名：onResume()
	 * 函数描述：恢复控件时，发生该事件回调处理
	 *
	 */
	public final void onResume() {
		super.onResume();
		// Resuming always drops the confirm dialog reference. The tabs are re-registered and the
		// screen refreshed only when it is shown and a ServiceLocator2 instance exists but is not
		// running.
		confirmDialog = null;
		if ((isShown()) && (ServiceLocator2.peekInstance() != null) && (!ServiceLocator2.peekInstance().isRunning())) {
			registerListeners();
			if (NavSettings.getInstance().routeListScreen) {
				RouteListTab.getInstance().clear();
			}
			refresh();
		}
	}

	private StringBuffer buffer = new StringBuffer();
	private UnitFormatManager formatter;

	/**
	 * 函数名：handleCommand()
	 * 函数描述：命令事件处理
	 *
	 * @ 参数 Widget：控件对象
	 * @ 参数 Command：命令对象
	 */
	public final void handleCommand(Widget source, Command command) {
		if (source == this) {
			// Done on the screen either asks to start guidance to the destination or, with no
			// route, opens the main menu.
			if (command == CommonUi.doneSoftkey) {
				onStartRoute();
				return;
			} else if ((command == CommonUi.saveSoftkey) || (command == CommonUi.searchCommand)
					|| (command == cancelCommand)) {
				// Save, search and cancel choose what to store as a pending favorite from the
				// focused tab: the destination on the summary tab when a route exists, the current
				// fix on the position tab, nothing elsewhere.
				int index = tabBar.focusIndex;
				if (index == routeTabIndex) {
					if (hasRoute) {
						FavoritesScreen.getInstance().setPendingEntry(routeEntry);
					}
				} else if (index == tabCount) {
					FavoritesScreen.getInstance().setPendingEntry(currentEntry);
				}
			} else if (command == startCommand) {
				MIDletUI.show(MainMenuScreen.getInstance());
			} else if (command == stopCommand) {
				MIDletUI.show(GuidanceScreen.getInstance());
			} else if (command == CommonUi.confirmCommand) {
				MIDletUI.show(MidletHolder.getMainMenu());
			} else if (tabBar.focusIndex == optionsTabIndex) {
				RouteOptionsTab tab = RouteOptionsTab.getInstance();
				tab.handleCommand(source, command);
			} else if (tabBar.focusIndex == trafficInfoTabIndex) {
				RouteListTab.getInstance().handleCommand(source, command);
			} else {
				CommonUi.dispatchCommand(command);
			}
		} else if (source == confirmDialog) {
			// Yes or OK on the confirm dialog saves the option flags first, then requests a route
			// to the destination and starts navigation; every command from the dialog then
			// dismisses it.
			if ((command == CommonUi.yesCommand)
					|| (command == CommonUi.okSoftkey)) {
				RouteOptionsTab pane = RouteOptionsTab.getInstance();
				pane.saveSettings();
				NavigationController.getInstance().requestRouteToLocation(routeEntry);
				NavigationController.getInstance().startNavigation();
			}
			dismissDialog();
		}

	}
	/**
	 * 函数名：onSelect()
	 * 函数描述：选择回调的函数
	 *
	 * @ 参数 Widget：控件对象
	 */
	public final void onSelect(Widget source) {
		// Any tab selection with a route present reloads the stored options, dropping unsaved
		// toggles, and restores the unchanged command set.
		if (hasRoute) {
			RouteOptionsTab pane = RouteOptionsTab.getInstance();
			pane.loadSettings();
			optionsTab.setCommands(routeCommands);
		}
	}
	/**
	 * 函数名：onRouteOptionChanged()
	 * 函数描述：选项改变事件回调
	 *
	 * @ 参数 boolean：选项更改状态
	 */
	public final void onRouteOptionChanged(boolean dirty) {
		// With a route, the options tab swaps command sets so that done appears only while options
		// differ. Without a route, each toggle is saved at once, since no confirm step follows.
		if (hasRoute) {
			if (dirty) {
				optionsTab.setCommands(routeSelectedCommands);
			} else {
				optionsTab.setCommands(routeCommands);
			}
		} else {
			RouteOptionsTab pane = RouteOptionsTab.getInstance();
			pane.saveSettings();
		}
	}
	/**
	 * 函数名：onLocationChanged()
	 * 函数描述：定位更改事件回调
	 *
	 * @ 参数 Transport：通信对象
	 * @ 参数 GpsFix：地图定位信息
	 */
	public final void onLocationChanged(Transport source, GpsFix state) {
		showEntry(state);
		// The compass follows the fix course only for valid fixes, and the screen is redrawn only
		// while the current-position tab has focus.
		if (state.valid) {
			updateCompass(state.course);
		}
		if (tabBar.focusIndex == tabCount) {
			refresh();
		}
	}
	/**
	 * 函数名：onProviderStateChanged()
	 * 函数描述：状态更改事件回调
	 *
	 * @ 参数 Transport：通信对象
	 * @ 参数 int：状态
	 */
	public final void onProviderStateChanged(Transport provider, int newState) {
		updateGpsIcon();
		showEntry((GpsFix) null);
		if (tabBar.focusIndex == tabCount) {
			refresh();
		}
	}
	/**
	 * 函数名：onPositionUpdate()
	 * 函数描述：投影点事件回调
	 *
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 MapNode：地图结点处理对象
	 * @ 参数 boolean：是否偏航
	 * @ 参数 long：时间参数
	 * @ 参数 long：经过时间
	 * @ 参数 float：速率
	 * @ 参数 float：方位角
	 * @ 参数 boolean：有效性判断
	 */
	public final void onPositionUpdate(ProjectedPoint projPos, MapNode segment, boolean offRoute, long when, long transition, float course, float elevation, boolean fixStatus) {
		if (!hasPosition) {
			hasPosition = true;
			currentPosPan.setCommands(tabCommands);
		}
		currentEntry.reset();
		currentEntry.update(projPos, course);
		showEntry(currentEntry);
		updateCompass(elevation);
		if (tabBar.focusIndex == tabCount) {
			refresh();
		}
	}
	/**
	 * 函数名：onRawPosition()
	 * 函数描述：原始GPS数据事件回调
	 *
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 MapNode：地图结点处理对象
	 * @ 参数 double：距离
	 * @ 参数 boolean：是否偏航
	 * @ 参数 long：时间参数
	 * @ 参数 float：速率
	 * @ 参数 float：方位角
	 * @ 参数 boolean：有效性判断
	 */
	public final void onRawPosition(ProjectedPoint projPos, ProjectedPoint projPos2, MapNode segment, double distance, boolean offRoute, long when, float course, float accuracy, boolean fixStatus) {
	}
	/**
	 * 函数名：onLocation()
	 * 函数描述：定位事件回调
	 *
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 MapNode：地图结点
	 */
	public final void onLocation(ProjectedPoint projPos, MapNode segment) {
	}
	/**
	 * 函数名：onSatellite()
	 * 函数描述：卫星事件回调
	 *
	 * @ 参数 ProjectedPoint：投影点对象
	 * @ 参数 float：海拔高度
	 * @ 参数 float：速度
	 * @ 参数 int：卫星编号
	 */
	public final void onSatellite(ProjectedPoint projPos, float heading, float altitude, int heartRate) {
	}
	/**
	 * 函数名：onSignal()
	 * 函数描述：卫星信号强度事件回调
	 *
	 * @ 参数 int：卫星信号强度
	 */
	public final void onSignal(int signal) {
	}
	/**
	 * 函数名：onAccuracy()
	 * 函数描述：卫星定位精度
	 *
	 * @ 参数 int：卫星定位精度
	 */
	public final void onAccuracy(int value) {
	}
	/**
	 * 函数名：buildTabs()
	 * 函数描述：创建当前位置标签
	 *
	 */
	private void buildTabs() {
		// The position tab stacks the coordinate list, a GPS box, the GPS icon, a compass box and
		// the compass, in that order.
		currentPosPan = uiFactory.createContainer("panCurrentPos");
		tabList = uiFactory.createContainer("tabList2");
		currentPosPan.insertItem(0, tabList);
		currentPosPan.setFocusIndex(0);
		latitudeText = uiFactory.createEntry("txt2");
		latitudeText.setEntryText(0, strings.getString((short)129));
		tabList.insertItem(0, latitudeText);
		longitudeText = uiFactory.createEntry("txt2");
		longitudeText.setEntryText(0, strings.getString((short)130));
		tabList.insertItem(1, longitudeText);
		accuracyText = uiFactory.createEntry("txt2");
		accuracyText.setEntryText(0, strings.getString((short)131));
		tabList.insertItem(2, accuracyText);
		Widget pan = uiFactory.createWidget("GPSBox");
		currentPosPan.insertItem(1, pan);
		gpsIcon = new IconItem();
		currentPosPan.insertItem(2, gpsIcon);
		Widget panCompass = uiFactory.createWidget("compassBox");
		currentPosPan.insertItem(3, panCompass);
		compass = (RangeItem) uiFactory.createWidget("compass");
		currentPosPan.insertItem(4, compass);
		tabBar.insertChild(tabCount, currentPosPan);
		tabBar.setItemText(tabCount, strings.getString((short)128));
		tabBar.setItemValue(tabCount, 0, "/tab_currentpos.png");
		tabBar.setItemValue(tabCount, 2, "/tab_currentpos_sel.png");
		tabBar.setItemValue(tabCount, 6, "/tab_currentpos_sel.png");
	}

	/**
	 * 函数名：showConfirmDialog()
	 * 函数描述：显示确认窗口控件
	 *
	 */
	private void showConfirmDialog() {
		confirmDialog = CommonUi.showSmallMessage(strings.getString((short)122), strings.getString((short)126));
		confirmDialog.setCommandHandler((CommandHandler) this);
		showDialog(confirmDialog, true, false);
	}
	/**
	 * 函数名：dismissDialog()
	 * 函数描述：确认窗口仍在显示时关闭它
	 *
	 */
	private void dismissDialog() {
		// Acts only while the confirm dialog is the one on screen; it then runs onResume, which
		// clears confirmDialog.
		if ((confirmDialog != null) && (confirmDialog == getCurrentDialog())) {
			onResume();
		}
	}

	/**
	 * 函数名：onStartRoute()
	 * 函数描述：引导开始事件回调处理
	 *
	 */
	private void onStartRoute() {
		if (hasRoute) {
			showConfirmDialog();
		} else {
			MIDletUI.show(MainMenuScreen.getInstance());
		}
	}
	/**
	 * 函数名：registerListeners()
	 * 函数描述：注册路径变量事件
	 *
	 */
	private void registerListeners() {
		routeEntry = NavSettings.getInstance().destination;
		// A route exists when the destination has a location or a motion value. This decides the
		// command sets of the summary and options tabs and which summary view is shown.
		hasRoute = (routeEntry.getLocation() != null) || (routeEntry.getMotion() != null);
		RouteSummaryTab.getInstance().attach(this, routeEntry);
		RouteOptionsTab.getInstance().attach(this, this);
		if (NavSettings.getInstance().routeListScreen) {
			RouteListTab.getInstance().show(this);
		}
		if (hasRoute) {
			optionsTab.setCommands(routeCommands);
			routeTab.setCommands(mainMenuCommands);
			RouteSummaryTab.getInstance().showRoute();
		} else {
			optionsTab.setCommands(routeSelectedCommands);
			routeTab.setCommands(noRouteCommands);
			RouteSummaryTab.getInstance().showNoRoute();
		}
	}

	/**
	 * 函数名：showEntry()
	 * 函数描述：显示当前GPS的数据到相应的控件上
	 *
	 * @ 参数 GpsFix：当前GPS的数据
	 */
	private void showEntry(GpsFix entry) {
		// A null entry is replaced by the transport's stored fix only when the transport reports
		// state 1. A null or invalid entry clears the text fields, sets the close-only commands
		// and resets the compass.
		if ((entry == null) && (navigation != null) && (navigation.getSize() == 1)) {
			entry = navigation.getStore();
		}

		if ((entry != null) && (entry.valid)) {
			hasPosition = true;
			currentPosPan.setCommands(tabCommands);
			currentEntry.copyFrom(entry);
			// The shared buffer is filled for x with the longitude flag true and read out with
			// toString, then filled for y with the flag false.
			formatter.formatCoordinate(buffer, entry.getMotion().x, true);
			longitudeText.setEntryText(1, buffer.toString());
			formatter.formatCoordinate(buffer, entry.getMotion().y, false);
			latitudeText.setEntryText(1, buffer.toString());
			accuracyText.setEntryText(1, formatter.formatSpeed(entry.speed));
		} else {
			hasPosition = false;

			currentPosPan.setCommands(closeCommands);
			longitudeText.setEntryText(1, (String) null);
			latitudeText.setEntryText(1, (String) null);
			accuracyText.setEntryText(1, (String) null);
			resetCompass();
		}
	}
	/**
	 * 函数名：updateGpsIcon()
	 * 函数描述：更新对应插件信息到绑定的GPS控件中
	 *
	 */
	private void updateGpsIcon() {

		String iconName = null;
		// Taxi mode always shows the OK icon. Otherwise the transport state picks it: 1 OK, 3 or 4
		// not connected, 5 not OK, 2 not OK only while pending, and any other state leaves the
		// icon unchanged. With no transport, the large not-connected icon is shown.
		if (NavSettings.getInstance().isTaxiMode()) {
			iconName = "/small_GPSOK.png";
		} else if (navigation != null) {
			int state = navigation.getSize();
			switch (state) {
			case 1:
				iconName = "/small_GPSOK.png";
				break;
			case 2:
				if (gpsIconPending) {
					iconName = "/small_GPSnotOK.png";
				}
				break;
			case 3:
			case 4:
				iconName = "/small_GPSnotconnected.png";
				break;
			case 5:
				iconName = "/small_GPSnotOK.png";
				break;
			}
		} else {
			iconName = "/big_GPSnotconnected.png";
		}
		if (iconName != null) {
			gpsIcon.setIcon(0, iconName);
		}

		gpsIconPending = false;
	}
	/**
	 * 函数名：resetCompass()
	 * 函数描述：复位指南针
	 *
	 */
	private void resetCompass() {
		compass.setValue(-1);
	}
	/**
	 * 函数名：updateCompass()
	 * 函数描述：更新指南针，负值忽略
	 *
	 * @ 参数 float：指南针数值
	 */
	private void updateCompass(float value) {
		if (value < 0) {
			return;
		}
		// The angle is reversed for display: a value of 90.7 truncates to 90 and sets 270.
		// Negative values leave the compass as it is, while resetCompass uses -1.
		compass.setValue(360 - (int) value);
	}
}
