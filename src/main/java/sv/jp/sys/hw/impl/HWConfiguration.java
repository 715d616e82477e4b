/*
 * Reads the "HW" child of the application configuration once, at construction, and returns the
 * configured hardware class name and fallback class names; both getters return null when that
 * child is absent.
 */
package sv.jp.sys.hw.impl;

import sv.jp.sys.cfg.AppConfig;
import sv.jp.sys.cfg.ConfigNode;

final public class HWConfiguration {
    private AppConfig loader = null;
    private ConfigNode hwNode = null;

    public HWConfiguration() {
        loader = AppConfig.getInstance();
        hwNode = loader.getChild("HW");
    }

    final public String[] getPossibleHWClasses() {
        if( hwNode != null ) {
            return hwNode.getStringArray("PossibleHWClasses", "ClassName");
        }
        return null;
    }

    final public String getHWClass() {
        if( hwNode != null ) {
            return hwNode.getString("HWClass", "ClassName", "");
        }
        return null;
    }

}
