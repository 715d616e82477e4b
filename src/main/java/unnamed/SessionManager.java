/*
 * Lazily creates and returns one shared Session; the synchronized getter keeps two from being
 * built.
 */
package unnamed;

public final class SessionManager
{
    private static Session instance;
    
    private SessionManager() {
    }
    
    public static final synchronized Session getInstance() {
        if (SessionManager.instance == null) {
            SessionManager.instance = new Session();
        }
        return SessionManager.instance;
    }
}
