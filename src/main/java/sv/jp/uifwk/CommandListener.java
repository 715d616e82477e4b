package sv.jp.uifwk;

import javax.microedition.lcdui.Command;

/**
 * Receives the commands fired by UI items.
 */
public interface CommandListener {
    /**
     * Traps the commands fired by the UI item
     */
    void onCommand(Item source, Command command);
}
