/*
 * Writes false to the activate, location and hmi keys in the PERFORMANCE section of the given
 * configuration.
 */
package unnamed;

import java.util.Vector;

public final class PerformanceDefaults {
  static {
    new Vector();
  }

  public static final void applyDefaults(ConfigNodeWrapper config) {
    config.setBoolean("PERFORMANCE", "activate", false);
    config.setBoolean("PERFORMANCE", "location", false);
    config.setBoolean("PERFORMANCE", "hmi", false);
  }
}
