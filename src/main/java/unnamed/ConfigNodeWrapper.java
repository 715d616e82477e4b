/*
 * Gives read access to a tree of ConfigNode objects. The value getters find the first direct child
 * whose name equals a section and ask it for a key, returning the caller's default when the
 * wrapped node is null or no child matches. getChildren builds, once, a cached list of wrappers
 * for children that have children of their own; findChild and removeChild work on that cache,
 * which is never rebuilt afterwards.
 */
package unnamed;

import java.util.Vector;

public final class ConfigNodeWrapper {
    /**
     * Null until first built by getChildren; removeChild updates both this cache and the wrapped
     * node.
     */
    private Vector children = null;
    private ConfigNode node;

    public ConfigNodeWrapper(ConfigNode node) {
        this.node = node;
    }

    /**
     * Builds the cache if needed, then returns the first cached child with the given name, or
     * null; leaf children are never found here since they are not cached.
     */
    public final ConfigNodeWrapper findChild(String name) {
        if (children == null) {
            getChildren();
        }

        for (int i = 0; i < children.size(); ++i) {
            ConfigNodeWrapper child = (ConfigNodeWrapper)children.elementAt(i);
            String childName = child.node.name;
            if (childName != null && childName.equals(name)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Expects the cache to exist already, as after getChildren or findChild; a null argument is
     * ignored.
     */
    public final void removeChild(ConfigNodeWrapper child) {
        if (child == null) {
            return;
        }

        ConfigNodeWrapper childWrapped = (ConfigNodeWrapper)child;
        node.removeChild(childWrapped.node);
        children.removeElement(child);
    }

    // Wraps only the child nodes that have children of their own
    public final Vector getChildren() {
        if (node == null) {
            return null;
        }

        Vector nodeChildren = node.children;
        if (children == null) {
            children = new Vector();

            for (int i = 0; i < nodeChildren.size(); ++i) {
                ConfigNode child = (ConfigNode)nodeChildren.elementAt(i);
                Vector grandChildren = child.children;
                if (grandChildren != null && grandChildren.size() > 0) {
                    children.addElement(new ConfigNodeWrapper(child));
                }
            }
        }

        return children;
    }

    /**
     * Unlike getChildren, this scans every direct child, leaf or not, and stops at the first name
     * match even if that child lacks the key, handing the default on to it.
     */
    public final String getString(String section, String key, String defaultValue) {
        if (node == null) {
            return defaultValue;
        }

        Vector nodeChildren = node.children;
        for (int i = 0; i < nodeChildren.size(); ++i) {
            ConfigNode child = (ConfigNode)nodeChildren.elementAt(i);
            String childName = child.name;
            if (childName != null && childName.equals(section)) {
                return child.getString(key, defaultValue);
            }
        }

        return defaultValue;
    }

    public final int getInt(String section, String key, int defaultValue) {
        if (node == null) {
            return defaultValue;
        }

        Vector nodeChildren = node.children;
        for (int i = 0; i < nodeChildren.size(); ++i) {
            ConfigNode child = (ConfigNode)nodeChildren.elementAt(i);
            String childName = child.name;
            if (childName != null && childName.equals(section)) {
                return child.getInt(key, defaultValue);
            }
        }

        return defaultValue;
    }

    public final boolean getBoolean(String section, String key, boolean defaultValue) {
        if (node == null) {
            return defaultValue;
        }

        Vector nodeChildren = node.children;
        for (int i = 0; i < nodeChildren.size(); ++i) {
            ConfigNode child = (ConfigNode)nodeChildren.elementAt(i);
            String childName = child.name;
            if (childName != null && childName.equals(section)) {
                return child.getBoolean(key, defaultValue);
            }
        }

        return defaultValue;
    }

    /**
     * Collects the key's value from every child named section, in child order, with "" where a
     * child has no value; no match gives an empty array.
     */
    public final String[] getStrings(String section, String key) {
        return collectStrings(node, section, key);
    }

    private String[] collectStrings(ConfigNode node, String section, String key) {
        Vector nodeChildren = node.children;
        // Sized for every child matching, then copied into an array of exactly count entries; two
        // matches among five children give a two-element result.
        String[] result = new String[nodeChildren.size()];
        int count = 0;

        for (int i = 0; i < nodeChildren.size(); ++i) {
            ConfigNode child = (ConfigNode)nodeChildren.elementAt(i);
            String childName = child.name;
            if (childName != null && childName.equals(section)) {
                result[count++] = child.getString(key, "");
            }
        }

        String[] resultTrimmed = new String[count];
        System.arraycopy(result, 0, resultTrimmed, 0, count);
        return resultTrimmed;
    }
}
