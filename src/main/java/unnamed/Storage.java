/*
 * Lazily creates one ResourceFactory as the shared Storage, through which named record connections
 * are opened.
 */
package unnamed;

public abstract class Storage
{
    private static Storage instance;
    
    public static final synchronized Storage getInstance() {
        if (Storage.instance == null) {
            Storage.instance = new ResourceFactory();
        }
        return Storage.instance;
    }
    
    public abstract StorageRecord openConnection(final String p0, final int p1) throws StorageException;
    
    static {
        Storage.instance = null;
    }
}
