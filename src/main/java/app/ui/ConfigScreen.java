/*
 * Singleton configuration screen that hosts a four-entry tab holder. The constructor hands entries
 * 0 to 2 to the settings, audio and GPS tab singletons and builds entry 3, the network toggle,
 * itself. Commands reach onCommand and are routed by the selected tab index, so the insertion
 * indices in the constructor and the switch cases must stay in step. Each time the screen is
 * shown, the audio and GPS tabs reload their values. A hidden key sequence, active only when the
 * debug-screen setting is on, opens a popup that passes an integer to the services layer.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import sv.jp.server.Services;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class ConfigScreen extends Screen implements CommandListener {

	private static final LocalizedStrings texts = I18nFactory.getStringTable();
	private static ConfigScreen instance;

	/**
	 * Lazily creates the single instance. The method is synchronized so that concurrent first
	 * calls cannot build two screens, each of which would run every tab's setup again.
	 */
	public final static synchronized ConfigScreen getInstance() {
		if (instance == null) {
			instance = new ConfigScreen();
		}
		return instance;
	}

	private LookFactory config;
	// tabs
	private ItemHolder tabs;

	/**
	 * Commands attached to the network tab's panel. The change entries toggle the option and back
	 * returns to the main screen, as case 3 of onCommand handles them.
	 */
	Command[] commands = new Command[] { UiCommands.changeCommand, UiCommands.changeSoftkey, UiCommands.backCommand };

	/**
	 * Counts consecutive KEY_NUM6 presses for the debug gesture. It is reset to zero by any other
	 * key while the settings dialog is focused, and again after the popup opens.
	 */
	private int tapCount = 0;
	private TitleBar segmentItem;

	private ConfigScreen() {
		// Frame and panel counts come from the look configuration. The super call must come first,
		// before config is assigned, so the factory is fetched again here.
		super(LookFactory.getInstance().getFrameCount(), LookFactory.getInstance().getPanelCount());
		config = LookFactory.getInstance();
		// prepare top bar.
		final TitleBar topBar = config.getGroup("stdTopBar"); //$NON-NLS-1$
		topBar.setIcon(0, 0, "/title_configure.png"); //$NON-NLS-1$
		topBar.setLabel(0, texts.getStringById((short) 133));
		setTopBar(topBar);
		setBackAction(UiCommands.getBackAction());
		setMenuBar(UiCommands.getMenuBar());
		setMenuManager(UiCommands.getMenuManager());
		setMenuCommands(UiCommands.menuCommands);
		setCommandListener(this);
		// build tab button.
		tabs = config.getItemHolder("stdTab"); //$NON-NLS-1$
		// Build settings tab.
		SettingsScreen.getInstance().setupTabs(this, tabs, 0);
		// Build audio tab.
		AudioSettingsScreen.getInstance().init(this, tabs, 1);
		// Build GPS tab.
		GpsTab.getInstance().init(this, tabs, 2);
		// Build network tab.
		buildNetworkTab();
		setContent(tabs);
	}

	/**
	 * Reloads volume, mute and the GPS panel on every display, so the tabs show current values
	 * rather than those read when they were built.
	 */
	protected final void onShown() {
		// Refresh audio settings screen
		AudioSettingsScreen.getInstance().loadVolume();
		AudioSettingsScreen.getInstance().loadMute();
		// Refresh GPS settings screen
		GpsTab.getInstance().refreshPanel();
	}

	/**
	 * Debug gesture: with the debug-screen setting on and the settings dialog focused, three
	 * KEY_NUM6 presses in a row open the debug popup and consume the key. For example, the
	 * sequence 6, 6, 1, 6 resets the count at 1 and then needs two more 6 presses. Keys pressed
	 * while anything else is focused leave the count unchanged. Every key except the third 6 still
	 * reaches the base screen handling.
	 */
	public final boolean handleKey(final int id) {
		if (UiSettings.getInstance().getDebugScreen()) {
			// getDialog stays null until the version dialog has been built. The null check keeps
			// an empty focus from matching that null dialog.
			if ((getFocusedItem() != null) && (getFocusedItem() == SettingsScreen.getInstance().getDialog())) {
				if (id == Canvas.KEY_NUM6) {
					tapCount++;
					if (tapCount == 3) {
						showDebugPopup();
						tapCount = 0;
						return true;
					}
				} else {
					tapCount = 0;
				}
			}
		}
		return super.handleKey(id);// $JL-NLS-ID$
	}

	public final void onCommand(final Item source, final Command command) {
		// Tabs 0 to 2 process their own commands; only tab 3 is handled in this class.
		switch (tabs.getSelectedIndex()) {
		case 0:
			SettingsScreen.getInstance().onCommand(source, command);
			break;
		case 1:
			AudioSettingsScreen.getInstance().onCommand(source, command);
			break;
		case 2:
			GpsTab.getInstance().onCommand(source, command);
			break;
		case 3:
			if (command == UiCommands.backCommand) {
				MIDletUI.setScreen(MainScreen.getInstance());
			} else if ((command == UiCommands.changeSoftkey) || (command == UiCommands.changeCommand)) {
				toggleNetworkOption();
			} else {
				UiCommands.handleCommand(command);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds tab 3: one row whose first label is a fixed caption and whose second shows the
	 * automatic-download state. The local tabs variable is the inner panel and shadows the field,
	 * while this.tabs is the outer holder. segmentItem must be assigned before updateNetworkText
	 * runs, because that method reads it.
	 */
	private void buildNetworkTab() {
		final Container tabs = config.getPanel("tabList2"); //$NON-NLS-1$
		segmentItem = config.getGroup("txt2"); //$NON-NLS-1$
		segmentItem.setLabel(0, texts.getStringById((short) 159));
		updateNetworkText(); 
		tabs.insertItem(0, segmentItem);
		tabs.setFocusIndex(0);
		// bind to main tab.
		this.tabs.insertItem(3, tabs);
		this.tabs.setItemText(3, texts.getStringById((short) 158));
		this.tabs.setItemValue(3, 0, "/tab_network.png"); //$NON-NLS-1$
		this.tabs.setItemValue(3, 2, "/tab_network_sel.png"); //$NON-NLS-1$
		this.tabs.setItemValue(3, 6, "/tab_network_sel.png"); //$NON-NLS-1$
		// Reselects the first tab after the last one is inserted, so the screen opens on the
		// settings tab.
		this.tabs.setSelectedIndex(0);
		tabs.setCommands(commands);
	}

	/**
	 * Flips the persisted flag first and then refreshes the label, so the row always reflects the
	 * stored value.
	 */
	private void toggleNetworkOption() {
		UiSettings.getInstance().setAutomaticDownload(!UiSettings.getInstance().isAutomaticDownload());
		updateNetworkText();
	}

	private void updateNetworkText() {
		if (UiSettings.getInstance().isAutomaticDownload()) {
			segmentItem.setLabel(1, texts.getStringById((short) 160));
		} else {
			segmentItem.setLabel(1, texts.getStringById((short) 161));
		}
	}

	/**
	 * Builds a one-row popup whose second text widget is hidden, set to mode 2 and given the
	 * shared text input handler. Any command other than cancel parses that widget's text and
	 * passes it to setDisplayMode; non-numeric text is silently ignored. Every command, cancel
	 * included, then closes the popup through back().
	 */
	private void showDebugPopup() {
		final LookFactory config = LookFactory.getInstance();
		final Container list = LookFactory.getInstance().getPanel("popMList");
		// Create dialog.
		final TitleBar title = config.getGroup("txt2"); //$NON-NLS-1$
		title.setLabel(0, "Max segment nb."); //$NON-NLS-1$
		title.getTextWidget(1).setMode((short) 2);
		title.getTextWidget(1).setVisible(false);
		title.getTextWidget(1).setKeyHandler(UiCommands.getTextInput());
		list.insertItem(0, title);
		list.setFocusIndex(0);
		final Panel dialog = UiCommands.createMenuPopup("Debug popup", list); //$NON-NLS-1$
		dialog.setCommands(new Command[] { UiCommands.saveCommand, UiCommands.changeSoftkey, UiCommands.cancelCommand });
		dialog.setCommandListener(new CommandListener() {

			public final void onCommand(final Item source, final Command command) {
				if (command != UiCommands.cancelCommand) {
					try {
						final int maxSegmentNb = Integer.parseInt(title.getTextWidget(1).getText());
						Services.getPtvInstance().setDisplayMode(maxSegmentNb);
					} catch (final NumberFormatException e) {
					}
				}
				back();
			}
		});
		show(dialog, true, true);
	}

}
