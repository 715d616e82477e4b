/*
 * Reads an XML resource into a ConfigNodeWrapper tree held in settings and resolves dot separated
 * paths against it. The constructor calls load with this as owner, and load hands the opened
 * stream to parse. Only a fully successful parse assigns settings. isLoaded reports whether that
 * has happened, and getNode returns null until it has.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XmlConfigLoader {
    private ConfigNodeWrapper settings = null;

    public XmlConfigLoader(final String filename) {
        load(this, filename);
    }

    /**
     * Loads the given resource, looked up relative to the class of the given object, and parses it.
     */
    public final void load(final Object owner, final String configFile) {
        // The resource is resolved through the owner's runtime class, so a name without a leading
        // slash is looked up in that class's package; a missing resource gives null and nothing is
        // parsed.
        final InputStream stream = owner.getClass().getResourceAsStream(configFile);
        if (stream != null) {
            parse(stream);
            // Closing comes after parse, so a close failure only prints its trace and leaves the
            // parsed settings in place.
            try {
                stream.close();
            }
            catch (IOException e) {
                final IOException ex = e;
                e.printStackTrace();
                return;
            }
        }
    }

    public final void parse(final InputStream theContent) {
        XmlParser parser = null;
        if (theContent != null){
            parser = new XmlParser();
            final DataInputStream is = new DataInputStream(theContent);
            try{
                // parse file
                parser.parse(is);
                settings = new ConfigNodeWrapper(parser);
                return;
            }
            catch (XmlParseException e) {
                // On a parse or read error settings keeps its previous value, which is null before
                // any successful parse.
                return;
            }
            catch (IOException e) {
                return;
            }
            catch (Throwable e) {
                // any other failure leaves the settings unloaded
            }
        }
    }

    public final boolean isLoaded() {
        if (this.settings != null) {
            return true;
        }
        return false;
    }

    public final ConfigNodeWrapper getNode(final String name) {
        return findNode(settings, name);
    }

    /**
     * Resolves a dot separated path below the given node; the found leaf node is removed from its parent.
     */
    private final ConfigNodeWrapper findNode(final ConfigNodeWrapper parent, final String name) {
        ConfigNodeWrapper node = null;
        if (parent == null) {
            node = null;
        }
        else {
            // For a.b.c the child a is found and b.c is resolved below it; a leading dot gives
            // null.
            int index = name.indexOf(".");
            if (index != -1) {
                if (index > 0) {
                    node = (ConfigNodeWrapper)parent.findChild(name.substring(0, index));
                    if (node == null) {
                        node = null;
                    }
                    else {
                        node = findNode(node, name.substring(index+1));
                    }
                }
                else {
                    node = null;
                }
            }
            else {
                node = parent.findChild(name);
                parent.removeChild(node);
            }
        }
        return node;
    }
}
