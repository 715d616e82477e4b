package sv.jp.hw.siemens;

import com.siemens.mp.game.Light;

import unnamed.NamedSwitch;

public final class Wolf implements NamedSwitch {
  public final boolean isActive() {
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
}
