package unnamed;

/**
 * Object with a title and registered listeners.
 */
public interface Titled {

    /**
     * Returns the title text.
     */
    String getTitle();

    /**
     * Sets the title text.
     */
    void setTitle(String title);

    /**
     * Adds a listener.
     */
    void addListener(StorageRecord listener);

    /**
     * Removes a listener.
     */
    void removeListener(StorageRecord listener);
}
