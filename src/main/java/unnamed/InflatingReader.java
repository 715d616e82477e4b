/*
 * Unpacks one compressed region of a byte array into a reusable buffer and exposes the result as a
 * DataInputStream. load must run first: it parses the start, end and length values from the markup
 * bytes into fields and sizes the buffer. inflate then decompresses from the data array into that
 * buffer through an InflaterStream. openStream reads the first length bytes back. release drops
 * the buffer and the stream's shared buffers; a later load allocates a new one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class InflatingReader implements MarkupBytes {
    /**
     * Holds each parsed value during load, then the inflated output; starts at 5000 bytes and
     * grows to length when that is larger.
     */
    private byte[] buffer;
    /**
     * Start and end offsets into the data passed to inflate; size is their difference, the number
     * of input bytes that may be consumed.
     */
    private long startOffset;
    private long endOffset;
    private long length = 0L;
    private int size;

    public final DataInputStream openStream() {
        return new DataInputStream(new ByteArrayInputStream(this.buffer, 0, (int) this.length));
    }

    /**
     * Each field is set only when its key is found, so a missing key keeps the value from the
     * previous load. The n argument shifts both offsets into the data array.
     */
    public final void load(final byte[] array, final int n) {
        if (this.buffer == null) {
            this.buffer = new byte[5000];
        }
        ByteArrayUtil.indexOfBetween(array, MarkupBytes.firstKey, MarkupBytes.quote, this.buffer);
        ByteArrayUtil.indexOfBetween(array, MarkupBytes.secondKey, MarkupBytes.quote, this.buffer);
        if (ByteArrayUtil.indexOfBetween(array, MarkupBytes.startKey, MarkupBytes.quote, this.buffer) != -1) {
            this.startOffset = ByteArrayUtil.parseLong(this.buffer) + n;
        }
        if (ByteArrayUtil.indexOfBetween(array, MarkupBytes.endKey, MarkupBytes.quote, this.buffer) != -1) {
            // The +1 turns an inclusive end into an exclusive one: start 10, end 19 and n=100 give
            // offsets 110 and 120, so size is 10.
            this.endOffset = ByteArrayUtil.parseLong(this.buffer) + 1L + n;
        }
        if (ByteArrayUtil.indexOfBetween(array, MarkupBytes.lengthKey, MarkupBytes.quote, this.buffer) != -1) {
            this.length = ByteArrayUtil.parseLong(this.buffer);
        }
        this.size = (int) (this.endOffset - this.startOffset);
        // The length must fit an int because it becomes the array size and the stream count.
        if (this.length < 0L || this.length > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("length");
        }
        while (this.length > this.buffer.length) {
            this.buffer = new byte[(int) this.length];
        }
    }

    /**
     * Stops when length bytes are produced or size input bytes are consumed, whichever comes
     * first. Throws if data is null or the start and size do not fit inside data.
     */
    public final void inflate(final byte[] data) throws Throwable {
        final int size = this.size;
        final int n = (int) this.length;
        if (data == null || this.startOffset < 0L || this.startOffset > data.length
                || (long) size > data.length - this.startOffset) {
            throw new Throwable();
        }
        final InflaterStream stream = new InflaterStream();
        stream.input = data;
        stream.inputIndex = (int) this.startOffset;
        stream.output = this.buffer;
        stream.outputIndex = 0;
        checkStatus(stream, stream.inflateInit(), "inflateInit");
        // inflate one byte at a time; status 1 marks the end of the stream
        while (stream.totalOut < n && stream.totalIn < size) {
            stream.availIn = 1;
            stream.availOut = 1;
            final int status;
            if ((status = stream.inflate(0)) == 1) {
                break;
            }
            checkStatus(stream, status, "inflate");
        }
        checkStatus(stream, stream.inflateEnd(), "inflateEnd");
    }

    /**
     * Any status other than 0 raises a bare Throwable; the stream and name arguments are not used
     * in the check.
     */
    public static final void checkStatus(final InflaterStream stream, final int n, final String s) throws Throwable {
        if (n != 0) {
            throw new Throwable();
        }
    }

    public final void release() {
        this.buffer = null;
        InflaterStream.releaseBuffers();
    }
}
