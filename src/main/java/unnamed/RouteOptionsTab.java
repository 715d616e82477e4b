/*
 * Presents route options as five rows of one container, and the focus index 0 to 4 selects which
 * option a change command flips. Each option keeps two booleans. A flag holds the current value,
 * which loadSettings reads from NavSettings and saveSettings writes back. A marker records whether
 * that value differs from what was loaded. attach must run before any command, because it sets the
 * parent screen that commands are matched against and the listener each toggle reports to.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;

/**
   分类：UI模块
   功能描述：路线选项索引列表
*/
public final class RouteOptionsTab implements CommandHandler {
	private static final StringTable strings = I18nFactory.getStringTable();
	private static RouteOptionsTab instance;

	/**
	 * 函数名：getInstance()
	 * 函数描述：获取路线选项实例对象
	 * 
	 */
	public static final synchronized RouteOptionsTab getInstance() {
		if (instance == null) {
			instance = new RouteOptionsTab();
		}
		return instance;
	}

	/**
	 * 函数名：RouteOptionsTab()
	 * 函数描述：路线选项构造函数
	 * 
	 */
	private RouteOptionsTab() {
		uiFactory = UiFactory.getInstance();
		// Row order here fixes the focus indices that handleCommand switches on; adding or
		// reordering rows must keep that switch in step.
		tabList = uiFactory.createContainer("tabList2");
		tabList.setCommands(new Command[] {
				CommonUi.addCommand, CommonUi.doneSoftkey, CommonUi.confirmCommand
		});
		// create items
		routeTypeItem = uiFactory.createEntry("icotxt2");
		routeTypeItem.setEntryText(0, strings.getString((short)83));
		tabList.insertItem(0, routeTypeItem);

		tollItem = uiFactory.createEntry("icotxt2");
		tollItem.setEntryText(0, strings.getString((short)86));
		tabList.insertItem(1, tollItem);

		mainRoadsItem = uiFactory.createEntry("icotxt2");
		mainRoadsItem.setEntryText(0, strings.getString((short)89));
		tabList.insertItem(2, mainRoadsItem);

		trafficItem = uiFactory.createEntry("icotxt2");
		trafficItem.setEntryText(0, strings.getString((short)90));
		tabList.insertItem(3, trafficItem);

		ferryItem = uiFactory.createEntry("icotxt2");
		ferryItem.setEntryText(0, strings.getString((short)187));
		tabList.insertItem(4, ferryItem);
	}
	private Screen2 parentScreen;
	private UiFactory uiFactory;
	// item objects
	private EntryHandler routeTypeItem;
	// current path attributes
	private boolean fastestRoute = false;
	private EntryHandler tollItem;
	private EntryHandler mainRoadsItem;
	private EntryHandler trafficItem;
	private EntryHandler ferryItem;
	/**
	 * Change markers flip together with their flags, so after loadSettings clears them a marker is
	 * true only after an odd number of toggles; toggling tolls twice leaves tollsAllowed false
	 * again.
	 */
	private boolean tollsAllowed = false;
	private boolean mainRoadsAllowed = false;
	private boolean trafficAllowed = false;
	private boolean ferriesAllowed = false;

	// navigation settings
	private boolean fastestFlag;
	/**
	 * Current option values, copied from NavSettings by loadSettings and written back only by
	 * saveSettings.
	 */
	private boolean tollFlag;
	private boolean mainRoadFlag;
	private boolean trafficFlag;
	private boolean ferryFlag;
	private ItemContainer tabList;
	private RouteOptionListener listener;

	/**
	 * 函数名：handleCommand()
	 * 函数描述：命令事件处理
	 * 
	 * @ 参数 Widget：控件对象
	 * @ 参数 Command：命令对象
	 */
	public void handleCommand(Widget source, Command command) {
		// Commands count only when their source is the screen given to attach; RouteTabScreen
		// forwards its own commands here with itself as the source.
		if (source == parentScreen) {
			// Add and change flip the focused option; any other command goes to the common
			// dispatcher.
			if ((command == CommonUi.addCommand) || (command == CommonUi.changeSoftkey)) {
				int index = tabList.getFocusIndex();
				switch (index) {
				case 0:
					toggleFastest();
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
			} else {
				CommonUi.dispatchCommand(command);
			}
		}
	}
	/**
	 * 函数名：buildTab()
	 * 函数描述：创建标签
	 * 
	 * @ 参数 FormContainer：分组控件
	 * @ 参数 int：标签组索引
	 *
	 * @ 返回 ItemContainer：分组项目
	 */
	public ItemContainer buildTab(FormContainer tabBar, int tabIndex) {
		// Puts the option list into the tab bar at the given index with its title and tab images,
		// and returns that same list so the caller can set its commands later.
		tabBar.insertChild(tabIndex, tabList);
		tabBar.setItemText(tabIndex, strings.getString((short)76));
		tabBar.setItemValue(tabIndex, 0, "/tab_routeoptions.png");
		tabBar.setItemValue(tabIndex, 2, "/tab_routeoptions_sel.png");
		tabBar.setItemValue(tabIndex, 6, "/tab_routeoptions_sel.png");
		return tabList;
	}
	/**
	 * 函数名：attach()
	 * 函数描述：绑定选项事件
	 * 
	 * @ 参数 Screen2：屏幕对象
	 * @ 参数 RouteOptionListener：选项改变监听器
	 */
	public void attach(Screen2 parent, RouteOptionListener list) {
		this.parentScreen = parent;
		this.listener = list;
		// Focus goes back to the first row and the stored settings are reloaded, so toggles left
		// unsaved from an earlier visit are dropped.
		tabList.setFocusIndex(0);
		loadSettings();
	}
	/**
	 * 函数名：hasChanges()
	 * 函数描述：判断是否发生改变
	 * 
	 * @ 返回 boolean：是否发生改变
	 */
	public boolean hasChanges() {
		// True when any option differs from the loaded value; this is what the listener receives
		// after every toggle.
		return (fastestRoute) || (tollsAllowed)
				|| (mainRoadsAllowed) || (trafficAllowed)
				|| (ferriesAllowed);
	}
	/**
	 * 函数名：loadSettings()
	 * 函数描述：加载选项存储的数值
	 * 
	 */
	public void loadSettings() {
		NavSettings configuration = NavSettings.getInstance();
		// Markers are cleared before the flags are read, so right after loading hasChanges() is
		// false.
		fastestRoute = false;
		tollsAllowed = false;
		mainRoadsAllowed = false;
		trafficAllowed = false;
		ferriesAllowed = false;
		fastestFlag = configuration.isFastest();
		tollFlag = configuration.isToolsRds();
		mainRoadFlag = configuration.isAutoroute();
		trafficFlag = configuration.isDynamic();
		ferryFlag = configuration.isFerries();
		refreshRouteTypeItem();
		refreshTollItem();
		refreshMainRoadsItem();
		refreshTrafficItem();
		refreshFerryItem();
	}
	/**
	 * 函数名：saveSettings()
	 * 函数描述：保存选项项目数值
	 * 
	 */
	public void saveSettings() {
		// Writes all five flags, whether they changed or not.
		NavSettings configuration = NavSettings.getInstance();
		configuration.setDynamic(trafficFlag);
		configuration.setAutoroute(mainRoadFlag);
		configuration.setToolsRds(tollFlag);
		configuration.setFerries(ferryFlag);
		configuration.setFastest(fastestFlag);
	}
	/**
	 * 函数名：toggleTraffic()
	 * 函数描述：更改交通信息状态
	 * 
	 */
	private void toggleTraffic() {
		// Marker and flag flip together, the row is redrawn, and then the listener learns whether
		// any option still differs; listener is null until attach has run.
		trafficAllowed = !trafficAllowed;
		trafficFlag = !trafficFlag;
		refreshTrafficItem();
		listener.onRouteOptionChanged(hasChanges());
	}
	/**
	 * 函数名：toggleMainRoads()
	 * 函数描述：更改主道路的状态信息
	 * 
	 */
	private void toggleMainRoads() {
		mainRoadsAllowed = !mainRoadsAllowed;
		mainRoadFlag = !mainRoadFlag;
		refreshMainRoadsItem();
		listener.onRouteOptionChanged(hasChanges());
	}
	/**
	 * 函数名：toggleTolls()
	 * 函数描述：更改通行费的状态参数
	 * 
	 */
	private void toggleTolls() {
		tollsAllowed = !tollsAllowed;
		tollFlag = !tollFlag;
		refreshTollItem();
		listener.onRouteOptionChanged(hasChanges());
	}
	/**
	 * 函数名：toggleFerries()
	 * 函数描述：更改轮渡状态标记
	 * 
	 */
	private void toggleFerries() {
		ferriesAllowed = !ferriesAllowed;
		ferryFlag = !ferryFlag;
		refreshFerryItem();
		listener.onRouteOptionChanged(hasChanges());
	}
	/**
	 * 函数名：toggleFastest()
	 * 函数描述：选择最快路线选项
	 * 
	 */
	private void toggleFastest() {
		fastestRoute = !fastestRoute;
		fastestFlag = !fastestFlag;
		refreshRouteTypeItem();
		listener.onRouteOptionChanged(hasChanges());
	}
	/**
	 * 函数名：refreshTrafficItem()
	 * 函数描述：刷新交通状态信息，根据具体flag判断啊
	 * 
	 */
	private void refreshTrafficItem() {
		// Each refresh writes the value text into slot 1 of the row and replaces its icon,
		// choosing both from the flag alone.
		if (trafficFlag) {
			trafficItem.setEntryText(1, strings.getString((short)91));
			trafficItem.addEntry(0, 0, "/list_trafficinfo_use.png");
		} else {
			trafficItem.setEntryText(1, strings.getString((short)92));
			trafficItem.addEntry(0, 0, "/list_trafficinfo_ignore.png");
		}
	}
	/**
	 * 函数名：refreshMainRoadsItem()
	 * 函数描述：刷新主道路的数据信息
	 * 
	 */
	private void refreshMainRoadsItem() {
		if (mainRoadFlag) {
			mainRoadsItem.setEntryText(1, strings.getString((short)87));
			mainRoadsItem.addEntry(0, 0, "/list_mainroads_allow.png");
		} else {
			mainRoadsItem.setEntryText(1, strings.getString((short)88));
			mainRoadsItem.addEntry(0, 0, "/list_mainroads_avoid.png");
		}
	}
	/**
	 * 函数名：refreshTollItem()
	 * 函数描述：刷新收费道路标记
	 * 
	 */
	private void refreshTollItem() {
		if (tollFlag) {
			tollItem.setEntryText(1, strings.getString((short)87));
			tollItem.addEntry(0, 0, "/list_tollroads_allow.png");
		} else {
			tollItem.setEntryText(1, strings.getString((short)88));
			tollItem.addEntry(0, 0, "/list_tollroads_avoid.png");
		}
	}
	/**
	 * 函数名：refreshFerryItem()
	 * 函数描述：刷新轮渡信息
	 * 
	 */
	private void refreshFerryItem() {
		if (ferryFlag) {
			ferryItem.setEntryText(1, strings.getString((short)87));
			ferryItem.addEntry(0, 0, "/list_ferries_allow.png");
		} else {
			ferryItem.setEntryText(1, strings.getString((short)88));
			ferryItem.addEntry(0, 0, "/list_ferries_avoid.png");
		}
	}
	/**
	 * 函数名：refreshRouteTypeItem()
	 * 函数描述：刷新路线类型
	 * 
	 */
	private void refreshRouteTypeItem() {
		if (fastestFlag) {
			routeTypeItem.setEntryText(1, strings.getString((short)85));
			routeTypeItem.addEntry(0, 0, "/list_route_fastest.png");
		} else {
			routeTypeItem.setEntryText(1, strings.getString((short)84));
			routeTypeItem.addEntry(0, 0, "/list_route_shortest.png");
		}
	}
}
