/*
 * Entry point of the application as a MIDlet and static gateway to the single canvas. The instance
 * stores itself in a static field, startApp builds the canvas and starts the main controller, and
 * screens are swapped through setScreen, which informs the controller first. The canvas becomes
 * the Display's current item only on the first setScreen call. The class also builds the exit
 * popup and handles its commands.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.LocalizedStrings;
import sv.jp.sys.trc.TraceController;
import sv.jp.sys.trc.TraceLog;
import sv.jp.uifwk.CommandListener;
import sv.jp.uifwk.Container;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.MainCanvas;
import sv.jp.uifwk.Panel;
import sv.jp.uifwk.Screen;
import sv.jp.uifwk.TitleBar;
import sv.jp.uifwk.cfg.LookFactory;

public class MIDletUI extends MIDlet implements CommandListener {
	/**
	 * Assigned by the constructor. The static helpers dereference it and screenManager, so they
	 * require the MIDlet to exist and startApp to have run.
	 */
	private static MIDletUI instance;
	private MainCanvas screenManager;
	private MainController controller;
	private boolean started = false;
	/**
	 * Static, so the Display is switched to the canvas at most once per class load.
	 */
	private static boolean initialized = false;
	private Container exitList;
	private LookFactory config;

	public final static Screen getCurrentScreen() {
		return instance.screenManager.getScreen();
	}

	/**
	 * The controller is told about the new screen before the canvas shows it.
	 */
	public final static void setScreen(Screen screen) {
		instance.controller.onScreenChanged(screen);
		instance.screenManager.setScreen(screen);

		if (!initialized) {
			initialized = true;
			instance.showDisplay();
		}
	}

	public final static void openExitDialog() {
		if (instance != null) {
			instance.controller.releaseAll();
			instance.showExitDialog();
		}
	}

	public MIDletUI() {
		instance = this;
	}

	public final static MIDletUI getInstance() {
		if (instance == null) {
			instance = new MIDletUI();
		}
		return instance;
	}

	/**
	 * The first call starts tracing, creates the canvas and starts the controller; later calls,
	 * such as after pauseApp, only resume the controller. Any Throwable is logged rather than
	 * rethrown. With list tracing enabled, the exception text and message are printed in
	 * 15-character pieces, so a 40-character text gives lines of 15, 15 and 10. The call then
	 * sleeps ten seconds before returning.
	 */
	protected final void startApp() {
		try {
			if (!started) {
				TraceController.start(this);
				started = true;

				screenManager = new MainCanvas();
				controller = MainController.getInstance();
				controller.start(this);
			} else if (controller != null) {
				controller.resumeMidlet();
			}
		} catch (Throwable e) {
			TraceLog.print("EXCEPTION");
			TraceLog.print("Startup can't be achieved");
			if (TraceController.listEnabled) {
				String description = e.toString();
				while (description.length() > 15) {
					TraceLog.print(description.substring(0, 15));
					description = description.substring(15);
				}
				TraceLog.print(description);

				description = e.getMessage();
				if (description != null) {
					while (description.length() > 15) {
						TraceLog.print(description.substring(0, 15));
						description = description.substring(15);
					}
					TraceLog.print(description);
				}
			} else {
				TraceLog.print(e.getMessage());
			}
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	protected final void pauseApp() {
		if (controller != null) {
			controller.pauseVoice();
		}
	}

	protected final void destroyApp(boolean arg0) {
	}

	private void showDisplay() {
		final Display display = Display.getDisplay(this);
		display.setCurrent(screenManager);
	}

	private void exitApp() {
		notifyDestroyed();
	}

	public final void showExitDialog() {
		final LocalizedStrings strings = I18nFactory.getStringTable();
		// Create dialog content.
		config = LookFactory.getInstance();
		exitList = config.getPanel("popSList");

		final TitleBar cancelItem = config.getGroup("txt");
		cancelItem.setLabel(0, strings.getStringById((short) 252));
		exitList.insertItem(0, cancelItem);

		final TitleBar restartItem = config.getGroup("txt");
		restartItem.setLabel(0, strings.getStringById((short) 251));
		exitList.insertItem(1, restartItem);
		if (!MainController.getInstance().isGuidanceActive()) {
			// Flag 4 is added to the second row only while no guidance is active.
			restartItem.addFlags(4);
		}
		exitList.setFocusIndex(0);

		final Panel dialog = UiCommands.createSoftPopup(strings.getStringById((short) 182), exitList);
		dialog.setCommands(new Command[] { UiCommands.selectCommand, UiCommands.okSoftkey, UiCommands.cancelCommand });
		dialog.setCommandListener(this);
		getCurrentScreen().show(dialog, true, false);
	}

	/**
	 * Select or ok acts on the focused row: row 0 ends the MIDlet, and row 1 shuts the controller
	 * down and closes the popup. Any other command only closes the popup.
	 */
	public final void onCommand(final Item source, final Command command) {

		if ((command == UiCommands.selectCommand) || (command == UiCommands.okSoftkey)) {
			switch (exitList.getFocusIndex()) {
			case 0:
				exitApp();
				break;
			case 1:
				MainController.getInstance().shutdown();
				getCurrentScreen().back();
				break;
			default:
				break;
			}
		} else {
			getCurrentScreen().back();
		}
	}
}
