package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Icon stream source. Converts a ResourceRef containing
 * a file name to an InputStream.
 */
public final class StreamSource implements EventProcessor {

    /** The wrapped IconCache. IconCache is only used for reading IconItem 
     * files. */
    private IconCache store = null;

    /** 
     * Converts a ResourceRef containing a file name to an InputStream
     * positioned after the first 6 bytes. 
     * If the reference already holds an opened stream, it is returned as is.
     * Returns null if the file cannot be opened. 
     */
    public final InputStream openStream(ResourceRef src) {

	if (src.state <= 0) {
	    // Open a new stream.
	    try {
		// Create the IconCache adapter on demand.
		if (store == null) {
		    store = StoreHolder.getInstance();
		}

		IconRef iconData = store.loadIcon((String)src.data);
		InputStream is = iconData.stream;
		// Skip the first 6 bytes
		is.skip(6);
		if (!is.markSupported()) {
		    // The stream cannot be reset, so it is not kept.
		    src.state = -1;
		    return is;
		} else {
		    // Keep the stream for later resets.
		    src.state = 1;
		    src.data = is;   
		}
	    } catch (Exception e) {
		return null;
	    }
	}
	return (InputStream)src.data;
    }

    /**
     * Resets a kept InputStream and skips its first 6 bytes again.
     */
    public final void process(ResourceRef src) {
	if (src.state <= 0) {
	    return;
	}
	try {
	    ((InputStream)src.data).reset();
	    ((InputStream)src.data).skip(6);
	} catch (IOException e) {
	    // The stream position is unknown, so it is no longer kept.
	    src.state = -1;
	}
     
    }
}
