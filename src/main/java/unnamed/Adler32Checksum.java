/*
 * Computes an Adler-32 checksum over a byte range, continuing from a previous checksum so that
 * data can be fed in pieces. The running value splits into a low sum of bytes and a high sum of
 * those low sums. Both sums are kept modulo 65521 (the largest prime below 65536) and recombined
 * as high << 16 | low.
 */
package unnamed;

public final class Adler32Checksum {
  public final long update(long checksum, byte[] data, int offset, int length) {
    long lowWord = checksum & 0xFFFF;
    long highWord = (checksum >> 16) & 0xFFFF;
    long pairSum;
    
    // A null array returns 1, the Adler-32 starting value, and discards the checksum that was
    // passed in.
    if( data == null )
      return 1L;
    
    while( length > 0 ) {
      // Blocks are capped at 5552 bytes, the standard Adler-32 block bound, so the modulo runs
      // once per block instead of once per byte.
      int chunkLength = (length < 5552) ? length : 5552;
      length -= chunkLength;
      
      for( ; chunkLength >= 16; chunkLength -= 16 ) {
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
        lowWord += (data[offset++] & 0xFF);
        highWord += lowWord;
      }
      
      if( chunkLength != 0 ) {
        do {
          lowWord += (data[offset++] & 0xFF);
          highWord += lowWord;
        } while( --chunkLength != 0 );
      }
      
      lowWord %= 65521L;
      highWord %= 65521L;
    }
    
    // Example: checksum 1 and the single byte 'a' (97) give low 98 and high 98, so the result is
    // 0x00620062.
    pairSum = (highWord << 16) | lowWord;
    return pairSum;
  }
}
