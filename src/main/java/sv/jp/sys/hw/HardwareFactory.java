/*
 * Hands out one lazily created HWWrapper as the shared Hardware instance; synchronized so
 * concurrent first calls create only one.
 */
package sv.jp.sys.hw;

import sv.jp.sys.hw.impl.HWWrapper;

/**
 * <code>HardwareFactory</code> provides the shared <code>Hardware</code> instance.
 *
 *
 */

public final class HardwareFactory {
	
	/**
	 * Singleton
	 */
	
	private static HWWrapper instance;
	
	public static final synchronized Hardware getInstance() {
		if(instance == null){
			instance = new HWWrapper();
		}

		return instance;
	}
	
	private HardwareFactory() {}
}
