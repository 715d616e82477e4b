package sv.jp.uifwk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.res.impl.ResourceLocator;
import sv.jp.sys.res.impl.ResourceStream;
import sv.jp.sys.trc.TraceLog;

/**
 * This class functions as a dynamic image loader by taking the image path and
 * name as an input and turning it into an Image. All images loaded via
 * ImageCache are kept in a hashtable to avoid repeated loading of the same
 * images.
 */
public final class ImageCache {
    // STATIC
    
    /**
     * hastable/dictionary to get previously loaded images
     */
    private static Hashtable cache = new Hashtable(30);
    
    private static ResourceLocator resourceLoader = null;
    
    // METHODS
    /**
     * This Method generates an image object from the image resource path and
     * name passed to it.
     * @param name the image resource path and name
     * @return An Image, ready to use for drawing within widgets, or null if it
     *         could not be loaded
     */
    public static final Image getImage(String name) {
        // Keyed by the name exactly as passed, so two different names for one resource are loaded
        // separately.
        Image image = (Image) cache.get(name);
        if (image == null) {
            // Load the image from the resource
            if (resourceLoader == null) {
                resourceLoader = ResourceManager.getInstance();
            }
            try {
                ResourceStream is = resourceLoader.getResource(name);
                InputStream in = is.getStream();
                try {
                    image = Image.createImage(in);
                    cache.put(name, image);
                }
                finally {
                    in.close();
                }
            }
            catch (IOException ioe) {
                TraceLog.printError(
                    "UIFWK/ImageMgr: image not found: "+name, ioe);
            }
        }
        return image;
    }
    
    /**
     * This method clears the hashtable, forcing reload of a previously loaded
     * image/s.
     */
    public static final void clearCache() {
        // Images already handed out stay usable. Only later lookups reload.
        cache.clear();
    }
}
