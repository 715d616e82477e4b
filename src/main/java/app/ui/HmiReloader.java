package app.ui;

import javax.microedition.lcdui.Command;

import sv.jp.server.GuidanceListener;
import sv.jp.server.Services;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.thr.ErrorReportingThread;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.Panel;

/**
 * Reloads HMI components in response to server notifications.
 */
final class HmiReloader implements Runnable, GuidanceListener, CommandListener {

	private static final LocalizedStrings i18n = I18nFactory.getStringTable();

	/** Singleton instance (listener + reload work item). */
	private static HmiReloader instance;

	/** True while a background reload is running. */
	private static boolean reloading = false;

	/** True while the reload confirmation dialog is on screen. */
	private static boolean dialogShown = false;

	/** Ensures instance and Services registration happen once. */
	public static final void register() {
		// Creates the instance and registers it for server notifications only on the first call.
		if (instance == null) {
			instance = new HmiReloader();
			Services.getReloadInstance().addListener(instance);
		}
	}

	/** Marks connection final state and starts reload on a worker thread. */
	private static void scheduleReload() {
		HmiReloader reloader;
		reloader = instance;
		// Needs register to have run first, since it locks on instance. reloadIfNeeded calls
		// register before reaching this.
		synchronized (reloader) {
			// Runs on every call, even when a reload is already in progress.
			ConnectionController.getInstance().enterFinalState();
			// Only one reload worker at a time. run clears the flag after reload returns.
			if (!reloading) {
				reloading = true;
				new ErrorReportingThread("HMIReloa", instance).start();
			}
		}
	}

	/**
	 * Unless guiding, asks the user before reloading when requested, otherwise reloads directly.
	 */
	public static final void reloadIfNeeded(boolean confirmIfManual) {
		UiSettings settings;
		settings = UiSettings.getInstance();
		// While guiding, notifications neither reload nor ask.
		if (!settings.isGuiding()) {
			register();
			if (confirmIfManual) {
				showReloadDialog();
			} else {
				scheduleReload();
			}
		}
	}

	/** Shows the reload confirmation dialog unless it is already shown. */
	private static void showReloadDialog() {
		Panel dialog;
		// Repeated notifications do not stack dialogs. onCommand clears the flag.
		if (!dialogShown) {
			dialogShown = true;
			dialog = UiCommands.showMenuPopupWithText(
					i18n.getStringById((short) 112),
					i18n.getStringById((short) 113));
			dialog.setCommandListener(instance);
			MIDletUI.getCurrentScreen().showPopup(dialog, true, false);
			// Economy mode stays on while the dialog is shown, and any command on the dialog turns
			// it off.
			UiSettings.getInstance().applyEconomy(true);
		}
	}

	public final void onCommand(Item source, Command cmd) {
		UiSettings.getInstance().applyEconomy(false);
		// Only OK reloads. Every other command just closes the dialog.
		if (cmd == UiCommands.yesCommand || cmd == UiCommands.okSoftkey) {
			scheduleReload();
		}
		MIDletUI.getCurrentScreen().closePopup();
		dialogShown = false;
	}

	private HmiReloader() {
	}

	/** Worker thread: performs actual reload then clears guard flag. */
	public final void run() {
		try {
			Services.getReloadInstance().retryReload();
		} finally {
			synchronized (this) {
				reloading = false;
			}
		}
	}

	/**
	 * Every guidance callback can trigger a reload. The user is asked first when automatic
	 * download is off.
	 */
	public final void onNodeReached(int i1, int i2) { reloadIfNeeded(!UiSettings.getInstance().isAutomaticDownload()); }

	public final void onNodeLeft(int i1, int i2) { reloadIfNeeded(!UiSettings.getInstance().isAutomaticDownload()); }
 public final void onDistanceUpdate(double meters) { reloadIfNeeded(!UiSettings.getInstance().isAutomaticDownload()); }
}
