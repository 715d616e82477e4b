package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class JarResourceStream extends StreamArchive {
    public JarResourceStream(String streamUrl) {
        super(streamUrl);
    }

    @Override // StreamArchive
    public final void open() {
        if (!this.url.startsWith("jar:") || this.url.length() <= 4) {
            return;
        }
        // Any earlier connection and stream are closed before the new open.
        if (this.input != null) {
            try {
                this.connection.close();
                this.input.close();
            } catch (Throwable th) {
            }
        }
        try {
            String resourcePath = this.url.substring(4);
            while (resourcePath.charAt(0) == '/' || resourcePath.charAt(0) == '\\') {
                resourcePath = resourcePath.substring(1);
            }
            InputStream resourceStream = getClass().getResourceAsStream(new StringBuffer().append("/").append(resourcePath).toString());
            if (resourceStream != null) {
                this.opened = true;
                this.input = new DataInputStream(resourceStream);
            } else {
                this.opened = false;
            }
        } catch (Throwable th2) {
        }
    }
}
