/*
 * Holds one lazily fetched WorldState instance; getEngine creates it on first use under the class
 * lock, while peekEngine returns whatever is cached, which may be null.
 */
package unnamed;

public final class DataManager
{
    private static WorldState engine;

    // #smtd getEngine()
    public static final synchronized WorldState getEngine()
    {
        if (engine == null)
            engine = WorldState.getInstance();
        return engine;
    } // #endsmtd getEngine()

    // #smtd peekEngine()
    public static final WorldState peekEngine()
    {
        return engine;
    } // #endsmtd peekEngine()
}
