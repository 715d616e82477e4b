/*
 * Backlight and identity access through the Siemens com.siemens.mp.game.Light API: availability
 * means that class can be loaded, and both name and IMEI come from the com.siemens.mp.imei system
 * property.
 */
package sv.jp.hw.siemens;

import com.siemens.mp.game.Light;

import sv.jp.sys.hw.Hardware;

public final class Siemens
  implements Hardware
{
  public final boolean isAvailable() {
    try { Class.forName("com.siemens.mp.game.Light"); return true; } catch (Throwable e) { return false; }
  }

  /**
   * Each call goes straight to the Light static methods, so a caller should check isAvailable
   * first.
   */
  public final void setEnabled(boolean flag) {
    if (flag)
      Light.setLightOff();
    else
      Light.setLightOn();
  }

  public final String getName() { return System.getProperty("com.siemens.mp.imei"); }

  public final String getImei() { return getName(); }
}
