/*
 * Keeps the last five error messages in the record store named system-error, each under the key
 * the caller gives. The constructor opens the store and counts the records already in it. log then
 * drops the oldest entry at index 0 when five are held, adds the new one and saves, ignoring
 * storage failures.
 */
package unnamed;

public final class ErrorLogger
{
    private int maxErrors;
    private String logName;
    private static ErrorLogger instance;
    private RmsPreferences store;
    private int errorCount;
    
    public static final ErrorLogger getInstance() {
        if (ErrorLogger.instance == null) {
            ErrorLogger.instance = new ErrorLogger();
        }
        return ErrorLogger.instance;
    }
    
    public final void log(final String key, final Throwable t) {
        // If the store could not be opened, errors are discarded.
        if (this.store != null) {
            // For example, with five stored, a sixth removes index 0: the count drops to 4 and is
            // back at 5 after the put.
            if (this.errorCount >= this.maxErrors) {
                try {
                    this.store.removeAt(0);
                }
                catch (StorageException ex) {}
                --this.errorCount;
            }
            this.store.put(key, t.toString());
            ++this.errorCount;
            try {
                this.store.saveQuietly();
            }
            catch (StorageException ex2) {}
        }
    }
    
    private ErrorLogger() {
        this.maxErrors = 5;
        this.logName = "system-error";
        this.errorCount = 0;
        final Storage instance = Storage.getInstance();
        if (instance != null) {
            try {
                this.store = (RmsPreferences)instance.openConnection(this.logName, 1);
            }
            catch (StorageException ex) {}
            if (this.store != null) {
                this.errorCount = this.store.size();
            }
        }
    }
}
