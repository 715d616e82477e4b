package sv.jp.nav.mm;

import sv.jp.nav.mapmatch.impl.MapMatcher;

public final class PathSourceHolder {
    /**
	 * The lazily created instance of the concrete PathSource implementation
	 */
	private static PathSource instance;
	
    /**
     * Resolved from MapMatcher on the first call and cached. Later calls return the same object.
     */
    public static final PathSource getInstance() {
        if (instance == null) {
            instance = MapMatcher.getInstance();
           
        }
        return instance;
    }
}
