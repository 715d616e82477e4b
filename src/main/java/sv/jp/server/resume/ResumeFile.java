/*
 * Opens a file for writing through the optional file connection API, creating the file first if it
 * is missing, and returns its output stream. The connection is closed as soon as the stream is
 * open. Any failure closes the connection and returns null.
 */
package sv.jp.server.resume;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class ResumeFile {

	public final static OutputStream openFileStream(String fileOut) {
                OutputStream output = null;
        	FileConnection file = null;
			try {
				file = (FileConnection) Connector.open( fileOut, Connector.READ_WRITE );
				if (!file.exists())
					file.create();
                output = file.openOutputStream();
				try {
					file.close();
				} catch(Throwable ignored) {
				}
			} catch(Throwable e) {
				if (file != null) {
					try {
						file.close();
					} catch(Throwable ignored) {
					}
				}
			}
		return output;
	}
}
