/*
 * Builds the application-wide config by parsing the bundled /sv/res/config.xml, then opening each
 * name listed as a File element of its CONFIG section as a connection and parsing that stream too.
 * Each successful parse replaces the root node, so after the loop the last readable file is what
 * lookups see.
 */
package sv.jp.sys.cfg;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import sv.jp.sys.trc.TraceLog;

/**
 * Represents application config data.
 * <br><br>
 * Besides the bundled config file, every connection named by a
 * <code>File</code> element of the <code>CONFIG</code> section is opened and parsed as well:<br>
 * &lt;CONFIG&gt;
 *    &lt;File name="..." /&gt;
 * &lt;/CONFIG&gt;<br>
 * 
 */

public final class AppConfig extends ConfigBase{

    private static AppConfig instance = null;

    
    /**
     * Constructor parses data
     *
     *
     */    

    private AppConfig() {
        
        // Parses the bundled resource; isLoaded stays false if it is absent or fails to parse, and
        // the extra files are then skipped.
        super("/sv/res/config.xml");
        
        if(isLoaded()){
            
            // getSection detaches the CONFIG node from the root, so it can be fetched this way
            // only once.
            ConfigNode cfg = getSection("CONFIG");
            
            if(cfg != null){

                String[] recordNames = cfg.getStringArray("File", "name");
            
                for(int i = 0; i < recordNames.length; i++){

                    StreamConnection conn = null;
                    try {
                        conn = (StreamConnection)Connector.open(recordNames[i]);
                        
                        InputStream is = conn.openInputStream();
                        
                        if( is != null ){
                            parse(is);    
                        }

                        conn.close();
                        is.close();
                    }
                    catch(Throwable t){
                        // A failing name is logged and the loop goes on to the next one.
                        TraceLog.print(t.getMessage());
                        if(conn != null){
                            try { conn.close(); } catch(Throwable e){ }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls run the parsing
     * only once.
     */
    public static final synchronized AppConfig getInstance() {
        if(instance == null){
            instance = new AppConfig();
        }

        return instance;    
    }   
}
