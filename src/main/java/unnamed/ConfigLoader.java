package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Loads the configuration from an XML file, plus any further files that
 * it lists.
 */
public final class ConfigLoader extends XmlConfigLoader {

    private static ConfigLoader instance = null;
    
    /**
     * Return the single instance of this class.
     *
     * @return The single instance of this class.
     */
    public static final synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        
        return instance;
    }

    /**
     * Constructor for class ConfigLoader.
     */
    private ConfigLoader() {
        /* Hardcoded file name for the configuration information. */
        super("/sv/res/config.xml");
            
        // The extra files are read only when the main config loaded and has a CONFIG node. Each
        // one is named by the "name" attribute of a File element.
        if (isLoaded()) {
            ConfigNodeWrapper config = getNode("CONFIG");
            
            if (config != null) {
                String[] filesList = 
                    config.getStrings("File", "name");

                /* Load configuration data from external files. */
                for (int i = 0; i < filesList.length; i++) {
                    StreamConnection sc = null;
                    InputStream mis = null;
                    try {
                        sc = (StreamConnection)
                                              Connector.open(filesList[i]);
                        mis = sc.openInputStream();

                        if (mis != null) {
                            parse(mis);
                        }
                    } catch (Throwable t) {
                        /* Log and go on with the next file. */
                        Logger.log(t.getMessage());
                    } finally {
                        try {
                            if (mis != null) {
                                mis.close();
                            }
                        } catch (Throwable t) {
                            /* Nothing more can be done here. */
                        }
                        try {
                            if (sc != null) {
                                sc.close();
                            }
                        } catch (Throwable t) {
                            /* Nothing more can be done here. */
                        }
                    }
                }
            }
        }
    }
}
