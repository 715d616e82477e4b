package sv.jp.uifwk;

/**
 * Handles the key events of an item.
 */
public interface KeyHandler {
    /**
     * Called when the handler is attached to an item.
     * 
     * @param component Item the handler is attached to, or null when the
     *                  item's listener has been removed
     * @param currentListener Currently active listener of the item, or null
     */
    void onAttach(Item component, PanelListener currentListener);
    
    /**
     * Handles a key event.
     * @param keyCode Integer value corresponding to received key event
     * @return true when the key event has been consumed, false otherwise
     */
    boolean handleKey(int keyCode);
}
