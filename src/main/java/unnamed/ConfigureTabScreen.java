/*
 * Builds a single shared configuration screen with four tabs. The settings, audio and GPS screens
 * fill the first three tabs, and the fourth, built here, toggles automatic download. handleCommand
 * routes incoming commands by the focused tab index to the screen that owns that tab, and it
 * handles the fourth tab itself. handleKey adds a hidden key sequence that opens a debug popup for
 * the maximum segment count when the debugScreen setting is on.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class ConfigureTabScreen extends Screen2 implements CommandHandler {

    private static final StringTable strings = I18nFactory.getStringTable();
    private static ConfigureTabScreen instance;

    private UiFactory uiManager;
    /**
     * These are the softkeys of the network tab list. handleCommand treats the first two entries
     * the same way: both toggle automatic download.
     */
    public Command[] softKeys = new Command[] { PopupCommands.addCommand, PopupCommands.changeSoftkey, PopupCommands.confirmCommand };
    private FormContainer tabBar;
	/**
	 * Counts consecutive presses of key code 54 while the settings panel is on top. Any other key
	 * resets it, and so does reaching the third press.
	 */
	private int debugTapCount = 0;
    private EntryHandler networkText;

	private ConfigureTabScreen() {
		super( UiFactory.getInstance().getScreenWidth() , UiFactory.getInstance().getScreenHeight());
		this.uiManager = UiFactory.getInstance();
        EntryHandler topBar = uiManager.createEntry("stdTopBar");
        topBar.addEntry(0, 0, "/title_configure.png");
        topBar.setEntryText(0, strings.getString((short) 133));
        this.header = topBar;
        this.backWidget = PopupCommands.getBackWidget();
        this.menuBar = PopupCommands.getMenuBar();
        this.menuManager = PopupCommands.getMenuManager();
        this.keyCommands = PopupCommands.keyCommands;
        setCommandCallback((CommandHandler)this);

        tabBar = uiManager.createForm("stdTab");
        // These three calls must insert tabs 0 to 2 before buildTabs inserts at index 3.
        SettingsTabScreen.getInstance().show(this, tabBar, 0);
        AudioSettingsScreen.getInstance().buildTabs(this, tabBar, 1);
        GpsStatusScreen.getInstance().onShow(this, tabBar, 2);
        buildTabs();
        setContent(tabBar);
	}

	/**
	 * Created lazily on the first call; synchronized so that only one instance is ever built.
	 */
	public static final synchronized ConfigureTabScreen getInstance() {
		if(instance == null) {
			instance = new ConfigureTabScreen();
		}
		return instance;
	}

	public final void onShown() {
		AudioSettingsScreen.getInstance().refreshVolume();
        AudioSettingsScreen.getInstance().refreshMute();
        GpsStatusScreen.getInstance().refreshCommands();
	}

	public final boolean handleKey(int keyCode) {
		if (NavSettings.getInstance().debugScreen) {
			if (getTopStackItem() != null) {
				if (this.getTopStackItem() == SettingsTabScreen.getInstance().panel) {
					// The third press of 54 in a row opens the popup and consumes the key. All
					// other keys fall through to Screen2's handling.
					if (keyCode == 54) {
						debugTapCount++;
						if (debugTapCount == 3) {
							showDebugPopup();
							debugTapCount = 0;
							return true;
						}
					} else {
						debugTapCount = 0;
					}
				}
			}
		}
		return super.handleKey(keyCode);
	}

    public final void handleCommand(Widget src, Command command) {
        // The index follows the tab order set up in the constructor.
        switch (tabBar.focusIndex) {
        case 0:
            SettingsTabScreen.getInstance().handleCommand(src, command);
            break;
        case 1:
            AudioSettingsScreen.getInstance().handleCommand(src, command);
            break;
        case 2:
            GpsStatusScreen.getInstance().handleCommand(src, command);
            break;
        case 3:
            if (command == PopupCommands.confirmCommand) {
                MIDletUI.show(MidletHolder.getInstance());
			} else if (command == PopupCommands.changeSoftkey) {
                toggleNetwork();
            } else if (command == PopupCommands.addCommand) {
                toggleNetwork();
            } else {
                PopupCommands.dispatchCommand(command);
            }
            break;
        }
    }
    
    private void buildTabs() {
        ItemContainer itemMgrList2 = uiManager.createList("tabList2");
        networkText = uiManager.createEntry("txt2");
        networkText.setEntryText(0, strings.getString((short) 159));
        refreshNetworkLabel();

        itemMgrList2.insertItem(0, networkText);
        itemMgrList2.setFocusIndex(0);
        tabBar.insertChild(3, itemMgrList2);
        tabBar.setItemText(3, strings.getString((short) 158));
        tabBar.setItemValue(3, 0, "/tab_network.png");
        tabBar.setItemValue(3, 2, "/tab_network_sel.png");
        tabBar.setItemValue(3, 6, "/tab_network_sel.png");
        // After tab 3 is inserted, focus returns to the first tab.
        tabBar.setFocusIndex(0);
        itemMgrList2.setCommands(softKeys);
    }
    
    private void toggleNetwork() {
        NavSettings.getInstance().setAutomaticDownload(! NavSettings.getInstance().isAutomaticDownload());
        refreshNetworkLabel();
    }
    
    private void refreshNetworkLabel() {
        // Writes one of two string-table labels into slot 1 of the entry, beside the caption in
        // slot 0.
        if (NavSettings.getInstance().isAutomaticDownload()) {
            networkText.setEntryText(1, strings.getString((short) 160));
			} else {
            networkText.setEntryText(1, strings.getString((short) 161));
        }
    }

    private void showDebugPopup() {
        final UiFactory uiManager = UiFactory.getInstance();
        final ItemContainer debugPopContents = UiFactory.getInstance().createList("popMList");
        final EntryHandler debugEntry = uiManager.createEntry("txt2");
        debugEntry.setEntryText(0, "Max segment nb.");
        debugEntry.getItem(1).inputConstraints = 2;
        debugEntry.getItem(1).readOnly = false;
        debugEntry.getItem(1).setInputField(PopupCommands.getInputField());
        debugPopContents.insertItem(0, debugEntry);
        debugPopContents.setFocusIndex(0);
        final PopupList popup = PopupCommands.createMediumPopup("Debug popup", debugPopContents);
        popup.setCommands(new Command[] { PopupCommands.cancelActionCommand, PopupCommands.changeSoftkey, PopupCommands.retryCommand });
        popup.setCommandCallback(new CommandHandler() {
            public final void handleCommand(Widget src, Command command) {
                // Every command except retryCommand tries to apply the typed number. Non-numeric
                // text such as "abc" is ignored. onResume closes the popup in every case.
                if (command != PopupCommands.retryCommand) {
                    try {
                        int segCount = Integer.parseInt(debugEntry.getItem(1).text);
                        AppEvents.getInstance().setMaxSegments(segCount);
					} catch (NumberFormatException nfe) { /* invalid input is ignored */
					}
				}
                onResume();
            }
        });
        addStackItem(popup, true, true);
	}
}
