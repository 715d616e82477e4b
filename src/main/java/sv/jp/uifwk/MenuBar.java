package sv.jp.uifwk;

import javax.microedition.lcdui.Command;

/**
 * Menu bar that shows the commands of a panel and reports the selected ones
 * through a <code>CommandListener</code>.
 * 
 * @see Screen
 * @see Panel
 */
public interface MenuBar {
    /**
     * Attaches the menu bar to the given command item.
     * 
     * @param decor The CommandItem that visually represents the menu bar
     * @param absMenu The owning screen, if any
     * @param subMenu The owning panel, if any
     * @param menuCommand The menu command, if any
     */
    void attach(CommandItem decor, Screen absMenu, Panel subMenu, Command menuCommand);
    
    /**
     * Sets the commands shown by the menu bar.
     */
    void setCommands(Command[] commands);
    
    /**
     * Sets the listener that receives the selected commands.
     */
    void setCommandListener(CommandListener listener);
    
    /**
     * Handles a key event.
     * 
     * @return true if the key was consumed
     */
    boolean handleKey(int keyCode);
}
