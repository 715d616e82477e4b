/*
 * Wraps an XmlElement as one node of the config tree, giving named child sections and typed
 * attribute lookups on its direct child elements. Sections are built lazily by getChildren and
 * cached; only child elements that have children of their own become sections, while leaf elements
 * are read through getString, getInt, getBoolean and getStringArray. removeChild keeps the XML
 * element and the cache in step.
 */
package sv.jp.sys.cfg;

import java.util.Vector;

import sv.jp.sys.xml.XmlElement;

/**
 * Represents node in configuration data hierarchy
 */

public final class ConfigNode {

    /**
     * Section cache, null until getChildren first runs.
     */
    private Vector children = null;
    
    private XmlElement xmlNode;  


    public ConfigNode(XmlElement element) {
        this.xmlNode = element;
    }

    /**
     * returns direct child ConfigNode
     *
     * @return child ConfigNode
     *
     */
    
    public final ConfigNode getChild(String name) {

        // Builds the section cache on the first lookup.
        if(children == null){
            getChildren();    
        }

        String nodeName;
        ConfigNode node = null; 

        // Linear scan by element name; the first match wins, so a later section with the same name
        // is never returned.
        for(int i = 0; i < children.size(); i++){
            
            node = (ConfigNode)children.elementAt(i);
            
            if( (nodeName = node.xmlNode.getName()) != null ){        
                
                if( nodeName.equals(name) ){
                    return node;    
                }
            }
        }        
        return null;
    }

    /**
     * Removes a direct child element from this config node
     * 
     * @param node a child element
     *
     */    
    
    public final void removeChild(ConfigNode node) {
    	if (node == null) return;
    	
    	// Removed from both the XML element and the cache, so later section and attribute lookups
    	// on this node no longer see it.
    	xmlNode.removeChild(node.xmlNode);
    	children.removeElement(node);
    }

    /**
     * gets all direct subconfignodes of this confignode
     *
     * @return sub confignodes
     *
     */    
    
    public final Vector getChildren() {
        if( xmlNode == null ) return null;
        
        Vector v = xmlNode.getChildren();
        
        // Built only once; later calls return the same cached vector.
        if( children == null ){
            children = new Vector();
            
            for(int i = 0; i < v.size(); i++){
                
                XmlElement element = (XmlElement)v.elementAt(i);
                
                // only elements that have children of their own become config nodes
                
                Vector vv = element.getChildren();
                
                // For example a bare File element with only attributes is not a section, while a
                // CONFIG element holding File elements is.
                if( vv != null ){
                    
                    if( vv.size() > 0 ){
                       
                        children.addElement(new ConfigNode(
                            (XmlElement)v.elementAt(i))
                        );
                    }   
                }
            }
        }
        
        return children;
    }
    
    public final String getString(String childElementName, String attrName, String defaultValue) {
    
        if( xmlNode == null ) return defaultValue;
    
                String nodeName;
        Vector v = xmlNode.getChildren();    
        
        for(int i = 0; i < v.size(); i++){
            
            XmlElement subNode = (XmlElement)v.elementAt(i);
            
            if( (nodeName = subNode.getName()) != null ){
                
                if( nodeName.equals(childElementName) ){
                    
                    // Only the first child element with this name is consulted; if it lacks the
                    // attribute, the default is returned instead of trying later siblings.
                    return subNode.getAttribute(attrName, defaultValue);
                }
            }
        }    
        return defaultValue;
    }
    
    public final int getInt(String childElementName, String attrName, int defaultValue) {
    
        if( xmlNode == null ) return defaultValue;
    
                String nodeName;
        Vector v = xmlNode.getChildren();    
        
        for(int i = 0; i < v.size(); i++){
            
            XmlElement subNode = (XmlElement)v.elementAt(i);
            
            if( (nodeName = subNode.getName()) != null ){
                
                if( nodeName.equals(childElementName) ){

                    return subNode.getIntAttribute(attrName, defaultValue);
                }
            }
        }    
        return defaultValue;
    }

    public final boolean getBoolean(String childElementName, String attrName, boolean defaultValue) {
    
        if( xmlNode == null ) return defaultValue;
    
                String nodeName; 
        Vector v = xmlNode.getChildren();    
        
        for(int i = 0; i < v.size(); i++){
            
            XmlElement subNode = (XmlElement)v.elementAt(i);
            
            if( (nodeName = subNode.getName()) != null ){
                
                if( nodeName.equals(childElementName) ){

                    return subNode.getBooleanAttribute(attrName, defaultValue);
                }
            }
        }    
        return defaultValue;
    }

    public final String[] getStringArray(String childElementName, String attrName) {
    
        // Gives an empty array rather than null, so callers can loop over the result directly.
        if( xmlNode == null ) return new String[0];
        return collectStrings(xmlNode, childElementName, attrName);

    }

    private String[] collectStrings(XmlElement node, String childElementName, String attrName) {

                String nodeName;
        Vector subNodes;
        // Sized to all children as an upper bound; with 3 children of which 2 match, cnt ends at 2
        // and the copy trims to a 2-element array.
        String[] arry = new String[(subNodes = node.getChildren()).size()];
                int cnt = 0;
        
        for(int i = 0; i < subNodes.size(); i++){
            
            XmlElement subNode;
            
            if( (nodeName = (subNode = (XmlElement)subNodes.elementAt(i)).getName()) != null ){
                
                if( nodeName.equals(childElementName) ){
                    
                    // A matching element without the attribute contributes an empty string rather
                    // than being skipped.
                    arry[cnt] = subNode.getAttribute(attrName, "");
                    cnt++;
                }
            }    
        }    

        String[] sarry = new String[cnt];
        System.arraycopy(arry, 0, sarry, 0, cnt);

        return sarry;
    }
}
