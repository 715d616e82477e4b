/*
 * Hosts the application as a MIDlet and serves as a static access point to the single UI thread
 * and its current screen. The constructor records itself as the static instance. The first
 * startApp creates the UI thread and starts the controller, and later calls only reset the route.
 * The first screen shown makes the UI thread current on the display. initMenu builds a two-entry
 * popup whose choices are handled in handleCommand, either exiting or releasing resources.
 */
package sv.jp.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import sv.jp.sys.i18n.I18nFactory;

import unnamed.AppController;
import unnamed.CommandHandler;
import unnamed.EntryHandler;
import unnamed.ItemContainer;
import unnamed.Logger;
import unnamed.PopupCommands;
import unnamed.PopupList;
import unnamed.Screen2;
import unnamed.StringTable;
import unnamed.TraceLog;
import unnamed.UiFactory;
import unnamed.UiThread;
import unnamed.Widget;

public class MIDletUI extends MIDlet implements CommandHandler {
    private static MIDletUI instance;
    private UiThread mainScreen;
    private AppController controller;
    private boolean started = false;
    private static boolean initialShown = false;

    /**
     * Valid only after startApp has created the UI thread; static callers rely on the constructor
     * having set instance.
     */
    public static final Screen2 getCurrentScreen() {
        return instance.mainScreen.screen;
    }
    
    /**
     * The controller is told before the screen is shown. The display is switched to the UI thread
     * on the first call only, for the process lifetime.
     */
    public static final void show(final Screen2 screen) {
        instance.controller.onScreenChanged(screen);  
        instance.mainScreen.show(screen);

        if( !initialShown ) {
            initialShown = true;
            instance.showDisplay();
        }
    }

    /**
     * Pauses the controller and then shows the popup menu. Does nothing if no instance exists yet.
     */
    public static final void reload() {
        if( instance != null ) {
            instance.controller.pause();

            instance.initMenu();
        }
    }
    public MIDletUI() {
        instance = this;
    }

    public static final MIDletUI getInstance() {
        if( instance == null ) {
            instance = new MIDletUI();
        }
        return instance;
    }

    /**
     * The started flag separates the first launch from resumption after a pause. It is set before
     * the UI thread and controller are created, so a failure partway through is not retried on the
     * next call.
     */
    final public void startApp() {
        try {
            if( !started ) {
                TraceLog.init(this);

                started = true;

                mainScreen = new UiThread();
                controller = AppController.getInstance();
                controller.start(this);
             } else {
                //next invocation
                controller.resetRoute();
            }

        } catch (Throwable thr) {
            Logger.log("EXCEPTION");
            Logger.log("Startup can't be achieved");

            if( TraceLog.listTraceEnabled ) {
                String tmp = thr.toString();
                // Long texts are logged in 15-character pieces; a 40-character text produces
                // pieces of 15, 15 and 10 characters.
                while( tmp.length() > 15 ) {
                    Logger.log(tmp.substring(0, 15));
                    tmp = tmp.substring(15);
                }
                Logger.log(tmp);

                tmp = thr.getMessage();
                if( tmp != null ) {
                    while( tmp.length() > 15 ) {
                        Logger.log(tmp.substring(0, 15));
                        tmp = tmp.substring(15);
                    }
                    Logger.log(tmp);

                }
            } else {
                Logger.log(thr.getMessage());
            }

            try {
                // Waits ten seconds after logging a startup failure before startApp returns.
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    final public void pauseApp() {
        controller.resumeBacklightHold();
    }

    final public void destroyApp(final boolean unconditional) {

    }

    private void showDisplay() {
        Display.getDisplay(this).setCurrent(mainScreen);
    }

    private void exit() {
        notifyDestroyed();
    }

     private UiFactory look;
     private ItemContainer popupMenu;
    public final void initMenu() {
        // Throws if no locale has been set, because getStringTable requires one.
        final StringTable strings = I18nFactory.getStringTable();
        
                look = UiFactory.getInstance();

        popupMenu = look.getPanel("popSList");

        EntryHandler o1 = look.getGroup("txt");
        EntryHandler o2;

        // Entry 0 of the popup leads to exit and entry 1 to releasing resources; see
        // handleCommand.
        o1.setEntryText(0, strings.getString((short) 252));
        popupMenu.insertItem(0, o1);
        
        o2 = look.getGroup("txt");
        o2.setEntryText(0, strings.getString((short) 251));
        popupMenu.insertItem(1, o2);
        if(!AppController.getInstance().hasGuidance())
            o2.removeEntry(4);

        // Focus starts on the first entry, so an immediate confirm selects index 0.
        popupMenu.setFocusIndex(0);

       PopupList popup                          = PopupCommands.createSmallPopup(strings.getString((short) 182), popupMenu);
        popup.setCommands(new Command[] {
                PopupCommands.noCommand,
                PopupCommands.okSoftkey, PopupCommands.retryCommand
            });
              popup.setCommandHandler(this);
                // The popup shown here is not a screen change, so the controller is not notified.
                MIDletUI.getCurrentScreen().show(popup, true, false);
    }

       /**
        * The no and OK commands act on the focused entry: index 0 exits the MIDlet, index 1
        * releases resources and hides the popup, and any other index does nothing. Every other
        * command, such as retry, only hides the popup.
        */
       public final void handleCommand(Widget w, Command cmd) {
            if( cmd == PopupCommands.noCommand ||
                    cmd == PopupCommands.okSoftkey ) {
            switch( popupMenu.getFocusIndex() ) {
            case 0:
            	exit();
            	return;
            case 1:
            	AppController.getInstance().releaseResources();
            	MIDletUI.getCurrentScreen().hidePopup();
            	return;
            	
            }
            return;
            }
            
        MIDletUI.getCurrentScreen().hidePopup();
    }


}
