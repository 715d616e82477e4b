/*
 * Presents a 44-byte WAV header followed by the data of a list of resource tokens as one
 * continuous InputStream. setTokens must be called first: it records each token's size, writes the
 * total sizes into the header and opens the first token's stream. Reads then serve the header,
 * followed by at most streamSizes[i] bytes of token i. After that, nextStream hands the token back
 * to the loader and opens the next one. The stream ends when no token is left or a null token is
 * reached.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class WavChainStream extends BaseInputStream {
  public ResourceRef[] tokens = null;
  public ResourceRef currentToken = null;
  public InputStream currentStream = null;
  public int streamIndex = 0;
  public TokenStreamLoader loader;
  public int[] header;
  public int headerPos;
  /**
   * Per-token byte limits, indexed like tokens; setTokens grows the array when there are more than
   * 32 tokens.
   */
  public int[] streamSizes = new int[32];
  public int streamPos;
  
  public WavChainStream() {
    // 44-byte RIFF/WAVE header: PCM, mono, 8000 Hz, 8 bit; sizes are patched in setTokens
    this.header = new int[] {
      0x52, 0x49, 0x46, 0x46,
      0x00, 0x00, 0x00, 0x00,
      0x57, 0x41, 0x56, 0x45,
      0x66, 0x6D, 0x74, 0x20,
      0x10, 0x00, 0x00, 0x00,
      0x01, 0x00, 0x01, 0x00, 
      0x40, 0x1F, 0x00, 0x00,
      0x40, 0x1F, 0x00, 0x00,
      0x01, 0x00, 0x08, 0x00,
      0x64, 0x61, 0x74, 0x61,
      0xD1, 0x87, 0x00, 0x00
    };
    this.headerPos = 0;
    this.streamPos = 0;
    this.loader = new TokenStreamLoader();
  }
  
  public final EventProcessor getLoader() {
    return this.loader;
  }
  
  public final int available() throws IOException {
    // Counts only the rest of the header or what the current stream reports, never the bytes of
    // later tokens.
    if( this.headerPos < this.header.length )
      return this.header.length - this.headerPos;
    
    if( this.currentStream == null )
      return 0;
    
    return this.currentStream.available();
  }
  
  public final int read() throws IOException {
    if( this.headerPos < this.header.length ) {
      return this.header[this.headerPos++];
    }
    
    if( this.streamPos < this.streamSizes[this.streamIndex] ) {
      this.streamPos++;
      return this.currentStream.read();
    }
    
    this.nextStream();
    if( this.currentStream == null )
      return -1;
    // Recurses after switching streams, so a segment of size 0 is skipped.
    return this.read();
  }
  
  public final void close() throws IOException {
    // Advances through every remaining token, so each one is passed to the loader's process, until
    // no stream is current.
    do {
      this.nextStream();
    } while( this.currentStream != null );
  }
  
  public final void nextStream() throws IOException {
    DebugLog.log("nextStream!");
    if( this.streamIndex < this.tokens.length - 1 ) {
      this.streamIndex++;
      this.streamPos = 0;
      // The finished token goes to process first, so its marked stream is rewound to the start for
      // later reuse.
      if( this.currentToken != null )
        this.loader.process(this.currentToken);
      
      this.currentToken = this.tokens[this.streamIndex];
      if( this.currentToken != null )
        this.currentStream = this.loader.openStream(this.currentToken);
      else
        this.currentStream = null;
    } else {
      this.currentStream = null;
    }
  }
  
  public final int read(byte[] buffer, int offset, int length) throws IOException {
    if( buffer == null )
      throw new NullPointerException();
    
    if( offset < 0 || offset > buffer.length || length < 0 || offset + length > buffer.length || offset + length < 0 )
      throw new IndexOutOfBoundsException();
    
    if( length == 0 )
      return 0;
    
    int copied = 0;
    if( this.headerPos < this.header.length ) {
      int n = Math.min(this.header.length - this.headerPos, length);
      for( int i = 0; i < n; i++ )
        buffer[i + offset] = (byte) this.header[this.headerPos++];
      copied += n;
    }
    
    if( this.currentStream == null )
      return -1;
    
    // A read never crosses the current token's size limit, so the next token's bytes come only
    // from that token's own stream.
    int n2 = this.currentStream.read(buffer, offset + copied, Math.min(length - copied, this.streamSizes[this.streamIndex] - this.streamPos));
    if( n2 >= 0 ) {
      copied += n2;
      this.streamPos += n2;
    }
    
    // If the buffer is not yet full and the segment ended or hit end of stream, the rest is filled
    // recursively from the next token.
    if( copied < length && (n2 < 0 || this.streamPos >= this.streamSizes[this.streamIndex]) ) {
      this.nextStream();
      n2 = this.read(buffer, offset + copied, length - copied);
      if( n2 >= 0 )
        copied += n2;
    }
    
    return copied;
  }
  
  public final void setTokens(ResourceRef[] tokens) throws IOException {
    try {
      this.tokens = tokens;
      this.currentToken = this.tokens[0];
      this.streamIndex = 0;
      this.headerPos = 0;
      this.streamPos = 0;
      if( this.streamSizes.length < this.tokens.length )
        this.streamSizes = new int[this.tokens.length];
      
      int totalSize = 0;
      for( int i = 0; i < this.tokens.length; i++ ) {
        ResourceRef ref = this.tokens[i];
        if( ref == null )
          break;
        
        int size = ref.getCount();
        // A zero size makes the loader open the token, and the size is then read again.
        if( size == 0 ) {
          this.loader.openStream(ref);
          size = ref.getCount();
        }
        
        totalSize += size;
        this.streamSizes[i] = size;
      }
      
      // The RIFF size counts everything after the first 8 bytes and is rounded up to an even
      // number. Example: 1001 data bytes give 1001 + 36 = 1037, stored as 1038, or 0x0E 0x04 0 0
      // in little-endian. The data size field gets 1001 as 0xE9 0x03 0 0.
      int fileSize = totalSize + this.header.length - 8;
      if( fileSize % 2 == 1 )
        fileSize++;
      
      int tmp = fileSize;
      for( int i = 4; i < 8; i++ ) {
        this.header[i] = tmp & 0xFF;
        tmp >>= 8;
      }
      
      tmp = totalSize;
      for( int i = this.header.length - 4; i < this.header.length; i++ ) {
        this.header[i] = tmp & 0xFF;
        tmp >>= 8;
      }
      
      this.currentStream = this.loader.openStream(this.currentToken);
    } catch( Exception ex ) {
      DebugLog.log("Exception!!!");
      DebugLog.log(ex.getMessage());
      throw new IOException(ex.getMessage());
    }
  }
}
