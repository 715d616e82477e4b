package sv.jp.util.zip;

import com.jcraft.jzlib.ZStream;

/**
 * zlib inflater (adapter over JZlib's ZStream). The caller sets the buffers, indexes and available
 * counts in the fields; each call hands them to the inflater and reads back its progress.
 * Results are zlib's: 0 ok, 1 stream end, negative on error.
 */
public final class InflateStream {

    public byte[] input;
    public int inputIndex;
    public int availableIn;
    public long totalIn;

    public byte[] output;
    public int outputIndex;
    public int availableOut;
    public long totalOut;

    private final ZStream z = new ZStream();

    public final int inflateInit() {
        return z.inflateInit();
    }

    public final int inflate(int flush) {
        z.next_in = input;
        z.next_in_index = inputIndex;
        z.avail_in = availableIn;
        z.next_out = output;
        z.next_out_index = outputIndex;
        z.avail_out = availableOut;
        int err = z.inflate(flush);
        inputIndex = z.next_in_index;
        availableIn = z.avail_in;
        totalIn = z.total_in;
        outputIndex = z.next_out_index;
        availableOut = z.avail_out;
        totalOut = z.total_out;
        return err;
    }

    public final int inflateEnd() {
        return z.inflateEnd();
    }

    /**
     * JZlib keeps no buffers shared between streams, so there is nothing to free.
     */
    public static void freeBuffers() {
    }
}
