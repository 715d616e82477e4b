/*
 * Decodes a zlib-style compressed stream as a resumable state machine. inflate pulls input one
 * byte at a time from the codec's data, position and limit, and checks the two header bytes. It
 * then reads an optional four-byte dictionary id and hands block decoding to the inner state.
 * Last, it reads the four-byte trailer and compares it with a checksum. All progress lives in the
 * mode of codec.encoder, so a call that runs out of input returns and the next call resumes at the
 * same byte. initWithWindowBits must run first; it creates the inner state and calls reset, which
 * chooses the starting mode, and end releases it.
 */
package unnamed;

public final class InflateStream {
    /**
     * Block decoder, created by initWithWindowBits. It is reset when a stream starts and again
     * after the last block, and released by end.
     */
    public InflateState innerState;
    /**
     * This is not a byte count. It holds a big-endian value built from four input bytes: first the
     * dictionary id (modes 2 to 5), later the trailer checksum (modes 8 to 11).
     */
    public long totalIn;
    /**
     * Base-2 log of the window size, from 8 to 15 once initWithWindowBits succeeds. The window
     * field in the header must not exceed it.
     */
    public int windowBits;
    /**
     * One-element array handed to innerState.reset after the last block. Its first element is what
     * the trailer is compared with.
     */
    public long[] expectedCheck;
    /**
     * Decoder state: 0 and 1 are the header bytes, 2 to 5 the dictionary id, 6 dictionary
     * reported, 7 compressed blocks, 8 to 11 the trailer, 12 finished and 13 data error.
     */
    public int mode;
    /**
     * 1 for a raw stream with no header or trailer, chosen by a negative windowBits. reset then
     * starts in mode 7, and the end of the blocks goes straight to mode 12.
     */
    public int noWrap;
    /**
     * First header byte as read, kept so the second byte can be checked against it.
     */
    public int flags;
    
    public InflateStream() {
        this.expectedCheck = new long[1];
    }
    
    /**
     * Returns -2 when there is no codec or stream state. Otherwise it zeroes both counters, and
     * inflate then adds one to timestamp for every input byte it takes. Decoding restarts at the
     * header, or at the blocks for a raw stream.
     */
    public final int reset(final FrameCodec codec) {
        if (codec == null || codec.encoder == null) {
            return -2;
        }
        codec.pts = 0L;
        codec.timestamp = 0L;
        codec.encoder.mode = ((codec.encoder.noWrap != 0) ? 7 : 0);
        codec.encoder.innerState.reset(codec, null);
        return 0;
    }
    
    /**
     * Always returns 0 and can be called more than once, because innerState is released only when
     * present and is then cleared.
     */
    public final int end(final FrameCodec codec) {
        if (this.innerState != null) {
            this.innerState.release(codec);
        }
        this.innerState = null;
        return 0;
    }
    
    /**
     * A negative windowBits selects a raw stream with the same window; for example, -15 gives bits
     * 15 and noWrap 1. A magnitude outside 8 to 15 releases any state and returns -2.
     */
    public final int initWithWindowBits(final FrameCodec codec, final int windowBits) {
        this.innerState = null;
        this.noWrap = 0;
        int bits = windowBits;
        if (windowBits < 0) {
            bits = -windowBits;
            this.noWrap = 1;
        }
        if (bits < 8 || bits > 15) {
            this.end(codec);
            return -2;
        }
        this.windowBits = bits;
        // The window is 1 << bits bytes, for example 32768 for 15. The reference to this stream is
        // passed as null when the codec's stream is raw, since no trailer will be checked.
        codec.encoder.innerState = new InflateState(codec, (codec.encoder.noWrap != 0) ? null : this, 1 << bits);
        // Must come after the inner state is created, because reset calls innerState.reset.
        this.reset(codec);
        return 0;
    }
    
    /**
     * Returns -2 for missing state or input, 1 once the stream is complete, 2 after a dictionary
     * id is read and -3 on corrupt data. Otherwise it returns the progress value: -5 if this call
     * took no byte, else 0. When flush is 4 it returns -5 throughout.
     */
    public final int inflate(final FrameCodec codec, final int flush) {
        if (codec == null || codec.encoder == null || codec.data == null) {
            return -2;
        }
        // With flush 4, every step still reports -5, so a caller that is finishing keeps seeing -5
        // until the stream ends with 1.
        final int flushResult = (flush == 4) ? -5 : 0;
        // Stays -5 only when the call returns before it takes any input.
        int result = -5;
        while (true) {
            // Cases fall through on purpose, so one call with enough input runs from the header
            // onward. A byte-reading case that finds limit 0 returns with mode unchanged, so the
            // next call starts at that same byte.
            switch (codec.encoder.mode) {
                case 0: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    // header: compression method must be 8 and the window must fit
                    if (((codec.encoder.flags = codec.data[codec.position++]) & 0xF) != 0x8) {
                        codec.encoder.mode = 13;
                        continue;
                    }
                    // The high nibble plus 8 is the window size in the header. For example, first
                    // byte 0x78 gives 7 + 8 = 15, which passes only when windowBits is 15.
                    if ((codec.encoder.flags >> 4) + 8 > codec.encoder.windowBits) {
                        codec.encoder.mode = 13;
                        continue;
                    }
                    codec.encoder.mode = 1;
                }
                case 1: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    // Example: 0x78 then 0x9C gives 0x789C = 30876 = 31 x 996, so the check
                    // passes. 0x9C has bit 0x20 clear, so decoding goes straight to mode 7.
                    final int headerByte = codec.data[codec.position++] & 0xFF;
                    // header check value must be a multiple of 31
                    if (((codec.encoder.flags << 8) + headerByte) % 31 != 0) {
                        codec.encoder.mode = 13;
                        continue;
                    }
                    // no preset dictionary
                    if ((headerByte & 0x20) == 0x0) {
                        codec.encoder.mode = 7;
                        continue;
                    }
                    codec.encoder.mode = 2;
                }
                case 2: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    // Dictionary id bytes come most significant first. Each one is masked to an
                    // unsigned value before it is shifted into place.
                    codec.encoder.totalIn = ((codec.data[codec.position++] & 0xFF) << 24 & 0xFF000000L);
                    codec.encoder.mode = 3;
                }
                case 3: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    codec.encoder.totalIn += ((codec.data[codec.position++] & 0xFF) << 16 & 0xFF0000L);
                    codec.encoder.mode = 4;
                }
                case 4: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    codec.encoder.totalIn += ((codec.data[codec.position++] & 0xFF) << 8 & 0xFF00L);
                    codec.encoder.mode = 5;
                    // Unlike the other header cases this leaves the switch, so the code after the
                    // loop body reads the fourth id byte. Mode 5 does the same when a call resumes
                    // there.
                    break;
                }
                case 5: {
                    break;
                }
                case 6: {
                    // Reached on the call after a dictionary id was reported. This call returns -2
                    // and moves to mode 13, so later calls return -3 until reset.
                    codec.encoder.mode = 13;
                    return -2;
                }
                case 7: {
                    // -3 from the block decoder moves to the error mode, which the loop then
                    // reports. A result of 0 is turned into the progress value that depends on
                    // flush.
                    if ((result = codec.encoder.innerState.process(codec, result)) == -3) {
                        codec.encoder.mode = 13;
                        continue;
                    }
                    if (result == 0) {
                        result = flushResult;
                    }
                    // Any value but 1 means the blocks are not finished, and it goes back to the
                    // caller unchanged.
                    if (result != 1) {
                        return result;
                    }
                    result = flushResult;
                    // Passes expectedCheck; its first element is what mode 11 compares the trailer
                    // with.
                    codec.encoder.innerState.reset(codec, codec.encoder.expectedCheck);
                    if (codec.encoder.noWrap != 0) {
                        codec.encoder.mode = 12;
                        continue;
                    }
                    codec.encoder.mode = 8;
                }
                case 8: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    // The trailer also comes most significant byte first. totalIn is overwritten
                    // here, not added to, so an earlier dictionary id does not carry into the
                    // checksum.
                    codec.encoder.totalIn = ((codec.data[codec.position++] & 0xFF) << 24 & 0xFF000000L);
                    codec.encoder.mode = 9;
                }
                case 9: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    codec.encoder.totalIn += ((codec.data[codec.position++] & 0xFF) << 16 & 0xFF0000L);
                    codec.encoder.mode = 10;
                }
                case 10: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    codec.encoder.totalIn += ((codec.data[codec.position++] & 0xFF) << 8 & 0xFF00L);
                    codec.encoder.mode = 11;
                }
                case 11: {
                    if (codec.limit == 0) {
                        return result;
                    }
                    result = flushResult;
                    --codec.limit;
                    ++codec.timestamp;
                    // The int casts mean that only the low 32 bits of the two values are compared.
                    codec.encoder.totalIn += codec.data[codec.position++] & 0xFFL;
                    // trailer checksum must match the computed one
                    if ((int) codec.encoder.expectedCheck[0] != (int) codec.encoder.totalIn) {
                        codec.encoder.mode = 13;
                        continue;
                    }
                    codec.encoder.mode = 12;
                }
                case 12: {
                    // Terminal: every later call also returns 1 until reset.
                    return 1;
                }
                case 13: {
                    // Terminal: every later call also returns -3 until reset.
                    return -3;
                }
                default: {
                    return -2;
                }
            }
            // last byte of the preset dictionary id
            if (codec.limit == 0) {
                return result;
            }
            --codec.limit;
            ++codec.timestamp;
            // This completes the dictionary id in totalIn. The return value 2 reports the id, and
            // mode 6 makes the next call fail.
            codec.encoder.totalIn += codec.data[codec.position++] & 0xFFL;
            codec.encoder.mode = 6;
            return 2;
        }
    }
    
    static {
        final byte[] array = new byte[4];
        array[2] = -1;
        array[3] = -1;
    }
}
