package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * WAV input stream source. Converts a ResourceRef containing
 * a sound file name to an InputStream.
 */
public final class WavStreamSource implements EventProcessor {

    /** The wrapped IconCache, used for reading the sound files. */
    private IconCache store = null;

    /** 
     * Converts a ResourceRef containing a WAV file name to an
     * InputStream positioned at the start of the sound data. 
     * If the reference already holds an opened stream, it is returned as is.
     * Returns null if the file cannot be opened or read. 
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
                InputStream copy1 = iconData.stream;
                // Read the data size; stored negative if the stream cannot be reset.
                int loopCount = readDataSize(copy1);

                if (!copy1.markSupported()) {
                    // The stream cannot be reset, so it is not kept.
                    src.state = -loopCount;
                    return copy1;
                } else {
                    // Keep the stream for later resets.
                    copy1.mark(loopCount);
                    src.state = loopCount;
                    src.data = copy1;   

                }
            } catch (Exception e) {
                return null;
            }
        }
        return (InputStream)src.data;
    }

    /**
     * Resets a kept InputStream.
     */
    public final void process(ResourceRef r) {
        if (r.state <= 0) {
            return;
        }
        try {
            ((InputStream)r.data).reset();
        } catch (IOException e) {
        }
    }

    /**
     * Reads the size of the sound data from the WAV header.
     */
    private int readDataSize(InputStream wavInputStream) throws IOException {
        // Skip the RIFF header and the fmt chunk id.
        int i = 0;
        for (i=0; i<16; i++) {
            wavInputStream.read();
        }
        // fmt chunk size, little endian.
        int subsignature1Size = 0;
        int j=1;
        for (i=16; i<20; i++) {
            subsignature1Size += j * wavInputStream.read();
            j *= 256;
        }
        if (subsignature1Size != 0x14) {
            throw new IOException("fmt chunk size must be 0x14");
        }

        // Skip the rest of the header up to the data chunk size.
        for (i=20; i<56; i++) {
            wavInputStream.read();
        }
        // data chunk size, little endian.
        int dataSize = 0;
        j=1;
        for (i=56; i<60; i++) {
            dataSize += j * wavInputStream.read();
            j *= 256;
        }
        // The sound data starts here.
        return  dataSize;

    }

}
