/*
 * Serves a fixed six-byte header and then the bytes of an array of ResourceRef entries, one after
 * another, as a single InputStream. Each entry is opened through the shared StreamSource opener.
 * When an entry runs dry, advanceStream hands the finished entry to opener.process and opens the
 * next one. setStreams must be called before any read, available or close, because those use
 * streams and currentInput. A null entry leaves currentInput null, so reading ends at that point.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ConcatInputStream extends BaseInputStream {
    /**
     * Entries in read order; index 0 is opened by setStreams.
     */
    public ResourceRef[] streams = null;
    public ResourceRef currentStream = null;
    public InputStream currentInput = null;
    /**
     * Index into streams of the entry currently open.
     */
    public int streamIndex = 0;
    // "#!AMR\n" file header emitted before the concatenated streams
    public int[] header = new int[]{35, 33, 65, 77, 82, 10};
    /**
     * Next header byte to serve; values 0 to 5 mean header bytes remain, 6 means the header is
     * done.
     */
    public int headerPos = 0;
    public StreamSource opener = new StreamSource();

    /**
     * Opens entry 0 right away and rewinds the header, so the same object can be reused for a new
     * sequence; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public final void setStreams(ResourceRef[] streams) throws IOException {
        this.streams = streams;
        this.currentStream = this.streams[0];
        if (this.currentStream != null) {
            this.currentInput = this.opener.openStream(this.currentStream);
        } else {
            this.currentInput = null;
        }

        this.headerPos = 0;
        this.streamIndex = 0;
    }

    public final EventProcessor getSource() {
        return this.opener;
    }

    /**
     * Only reports what is left of the header or of the current entry, never the bytes of later
     * entries.
     */
    public final int available() throws IOException {
        if (this.headerPos < 6) {
            return 6 - this.headerPos;
        } else {
            return this.currentInput == null ? 0 : this.currentInput.available();
        }
    }

    public final int read() throws IOException {
        if (this.headerPos < 6) {
            return this.header[this.headerPos++];
        } else if (this.currentInput == null) {
            return -1;
        } else {
            int value;
            // At the end of one entry, moves to the next and retries; the recursion ends once
            // advanceStream sets currentInput to null.
            if ((value = this.currentInput.read()) == -1) {
                this.advanceStream();
                return this.read();
            } else {
                return value;
            }
        }
    }

    /**
     * Advances until no input is open, so each remaining entry that is followed by another is
     * passed to opener.process.
     */
    public final void close() throws IOException {
        do {
            this.advanceStream();
        } while(this.currentInput != null);

    }

    public final void advanceStream() throws IOException {
        Logger.log("Next Stream");
        // On the last entry, currentInput is only cleared; process is called just for entries that
        // have a successor.
        if (this.streamIndex < this.streams.length - 1) {
            ++this.streamIndex;
            if (this.currentStream != null) {
                this.opener.process(this.currentStream);
            }

            this.currentStream = this.streams[this.streamIndex];
            if (this.currentStream != null) {
                this.currentInput = this.opener.openStream(this.currentStream);
            } else {
                this.currentInput = null;
            }
        } else {
            this.currentInput = null;
        }

    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        int result;
        if (this.currentInput == null) {
            result = -1;
        } else {
            if (buffer == null) {
                throw new NullPointerException();
            }

            // Rejects negative offset or length, ranges past the buffer end and int overflow of
            // offset + length.
            if (offset >= 0 && offset <= buffer.length && length >= 0 && offset + length <= buffer.length && offset + length >= 0) {
                if (length == 0) {
                    result = 0;
                } else {
                    // Example: headerPos 4, length 10 copies 2 header bytes, then asks the current
                    // entry for up to 8 bytes at offset + 2.
                    if (this.headerPos < 6) {
                        int count = Math.min(6 - this.headerPos, length);

                        for(int i = 0; i < count; ++i) {
                            buffer[i + offset] = (byte)this.header[this.headerPos++];
                        }

                        total += count;
                    }

                    if (length - total <= 0) {
                        return total;
                    }

                    if ((result = this.currentInput.read(buffer, offset + total, length - total)) >= 0) {
                        total += result;
                    }

                    // A result of 0 or -1 moves to the next entry and fills what is left
                    // recursively; a -1 from that call adds nothing to total.
                    if (result <= 0) {
                        this.advanceStream();
                        int more;
                        if ((more = this.read(buffer, offset + total, length - total)) >= 0) {
                            total += more;
                        }
                    }

                    result = total;
                }
            } else {
                throw new IndexOutOfBoundsException();
            }
        }

        return result;
    }

    public ConcatInputStream() {
    }
}
