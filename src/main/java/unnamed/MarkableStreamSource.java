/*
 * Hands out an icon's input stream for a ResourceRef, and caches the stream in the ref when it
 * supports mark/reset so that process() can rewind it for the next reader.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class MarkableStreamSource implements EventProcessor {
    private IconCache cache = null;

    public final InputStream getStream(ResourceRef resourceRef) {
        IconRef icon;
        InputStream stream;
        if (resourceRef.state <= 0) {
            try {
                if (cache == null) {
                    // The cache is fetched lazily on the first call and then kept for later calls.
                    cache = StoreHolder.getInstance();
                }
                icon = cache.getIcon((String) resourceRef.data);
                stream = icon.stream;
                if (!stream.markSupported()) {
                    // State stays non-positive and data stays the key, so the next call fetches a
                    // fresh stream.
                    resourceRef.state = -1;
                    return stream;
                }
                resourceRef.state = 1;
                resourceRef.data = stream;
            } catch (Exception done) {
                // Failure leaves state and data unchanged, so a later call retries.
                return null;
            }
        }
        return (InputStream) resourceRef.data;
    }

    public final void process(ResourceRef resourceRef) {
        // Only a cached, markable stream (state 1) is rewound.
        if (resourceRef.state <= 0) {
            return;
        }
        try {
            ((InputStream) resourceRef.data).reset();
        } catch (IOException done) {
            // ignored
        }
    }
}
