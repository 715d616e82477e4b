/*
 * Lazily creates one shared DefaultPrefFactory on first request; open then hands out named
 * preference stores of a chosen kind.
 */
package sv.jp.sys.prs;

public abstract class PrefFactory {

    /* class variable to hold singleton instance */
    private static PrefFactory instance = null;

    /**
     * Synchronized so concurrent first calls create just one instance, and every later call
     * returns that same object.
     */
    public static final synchronized PrefFactory getInstance() {
	if (PrefFactory.instance == null) {
	    PrefFactory.instance = new sv.jp.sys.prs.std.DefaultPrefFactory();
	}
	return PrefFactory.instance;
    }

    public abstract PrefStore open(String name, int type) throws PrefException;
}
