/*
 * Start screen of the application. A singleton screen whose four menu rows open the trip planner,
 * guidance, search and configuration screens through MIDletUI.setScreen. buildMenu labels the rows
 * of the start panel, attaches commands and makes the screen its own listener, so onCommand
 * dispatches on the focused row index. On the first display after a first connection, it applies
 * the stored default GPS interval or asks for a provider.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.location.LocationProviderHolder;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class MainScreen extends Screen implements CommandListener {

	private static final LocalizedStrings texts = I18nFactory.getStringTable();
	private static MainScreen instance;

	public final static synchronized MainScreen getInstance() {
		if (instance == null) {
			instance = new MainScreen();
		}
		return instance;
	}

	private Container menuPanel;

	private MainScreen() {
		super(LookFactory.getInstance().getFrameCount(), LookFactory.getInstance().getPanelCount());

		buildMenu();
	}

	/**
	 * The first-connection flag is cleared before acting, so this block runs once. A stored
	 * default of -1 shows the provider popup instead of setting an interval.
	 */
	protected final void onShown() {
		final UiSettings settings = UiSettings.getInstance();
		if (settings.isFirstConnection()) {
			settings.setFirstConnection(false);

			if (settings.getDefaultGps() != -1) {
				LocationProviderHolder.getInstance().setInterval(settings.getDefaultGps());
			} else {
				GpsTab.getInstance().showProviderPopup(true, this);
			}
		}
	}

	/**
	 * Defers entirely to the base screen.
	 */
	public final boolean handleKey(final int id) {
		return super.handleKey(id);
	}

	/**
	 * Focus indices 0 to 3 follow the row order set in buildMenu. Commands other than select, ok
	 * and exit go to the shared handler.
	 */
	public final void onCommand(final Item source, final Command command) {
		if ((command == UiCommands.selectCommand) || (command == UiCommands.okSoftkey)) {
			switch (menuPanel.getFocusIndex()) {
			case 0:
				openTripPlanner();
				break;
			case 1:
				openNavigation();
				break;
			case 2:
				openBrowser();
				break;
			case 3:
				openConfiguration();
				break;
			default:
				break;
			}
		} else if (command == UiCommands.exitCommand) {
			showExitDialog();
		} else {
			UiCommands.handleCommand(command);
		}
	}

	/**
	 * The start panel must hold at least four TitleBar items, since rows 0 to 3 are cast and
	 * relabelled. Each row's first label is the number shown beside it, so the fourth row displays
	 * 9 while it is reached through focus index 3.
	 */
	private void buildMenu() {
		final LookFactory config = LookFactory.getInstance();
		setMenuBar(UiCommands.getMenuBar());
		setMenuManager(UiCommands.getMenuManager());
		// set top bar
		final TitleBar topBar = config.getGroup("startTopBar"); //$NON-NLS-1$
		topBar.setLabel(0, texts.getStringById((short) 0));
		setTopBar(topBar);
		setBackAction(UiCommands.getBackAction());
		// set content.
		menuPanel = config.getPanel("startPan"); //$NON-NLS-1$
		menuPanel.setFocusIndex(0);
		// set label
		final TitleBar firstItem = (TitleBar) menuPanel.getItem(0);
		firstItem.setLabel(0, "1");//Number label //$NON-NLS-1$
		firstItem.setLabel(1, texts.getStringById((short) 1));
		firstItem.setIcon(0, 0, "/main_plantrip.png"); //$NON-NLS-1$

		final TitleBar secondItem =  (TitleBar) menuPanel.getItem(1);
		secondItem.setLabel(0, "2");//Number label  //$NON-NLS-1$
		secondItem.setLabel(1, texts.getStringById((short) 2));
		secondItem.setIcon(0, 0, "/main_navigate.png"); //$NON-NLS-1$

		final TitleBar thirdItem = (TitleBar) menuPanel.getItem(2);
		thirdItem.setLabel(0, "3");//Number label //$NON-NLS-1$
		thirdItem.setLabel(1, texts.getStringById((short) 3));
		thirdItem.setIcon(0, 0, "/main_browsetrip.png"); //$NON-NLS-1$

		final TitleBar fourthItem = (TitleBar) menuPanel.getItem(3);
		fourthItem.setLabel(0, "9");//Number label //$NON-NLS-1$
		fourthItem.setLabel(1, texts.getStringById((short) 4));
		fourthItem.setIcon(0, 0, "/main_configure.png"); //$NON-NLS-1$

		setContent(menuPanel);

		setCommands(new Command[] { UiCommands.selectCommand, UiCommands.okSoftkey, UiCommands.exitCommand });
		setMenuCommands(UiCommands.menuCommands);
		setCommandListener(this);
	}

	private void openTripPlanner() {
		MIDletUI.setScreen(MainMenuScreen.getInstance());
	}

	private void openNavigation() {
		MIDletUI.setScreen(GuidanceScreen.getInstance());
	}

	private void openBrowser() {
		MIDletUI.setScreen(SearchScreen.getInstance());
	}

	private void openConfiguration() {
		MIDletUI.setScreen(ConfigScreen.getInstance());
	}

	/**
	 * Delegates to MIDletUI, which releases controller resources before showing the popup.
	 */
	private void showExitDialog() {
		MIDletUI.openExitDialog();
	}
}
