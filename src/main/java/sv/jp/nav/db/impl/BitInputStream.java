package sv.jp.nav.db.impl;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class for reading bit fields from a stream.
 */
public final class BitInputStream extends DataInputStream {
    /** Masks used to read single bit from a byte. */
    protected static final int[] MASKS = new int[8];

    /** Masks used to read multiple bits from a byte, width <= 8. */
    protected static final int[] LOW_MASKS = new int[8];

    /** Buffer holding a single byte read from the stream */
    private int buffer = 0;

    /** Number of bits left in the buffer */
    private int bitsLeft = 0;

    static {
        // MASKS[i] is 1 << i; LOW_MASKS[i] has i + 1 low bits set, e.g. LOW_MASKS[2] = 7.
        int bit = 1;
        int mask = 1;
        for (int i = 0; i < 8; ++i) {
            MASKS[i] = bit;
            LOW_MASKS[i] = mask;
            bit <<= 1;
            mask <<= 1;
            mask++;
        }
    }

    public BitInputStream(InputStream in) {
        super(in);
    }

    protected final void fillBuffer() throws IOException {
        // End of stream throws EOFException, so a truncated chunk stops decoding instead of
        // yielding zero bits. Only the bit methods see the partial byte held here; inherited
        // DataInputStream reads start at the next whole byte.
        buffer = read();
        if (buffer < 0) {
            throw new EOFException();
        }

        bitsLeft = 8;
    }

    public final boolean readBit() throws IOException {
        if (bitsLeft == 0) {
            fillBuffer();
        }

        // Bits are consumed most significant first.
        return (buffer & MASKS[--bitsLeft]) != 0;
    }

    public final int readSigned(int width) throws IOException {
        if (width == 0) {
            return 0;
        }

        // The first bit is the sign, giving two's complement over width bits. For width 9, bits 1
        // 00000011 give -256 | 3 = -253; the range is -256..255.
        int signMask = readBit() ? -1 : 0;
        return (signMask << --width) | readBits(width);
    }

    public final int readBits(int width) throws IOException {
        int result = 0;

        // Fields may span bytes; widths up to 31 give non-negative results, and width 0 returns 0
        // without reading.
        while (width > 0) {
            if (bitsLeft == 0) {
                fillBuffer();
            }

            int batchWidth = width > bitsLeft ? bitsLeft : width;
            int batchMask = LOW_MASKS[batchWidth - 1];
            int batchBits = (buffer >> (bitsLeft - batchWidth)) & batchMask;

            bitsLeft -= batchWidth;
            width -= batchWidth;
            result = (result << batchWidth) | batchBits;
        }

        return result;
    }
}
