/*
 * Backlight and identity access using the Siemens Light API, with availability judged only by a
 * non-null device.imei system property. setEnabled silently does nothing if the Light class is
 * absent at run time.
 */
package sv.jp.hw.siemens;

import com.siemens.mp.game.Light;

import sv.jp.sys.hw.Hardware;

public final class Wolf implements Hardware {
  public final boolean isAvailable() {
    try {
      return (System.getProperty("device.imei") != null);
    } catch (Throwable e) { return false; }
  }

  public final void setEnabled(boolean flag) {
    try {
      if (flag)
        Light.setLightOff();
      else
        Light.setLightOn();
    } catch (NoClassDefFoundError e) {}
  }

  public final String getName() { return System.getProperty("device.imei"); }

  public final String getImei() { return getName(); }
}
