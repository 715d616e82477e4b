package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Archive opened from a {@link Connector} URL.
 *
 * Resources are located through an offset index loaded from the start of the
 * stream. A resource is read by resetting the stream to its marked origin,
 * skipping to the resource's offset and reading its bytes. When the stream
 * does not support mark/reset, the archive is copied into memory and read
 * through a {@link ByteArrayInputStream} instead.
 */
public class StreamArchive implements ResourceLookup {

    /** Offset index: resource name -> (offset, length). */
    public SegmentTable index = new SegmentTable();

    /** Stream the resources are read from. */
    public DataInputStream input;

    /** Underlying stream connection (closed when {@link #open()} is re-invoked). */
    public StreamConnection connection;

    /** URL from which the archive is opened. */
    public String url;

    /** True once {@link #open} has succeeded at least once. */
    public boolean opened = false;

    /** Scratch slot holding the previous {@link #input} during compaction. */
    private DataInputStream previousInput;

    /** Default no-arg constructor — url must be set externally before {@link #open}. */
    public StreamArchive() {
    }

    /**
     * Opens the archive at the given URL and loads its offset index.
     *
     * @param archiveUrl URL passed to {@link Connector#open(String)}.
     */
    public StreamArchive(String archiveUrl) {
        this.url = archiveUrl;
        this.open();

        if (this.input != null) {
            this.index.load(this.input);
        }
    }

    /**
     * Closes any existing stream and reopens the URL from offset 0.
     * If {@code mark} is supported, also marks the stream origin for reset.
     */
    public void open() {
        // close the old stream (if any) so we can re-open from offset 0
        if (this.input != null) {
            try {
                this.connection.close();
                this.input.close();
            } catch (Throwable th) {
                // ignore (e.g. already closed)
            }
        }

        try {
            // open new input and connection, mark the input to reuse
            this.connection = (StreamConnection) Connector.open(this.url);
            this.input = this.connection.openDataInputStream();
            if (this.input.markSupported()) {
                this.input.mark(0);
            }
            this.opened = true;
        } catch (Throwable th) {
            // ignore
        }
    }

    /**
     * Returns true when the named resource exists in the archive index.
     *
     * @param name Resource file name.
     * @return true when the name is present in the offset index.
     */
    public final boolean hasResource(String name) {
        return this.index.get(name) != null;
    }

    /**
     * Extracts and returns the named resource, or null when not found.
     * Rewinds the stream, skips to the resource's offset and reads exactly
     * its length into a new byte array which is then wrapped in an
     * {@link IconRef}.
     *
     * @param name Resource file name.
     * @return An {@link IconRef} wrapping the extracted bytes, or null if
     * the resource is not found or reading fails.
     */
    public final synchronized IconRef openResource(String name) {
        // lookup offset and length from the index (need them both)
        IntPair entry = this.index.get(name);
        if (entry == null) {
            return null;
        }

        byte[] buffer = new byte[entry.minor];

        // without mark support, copy the archive into memory first
        if (!this.input.markSupported()) {
            this.compact();
        }

        // rewind to the origin before skipping to the target offset
        try {
            this.input.reset();
        } catch (Throwable th) {
            // reset() failed — fall back to an in-memory copy
            this.compact();
        }

        // skip to the target offset
        try {
            long remaining = entry.major;
            while (remaining > 0) {
                long n = this.input.skip(remaining);
                if (n <= 0) {
                    if (this.input.read() < 0) {
                        return null;
                    }
                    n = 1;
                }
                remaining -= n;
            }
        } catch (Throwable th) {
            return null;
        }

        // read the content
        try {
            this.input.readFully(buffer, 0, entry.minor);
        } catch (Throwable th) {
            return null;
        }

        // wrap in IconRef and return
        IconRef icon = new IconRef(buffer);
        return icon;
    }

    /**
     * Fallback for when {@code mark}/{@code reset} is not available.
     * Reopens the archive, copies its content into a byte array, wraps it in a
     * {@link ByteArrayInputStream}-backed {@link DataInputStream}, and
     * releases the original stream and connection.
     */
    private void compact() {
        open();

        // allocate a buffer for the entire archive
        int length;
        byte[] buffer = new byte[length = this.index.maxEnd];

        try {
            // read the entire archive into the buffer
            this.input.readFully(buffer, 0, length);

            // wrap the buffer in a new ByteArrayInputStream-backed DataInputStream
            this.previousInput = this.input;
            this.input = new DataInputStream(new ByteArrayInputStream(buffer));

            // close the old stream/connection and clear references for GC
            this.previousInput.close();
            this.connection.close();
            this.previousInput = null;
            this.connection = null;
        } catch (Throwable th) {
            return;
        }
    }
}
