/*
 * Content and logic for the first tab of the configuration screen, which is not a screen itself.
 * setupTabs builds a four-row panel into the caller's tab holder and records that screen for
 * dialogs and navigation. The first three rows each toggle or cycle a persisted setting and
 * immediately rewrite their value label; the fourth opens a version popup. onCommand serves both
 * the panel and that popup, telling them apart by the source item. ConfigScreen compares its
 * focused item with getDialog for its debug gesture.
 */
package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.unit.UnitManager;
import sv.jp.uifwk.AnimatedImage;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.ItemHolder;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TextItem;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

final class SettingsScreen implements CommandListener {

	private static final LocalizedStrings texts = I18nFactory.getStringTable();
	private static SettingsScreen instance;
	/**
	 * Caption text plus the MIDlet-Version attribute, built once in the constructor and reused by
	 * the version row and the popup.
	 */
	private String versionLabel;

	public final static synchronized SettingsScreen getInstance() {
		if (instance == null) {
			instance = new SettingsScreen();
		}
		return instance;
	}

	private Screen parentScreen;
	private LookFactory config;
	private Container tabs;
	/**
	 * Commands for the panel as a whole; the version row carries its own set.
	 */
	Command[] tabCommands = new Command[] { UiCommands.changeCommand, UiCommands.changeSoftkey, UiCommands.backCommand };
	private TitleBar toggleItem;
	private TitleBar unitItem;
	private Panel dialog;
	private TitleBar displayItem;

	private SettingsScreen() {
		config = LookFactory.getInstance();
		// getAppProperty returns null when the attribute is absent, and StringBuffer.append then
		// writes the text "null".
		versionLabel = new StringBuffer().append(texts.getStringById((short) 145)).append(' ').append(MIDletUI.getInstance().getAppProperty("MIDlet-Version")).toString();// $NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Must run before onCommand or any update method, because it assigns the panel and row fields
	 * they use. Each row's label 0 is a fixed caption and label 1 the current value, filled right
	 * after the row is created.
	 */
	public final void setupTabs(final Screen panel, final ItemHolder holder, final int position) {
		this.parentScreen = panel;
		// Initialize inner tab container.
		tabs = config.getPanel("tabList2"); //$NON-NLS-1$
		toggleItem = config.getGroup("txt2"); //$NON-NLS-1$
		toggleItem.setLabel(0, texts.getStringById((short) 135));
		updateModeText(); 
		tabs.insertItem(0, toggleItem);
		// 2.Unit
		unitItem = config.getGroup("txt2"); //$NON-NLS-1$
		unitItem.setLabel(0, texts.getStringById((short) 138));
		updateUnitText(); 
		tabs.insertItem(1, unitItem);
		// 3.Display
		displayItem = config.getGroup("txt2"); //$NON-NLS-1$
		displayItem.setLabel(0, texts.getStringById((short) 141));
		updateOptionText(); 
		tabs.insertItem(2, displayItem);
		// 4. Version
		final TitleBar versionItem = config.getGroup("txt2"); //$NON-NLS-1$
		versionItem.setLabel(0, texts.getStringById((short) 144));
		versionItem.setLabel(1, versionLabel);
		versionItem.setCommands(new Command[] { UiCommands.okCommand, UiCommands.okSoftkey, UiCommands.backCommand });
		tabs.insertItem(3, versionItem);
		// Setup tab entry.
		holder.insertItem(position, tabs);
		holder.setItemText(position, texts.getStringById((short) 134));
		holder.setItemValue(position, 0, "/tab_display.png"); //$NON-NLS-1$
		holder.setItemValue(position, 2, "/tab_display_sel.png"); //$NON-NLS-1$
		holder.setItemValue(position, 6, "/tab_display_sel.png"); //$NON-NLS-1$
		// Attach commands.
		tabs.setCommands(tabCommands);
		tabs.setFocusIndex(0);
	}

	/**
	 * Save, ok and back on the popup all close it through the parent screen. On the panel, back
	 * returns to the main screen. Change or ok act on the focused row: 0 mode, 1 unit, 2 display
	 * option, 3 version popup. Any other command goes to the shared handler.
	 */
	public final void onCommand(final Item source, final Command command) {
		if (source == dialog) {
			if ((command == UiCommands.saveCommand) || (command == UiCommands.okSoftkey) || (command == UiCommands.backCommand)) {
				parentScreen.back();
			}
		} else {
			if (command == UiCommands.backCommand) {
				MIDletUI.setScreen(MainScreen.getInstance());
			} else if ((command == UiCommands.changeSoftkey) || (command == UiCommands.changeCommand) || (command == UiCommands.okCommand) || (command == UiCommands.okSoftkey)) {
				switch (tabs.getFocusIndex()) {
				case 0:
					toggleMode();
					break;
				case 1:
					cycleUnit();
					break;
				case 2:
					toggleOption();
					break;
				case 3:
					showVersionInfo();
				default:
					break;
				}
			} else {
				UiCommands.handleCommand(command);
			}
		}
	}

	/**
	 * Returns null until the version popup has first been opened; afterwards it returns the last
	 * popup built, even once that popup is closed.
	 */
	final Panel getDialog() {
		return dialog;
	}

	private void toggleOption() {
		UiSettings.getInstance().setShowRTT(!UiSettings.getInstance().isShowRTT());
		updateOptionText(); 
	}

	private void updateOptionText() {
		if (UiSettings.getInstance().isShowRTT()) {
			displayItem.setLabel(1, texts.getStringById((short) 143));
		} else {
			displayItem.setLabel(1, texts.getStringById((short) 142));
		}
	}

	private void toggleMode() {
		UiSettings.getInstance().setEconomy(!UiSettings.getInstance().isEconomy());
		updateModeText(); 
	}

	private void updateModeText() {
		if (UiSettings.getInstance().isEconomy()) {
			toggleItem.setLabel(1, texts.getStringById((short) 137));
		} else {
			toggleItem.setLabel(1, texts.getStringById((short) 136));
		}
	}

	/**
	 * Only unit values 0 and 1 have labels; any other value leaves the previous label in place.
	 */
	private void updateUnitText() {
		final UnitManager manager = UnitManager.getInstance();
		switch (manager.getUnit()) {
		case 0:
			unitItem.setLabel(1, texts.getStringById((short) 139));
			break;
		case 1:
			unitItem.setLabel(1, texts.getStringById((short) 140));
			break;
		default:
			break;
		}

	}

	/**
	 * Swaps 0 and 1. Any other unit value is left unchanged, but the label is still refreshed.
	 */
	private void cycleUnit() {
		final UnitManager manager = UnitManager.getInstance();
		switch (manager.getUnit()) {
		case 0:
			manager.setUnit(1);
			break;
		case 1:
			manager.setUnit(0);
			break;
		default:
			break;
		}
		updateUnitText();
	}

	/**
	 * Builds a new panel on every call, with three images and two text items, the second repeating
	 * versionLabel. It then replaces the dialog field before showing the popup on the parent
	 * screen.
	 */
	private void showVersionInfo() {
		final Container list = config.getPanel("panSWVersion"); //$NON-NLS-1$

		final AnimatedImage icon1 = new AnimatedImage();
		icon1.setImage(0, "/swversion_appli_logo.png");
		list.insertItem(0, icon1);

		final AnimatedImage icon2 = new AnimatedImage();
		icon2.setImage(0, "/swversion_VDODayton.png");
		list.insertItem(1, icon2);

		final AnimatedImage icon3 = new AnimatedImage();
		icon3.setImage(0, "/swversion_navteq.png");
		list.insertItem(2, icon3);

		final TextItem labelSWVersion = (TextItem) config.getItem("txtSWVersion"); //$NON-NLS-1$
		labelSWVersion.setText(texts.getStringById((short) 256));
		list.insertItem(3, labelSWVersion);

		final TextItem versionSWVersion = (TextItem) config.getItem("txtSWVersion"); //$NON-NLS-1$
		versionSWVersion.setText(versionLabel);
		list.insertItem(4, versionSWVersion);

		// Create dialog.
		dialog = UiCommands.createSoftPopup(texts.getStringById((short) 144), list);
		dialog.setCommands(new Command[] { UiCommands.saveCommand, UiCommands.okSoftkey, UiCommands.backCommand });
		dialog.setCommandListener(this);
		parentScreen.show(dialog, true, true);
	}
}
