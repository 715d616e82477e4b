/*
 * Constructing a Clock reads the current system time, discards it and keeps no state.
 */
package sv.jp.sys.trc;

public final class Clock {
  public Clock() {
    System.currentTimeMillis();
  }
}
