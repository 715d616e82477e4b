/*
 * Abstract InputStream that is loaded with a ResourceRef array by setItems and hands out an
 * EventProcessor from nextChunk.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseInputStream extends InputStream {
	
	public abstract void setItems(ResourceRef[] items) throws IOException;
	
	public abstract EventProcessor nextChunk();
	
}
