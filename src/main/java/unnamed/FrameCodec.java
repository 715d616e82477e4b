/*
 * Holds buffer and counter fields and wraps one InflateStream. encode creates the stream with the
 * given window bits and passes this object to it, decode runs its inflate step, and finish ends
 * and drops it; decode and finish return -2 before any encode.
 */
package unnamed;

public final class FrameCodec {

	public byte[] data;

	public int position;

	public int limit;

	public long pts;

	public byte[] outputBuffer;

	public int sampleCount;

	public int bitDepth;

	public long outputTotal;

	public Adler32Checksum settings;

	public FrameCodec() {
		settings = new Adler32Checksum();
	}

	/**
	 * Sets up a new stream with 15 window bits.
	 */
	public final int encodeDefault() {
		return encode(15);
	}

	/**
	 * Replaces any current stream with a new one and returns the result of its initialization.
	 */
	public final int encode(int bit) {
		this.encoder = new InflateStream();
		return this.encoder.initWithWindowBits(this, bit);
	}

	/**
	 * Returns -2 when no stream has been set up.
	 */
	public final int decode(int flush) {
		if (this.encoder == null) {
			return -2;
		}
		return this.encoder.inflate(this, flush);
	}

	/**
	 * Ends the stream and releases it. Returns -2 when no stream has been set up.
	 */
	public final int finish() {
		if (this.encoder == null) {
			return -2;
		}
		int ret = this.encoder.end(this);
		this.encoder = null;
		return ret;
	}

	public InflateStream encoder;

   /**
    * Static, so it calls InflateState.init once for all codecs rather than per instance.
    */
   public static final void init(){
      InflateState.init();
   }
}
