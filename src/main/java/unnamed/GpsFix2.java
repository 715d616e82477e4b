/*
 * Mutable record of a projected coordinate together with a type byte, speed code, delay bounds and
 * flags.
 */
package unnamed;

public final class GpsFix2 {
    public byte type;
    public ProjectedPoint coordinate;
    public int speedCode;
    public int minDelay;
    public int maxDelay;
    public int flags;
}
