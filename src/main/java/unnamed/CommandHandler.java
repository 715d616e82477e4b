/*
 * Callback receiving a command together with the widget it came from.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CommandHandler {
    void handleCommand(Widget widget, Command command);
}
