/*
 * Opens an output stream on a file connection path and creates the file when it does not exist.
 * Any failure along the way is swallowed and yields null. The connection itself is closed on every
 * path.
 */
package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileStreams {
  public static final OutputStream openOutput(String path) {
    OutputStream result = null;
    FileConnection connection = null;
    try {
      connection = (FileConnection) Connector.open(path, Connector.READ_WRITE);
      if( !connection.exists() )
        connection.create();
      result = connection.openOutputStream();
    } catch( Throwable ignore ) {
    } finally {
      if( connection != null ) {
        try {
          connection.close();
        } catch( Throwable ignore ) {
        }
      }
    }
    return result;
  }
}
