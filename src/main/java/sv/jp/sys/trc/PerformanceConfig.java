/*
 * Reads three boolean keys of a config node's PERFORMANCE section, each defaulting to false, and
 * keeps none of the results.
 */
package sv.jp.sys.trc;

import java.util.Vector;

import sv.jp.sys.cfg.ConfigNode;

public final class PerformanceConfig {
  
  static {
	  new Vector();
  }
  
  public final static void applyDefaults(ConfigNode node) {

    node.getBoolean("PERFORMANCE", "activate", false);
    node.getBoolean("PERFORMANCE", "location", false);
    node.getBoolean("PERFORMANCE", "hmi", false);
  }
}
