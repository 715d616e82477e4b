/*
 * Construction reads the current time once and stores nothing.
 */
package unnamed;

public final class SystemClock {
	public SystemClock () {
		System.currentTimeMillis();
	}
}
