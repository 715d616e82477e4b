/*
 * Opens a token's file from the shared IconCache; the file's first four bytes give the length of
 * the data that follows. If the stream supports mark, the token keeps the open stream with the
 * positive length in state, and later calls rewind it. Otherwise state holds the negated length.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class TokenStreamLoader implements EventProcessor {
  private IconCache fileSource = null;
  
  public final InputStream openStream(ResourceRef token) {
    if( token.state <= 0 ) {
      try {
        if( this.fileSource == null )
          this.fileSource = StoreHolder.getInstance();
        
        IconRef ref = this.fileSource.load((String) token.data);
        InputStream stream = ref.stream;
        int length = this.readLength(stream);
        
        DebugLog.log(new StringBuffer().append("loaded file  => size = ").append(length).toString());
        
        if( stream.markSupported() ) {
          token.state = length;
          token.data = stream;
          stream.mark(length);
        } else {
          // The data field still holds the file name, so the next call loads the file again.
          token.state = -length;
          return stream;
        }
      } catch( Exception ex ) {
        DebugLog.log("exception!", ex);
        return null;
      }
    } else {
      DebugLog.log("We have allready loaded this token => reset ");
      this.process(token);
    }
    
    return (InputStream) token.data;
  }
  
  /**
   * Only tokens that hold a marked stream are rewound, and errors on reset are ignored.
   */
  public final void process(ResourceRef token) {
    if( token.state <= 0 )
      return;
    
    try {
      ((InputStream) token.data).reset();
    } catch( IOException ignored ) {
    }
  }
  
  // little-endian 32-bit length prefix
  private int readLength(InputStream stream) throws IOException {
    int multiplier = 1;
    int length = 0;
    
    // Example: bytes 0x10, 0x27, 0, 0 give 16 + 39 × 256 = 10000.
    for( int i = 0; i < 4; i++ ) {
      length += multiplier * stream.read();
      multiplier *= 256;
    }
    
    return length;
  }
}
