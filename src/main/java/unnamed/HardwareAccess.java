/*
 * Lazily creates one shared HWWrapper and returns it as a NamedSwitch; the private constructor
 * prevents instances of this class.
 */
package unnamed;

import sv.jp.sys.hw.impl.HWWrapper;

public final class HardwareAccess {
  private static HWWrapper hardware;

  private HardwareAccess() {
  }

  public static final synchronized NamedSwitch getHardware() {
    if (hardware == null)
      hardware = new HWWrapper();

    return hardware;
  }
}
