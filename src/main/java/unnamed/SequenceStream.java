/*
 * Reads a sequence of resources as one continuous InputStream. Each ResourceRef in tokens is
 * opened through streamFactory in turn; when the current stream ends, nextStream releases its
 * token and opens the next. setSequence must be called first, and a null token, or the end of the
 * last stream, leaves currentStream null, after which reads report end of stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SequenceStream extends BaseInputStream {

    public ResourceRef[] tokens =  null;
    public int             index = 0;

    public ResourceRef    currentToken = null;
    public InputStream     currentStream = null;

    public MarkableStreamSource streamFactory = new MarkableStreamSource();

    public final EventProcessor getSource() {
        return this.streamFactory;
    }

    /**
     * Needs a non-empty array, since the first token is opened at once; the loop only logs the
     * sequence.
     */
    public final void setSequence(ResourceRef[] arr) throws IOException {

        this.tokens = arr;
        this.currentToken = this.tokens[0];
        this.index = 0;

        Logger.log("setSequence");

        String debug = "";

        try {
            for (int i = 0; i < this.tokens.length; ++i) {
                if (this.tokens[i] == null) {
                    Logger.log("m_tokenArray[" + i + "] est null");
                } else {
                    debug += this.tokens[i].data.toString() + " ";
                }

            }

            Logger.log(debug);
        } catch (Exception e) {
            Logger.log("exception during setSequence", e);
        }

        this.currentStream = this.streamFactory.open(this.currentToken);
    }

    /**
     * Counts only the current stream, not those after it.
     */
    public final int available() throws IOException {
        return this.currentStream == null ? 0 : this.currentStream.available();
    }

    /**
     * At the end of one stream, moves to the next and retries, so empty resources are skipped.
     */
    public final int read() throws IOException {
        if (this.currentStream == null) {
            return -1;
        } else {
            int b = this.currentStream.read();
            if (b == -1) {
                this.nextStream();
                return this.read();

            } else {
                return b;
            }
        }
    }

    /**
     * Advances until no stream remains, releasing each token on the way.
     */
    public final void close() throws IOException {
        do {
            this.nextStream();
        } while (this.currentStream != null);
    }

    public final void nextStream() throws IOException {

        Logger.log("nextStream");

        // Before the last index, move on to the next token; at the last, release it and end the
        // sequence.
        if (index < this.tokens.length - 1) {

            ++index;

            if (currentToken != null) {
                streamFactory.release(currentToken);
            }


            this.currentToken = this.tokens[index];

            if (this.currentToken != null) {
                this.currentStream = this.streamFactory.open(this.currentToken);

            } else {
                currentStream = null;
            }

        } else {
            if (currentToken != null) {
                streamFactory.release(currentToken);
                currentToken = null;
            }
            currentStream = null;
        }
    }

    public final int read(byte[] buff, int offset, int len) throws IOException {

        // The final test of the range check, offset + len >= 0, rejects an int overflow of the
        // sum.
        if (buff == null) {
            throw new NullPointerException();

        } else if (offset >= 0 && offset <= buff.length && len >= 0 && offset + len <= buff.length && offset + len >= 0) {

            if (len == 0) {
                return 0;
            } else if (currentStream == null)  {
                return -1;

            } else {
                int readed;
                int totalRead = 0;

                // A single read from the current stream; a short count is returned as is, without
                // topping up from the next stream.
                if ((readed = currentStream.read(buff, offset, len)) >= 0) {
                    totalRead += readed;
                }

                // At end of stream, the request is passed to the next stream. Example: if the last
                // stream ends here, the recursive call returns -1 and this call returns 0; the
                // following call returns -1.
                if (readed < 0) {
                    nextStream();

                    if ((readed = read(buff, offset + totalRead, len - totalRead)) >= 0) {
                        totalRead += readed;
                    }
                }

                return totalRead;
            }
        } else {
            throw new IndexOutOfBoundsException();
        }

    }
}
