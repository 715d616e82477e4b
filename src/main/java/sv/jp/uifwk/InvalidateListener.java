package sv.jp.uifwk;

/**
 * Listener for invalidation
 */
public interface InvalidateListener {
    /**
     * Called by an item when it has changed in a way that may affect the
     * layout of its container.
     * 
     * @param source Item that changed
     */
    void onInvalidate(Item source);
}
