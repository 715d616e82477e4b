/*
 * Hands out one shared ResourceLocator, built on the first call under the class lock.
 */
package sv.jp.sys.res;

import sv.jp.sys.res.impl.ResourceLocator;

public final class ResourceManager {
	private static ResourceLocator instance;

	public static final synchronized ResourceLocator getInstance() {
		if (instance == null) {
			instance = new ResourceLocator();
		}
		return instance;
	}

}
