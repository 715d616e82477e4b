package sv.jp.uifwk;

import javax.microedition.lcdui.Command;

/**
 * The listener attached to a UI component that provides a communication
 * channel with its container.
 */
public interface PanelListener {
    /**
     * Notifies that the list of commands of the given item has changed.
     */
    void onCommandsChanged(Item item, Command[] commands);
    
    /**
     * Notifies that a new subitem is to be shown as the active component.
     */
    void onComponentChanged(Item item);
    
    /**
     * Notifies that the visibility of a panel has changed.
     * 
     * @param source The panel that sources this event
     * @param shown Whether the panel is shown
     * @param listening Whether the panel is active
     */
    void onVisibilityChanged(Panel source, boolean shown, boolean listening);

    /**
     * Notifies that the state of the component has changed.
     */
    void onStateChanged();
    
    /**
     * Requests a repaint.
     */
    void repaint();
}
