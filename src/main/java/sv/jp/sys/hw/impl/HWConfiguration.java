package sv.jp.sys.hw.impl;

import unnamed.ConfigLoader;
import unnamed.ConfigNodeWrapper;
import unnamed.XmlConfigLoader;

final public class HWConfiguration {
    private XmlConfigLoader loader = null;
    private ConfigNodeWrapper hwNode = null;

    public HWConfiguration() {
        loader = ConfigLoader.getInstance();
        hwNode = loader.getNode("HW");
    }

    final public String[] getPossibleHWClasses() {
        if( hwNode != null ) {
            return hwNode.getStrings("PossibleHWClasses", "ClassName");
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
