/*
 * Pulls offset and size attributes out of a byte payload, inflates the compressed bytes between
 * those offsets into a reusable buffer, and exposes the result as a data stream. The calls must go
 * in this order on the same payload: loadHeader, then inflatePage, then openStream. The offsets,
 * the expected compressed length and the buffer are instance state shared between these calls.
 * release drops the buffer and the inflater's shared buffers.
 */
package sv.jp.xmlpayload;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import sv.jp.util.str.ByteStrings;
import sv.jp.util.zip.InflateStream;

public final class ArchiveReader implements XmlTags {
    /**
     * Scratch space for attribute text during loadHeader and the inflate target afterwards; once
     * loadHeader returns, its length is at least size.
     */
    private byte[] buffer;

    private int expectedLength;

    private long startOffset;

    private long endOffset;

    private long size;

    public ArchiveReader() {
        this.startOffset = 0;
        this.endOffset = 0;
        this.size = 0;
    }

    public final DataInputStream openStream() {
        return new DataInputStream(new ByteArrayInputStream(
                this.buffer, 0, (int) this.size));
    }

    /**
     * Each value is parsed from the buffer right after it is extracted, and a missing attribute
     * (pos -1) keeps the value from any earlier call. Example: s="10", e="19" and offset 100 give
     * startOffset 110 and endOffset 120 (the end value is inclusive, hence the +1), so
     * expectedLength is 10.
     */
    public final void loadHeader(byte[] payload, int offset) {
        if (this.buffer == null)
            this.buffer = new byte[5000];
        ByteStrings.extractBetween(payload, ATTR_I, QUOTE,
                this.buffer);
        ByteStrings.extractBetween(payload, ATTR_TAG_T,
                QUOTE, this.buffer);
        int pos = ByteStrings.extractBetween(payload, ATTR_S, QUOTE,
                this.buffer);
        if (pos != -1)
            this.startOffset = ByteStrings.parseLong(this.buffer) + offset;
        pos = ByteStrings.extractBetween(payload, ATTR_E_PLAIN, QUOTE,
                this.buffer);
        if (pos != -1)
            this.endOffset = ByteStrings.parseLong(this.buffer) + 1L + offset;
        pos = ByteStrings.extractBetween(payload, ATTR_U, QUOTE,
                this.buffer);
        if (pos != -1)
            this.size = ByteStrings.parseLong(this.buffer);
        // Rejects a size that cannot index a Java array before the int casts below.
        if (this.size < 0 || this.size > Integer.MAX_VALUE)
            throw new IllegalArgumentException();
        this.expectedLength = (int) (this.endOffset - this.startOffset);
        // The buffer only grows, and then to exactly size, so a smaller page keeps the larger
        // array.
        while (this.size > this.buffer.length)
            this.buffer = new byte[(int) this.size];
    }

    /**
     * The first check keeps the compressed range inside payload and the output inside buffer. A
     * return of 1 from inflate ends the loop without going through checkResult, and any other
     * non-zero result throws.
     */
    public final void inflatePage(byte[] payload) throws Throwable {
        if (this.startOffset < 0 || this.startOffset > payload.length
                || this.endOffset - this.startOffset > payload.length - this.startOffset
                || this.size > this.buffer.length)
            throw new Throwable();
        int expectedLength = this.expectedLength;
        int size = (int) this.size;
        InflateStream stream = new InflateStream();
        stream.input = payload;
        stream.inputIndex = (int) this.startOffset;
        stream.output = this.buffer;
        stream.outputIndex = 0;
        int err = stream.inflateInit();
        checkResult(stream, err, "inflateInit");
        // inflate one byte at a time until the output is full or the compressed range is used up
        while (stream.totalOut < size) {
            if (stream.totalIn >= expectedLength)
                break;
            stream.availableOut = 1;
            stream.availableIn = 1;
            if ((err = stream.inflate(0)) == 1)
                break;
            checkResult(stream, err, "inflate");
        }
        err = stream.inflateEnd();
        checkResult(stream, err, "inflateEnd");
    }

    /**
     * msg and stream are not read; only err decides, and any non-zero value throws a bare
     * Throwable.
     */
    static final void checkResult(InflateStream stream, int err, String msg) throws Throwable {
        if (err != 0)
            throw new Throwable();
    }

    /**
     * After this, loadHeader must run again before inflatePage, since loadHeader is what allocates
     * the buffer.
     */
    public final void release() {
        this.buffer = null;
        InflateStream.freeBuffers();
    }
}
