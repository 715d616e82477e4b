package sv.jp.sys.cfg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import sv.jp.sys.xml.XmlElement;
import sv.jp.sys.xml.XmlParseException;

/**
 * Represents config data
 */

public class ConfigBase {
    
    /**
     * Stays null until a parse succeeds.
     */
    private ConfigNode root = null;


    /**
     * Constructor performs data loading
     *
     * @param fromFile filename of the config data file
     *
     */

    public ConfigBase(String fromFile) {

        loadResource(this, fromFile);
    }   
    
    /**
     * loads resource from config file.  
     * The file is looked up relative to the class of the given object
     * 
     */
    
    final void loadResource(Object thiz, String fileName) {
        
        // The name is resolved relative to the runtime class of thiz, and a leading slash makes it
        // absolute from the classpath root. A missing resource leaves nothing loaded.
        InputStream is = thiz.getClass().getResourceAsStream(fileName);

        if( is != null ){
            parse(is);    
        }
        
        // parse catches every Throwable, so the stream is always closed here.
        try {
            if( is != null ){
                is.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse XML stream data.  
     * Use to load config data into config base instance
     * 
     */
    
    protected final void parse(InputStream is) {
        
        XmlElement parentNode = null;
        
        if( is != null ){
            
            parentNode = new XmlElement();

            DataInputStream dis = new DataInputStream(is);

            // any failure leaves the previously loaded data in place
            try {
                parentNode.parse(dis);
                // Each successful parse replaces the whole tree. Nothing is merged with earlier
                // data.
                root = new ConfigNode(parentNode);
            }
            catch(XmlParseException xpe){
                
            }
            catch(IOException ioe){
                
            }
            catch(Throwable t){
                
            }
        }
    }

    /**
     * returns wether or not data is loaded
     *
     * @return boolean
     *
     */    
    
    public final boolean isLoaded() {
        if(root != null){
            return true;   
        }else{
            return false;   
        }
    }    

    /**
     * Returns a section specified by path
     * <br>
     * Path is specified such as BLOCK1.SUB1<br>
     * Return value should be checked if not null.
     * 
     * @param path section name in the form 'PARENT.CHILD'
     * @return configuration section
     * 
     */

    public final ConfigNode getSection(String path) {

        return findSection(root, path);
    }
    
    /**
     * Returns a top-level section without detaching it, or null.
     */
    public final ConfigNode getChild(String name) {

        return root == null ? null : root.getChild(name);
    }
    
    private final ConfigNode findSection(ConfigNode node, String path) {

        if(node == null) return null;

        int dot;        
        
        // The path is split at the first dot, one segment per level. For example, "BLOCK1.SUB1"
        // looks up BLOCK1 and then SUB1 inside it. A path starting with a dot yields null.
        if( (dot = path.indexOf(".")) != -1 ){
            if( dot > 0 ){
                
                ConfigNode nd = null;
                
                if( (nd = node.getChild(path.substring(0, dot))) == null ) return null;
                
                return findSection(nd, path.substring(dot+1));
            }else{
                return null;   
            }
        }else{
                                
                // removes references to children
                ConfigNode nd = node.getChild(path);
                // Because the last segment is detached from its parent, asking for the same path
                // again returns null.
                node.removeChild(nd);
                
                return nd;
        }
    }
}
