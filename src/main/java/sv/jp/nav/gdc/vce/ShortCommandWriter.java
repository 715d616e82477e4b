/*
 * Contract that RouteGuidanceEncoder.buildCommands drives to expand command templates. Each write
 * method receives a target array and start index, and returns how many entries it wrote so the
 * caller can advance.
 */
package sv.jp.nav.gdc.vce;

public abstract interface ShortCommandWriter {
	public abstract int writeStatus(short s, short[] as, int i);
	public abstract int writeTiming(short s, short[] as, int i);
	public abstract int writeLevelLow(short s, short[] as, int i);
	public abstract int writeLevelHigh(short s, short[] as, int i);
	public abstract int writeCount(short s, short[] as, int i);
	public abstract int writeFlags(short s, short[] as, int i);
	public abstract int writeDetail(short s, short s2, short s3, short[] as, int i);
	public abstract int writeRoute(short s, short[] as, int i);
	public abstract int writeSpeed(short s, short[] as, int i);
	public abstract int writeDistance(short s, short[] as, int i);
	public abstract int writeExtra(short s, short[] as, int i);
	public abstract int writeOption(short s, short[] as, int i);
	/**
	 * Applied by buildCommands to the first and last output entries, before finishCommands gets
	 * the terminated array.
	 */
	public abstract short mapFirst(short s);
	public abstract short mapLast(short s);
	public abstract void finishCommands(short[] as);
	public abstract boolean isSupported(short s);
	public abstract sv.jp.sys.io.Token openChannel(short s);
}
