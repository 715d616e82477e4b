/*
 * Turns events from the service returned by ServiceLocator3.getBmService into a reload of that
 * service, started on a background thread either at once or after the user confirms a popup.
 * register lazily creates the one listener instance. refresh does nothing in taxi mode. Static
 * flags stop a second popup while one is shown and a second thread while a reload is pending.
 */
package unnamed;

import javax.microedition.lcdui.Command;

import sv.jp.sys.i18n.I18nFactory;
import sv.jp.ui.MIDletUI;

public final class ReloadController implements Runnable, CommandHandler {
    private static final StringTable messages = I18nFactory.getStringTable();
    private static ReloadController instance;
    private static boolean reloadPending = false;
    private static boolean shown = false;

    public static final void register() {
        if (instance == null) {
            instance = new ReloadController();
            ServiceLocator3.getBmService().addListener(instance);
        }
    }

    private static void scheduleReload() {
        // Locks the singleton, so register must have run first; refresh guarantees that.
        synchronized (instance) {
            // Runs on every request, even when a reload is already pending.
            NavigationController.getInstance().markCancelled();
            if (!reloadPending) {
                reloadPending = true;
                new NamedThread("HMIReloa", instance).start();
            }
        }
    }

    public static final void refresh(boolean prompt) {
        if (NavSettings.getInstance().taxiModeActive) {
            return;
        }
        register();
        if (prompt) {
            showPrompt();
        } else {
            scheduleReload();
        }
    }

    private static void showPrompt() {
        if (shown) return;
        shown = true;
        PopupList popup =
                PopupCommands.showMediumMessage(
                        messages.getString((short) 112),
                        messages.getString((short) 113));
        popup.setListener(instance);
        MIDletUI.getCurrentScreen().showScreen(popup, true, false);
        // Economy mode stays on while the popup is open and is switched off by any command.
        NavSettings.getInstance().applyEconomy(true);
    }

    @Override
    public void handleCommand(Widget widget, Command cmd) {
        NavSettings.getInstance().applyEconomy(false);
        // Only the yes or OK soft key starts a reload; other commands just close the popup.
        if (cmd == PopupCommands.yesCommand || cmd == PopupCommands.okSoftkey) {
            scheduleReload();
        }
        MIDletUI.getCurrentScreen().onResume();
        shown = false;
    }

    private ReloadController() {}

    @Override
    public void run() {
        ServiceLocator3.getBmService().reload();
        // Cleared only after reload returns, so requests during the reload start no second thread.
        reloadPending = false;
    }

    @Override
    public void onFirstEvent(int n, int d) {
        // Prompts first when automatic download is off; otherwise reloads at once.
        refresh(!NavSettings.getInstance().isAutomaticDownload());
    }

    @Override
    public void onSecondEvent(int n, int d) {
        refresh(!NavSettings.getInstance().isAutomaticDownload());
    }

    @Override
    public void onValue(double v) {
        refresh(!NavSettings.getInstance().isAutomaticDownload());
    }
}
