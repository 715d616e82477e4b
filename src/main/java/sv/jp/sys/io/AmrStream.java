/*
 * Joins the streams of a sequence of tokens into one InputStream, with a fixed six-value header in
 * front. setSequence must be called first: it stores the tokens, opens the first one through a
 * PlainLoader and resets the header position. Reads return the header values, then bytes of the
 * current token's stream. When that stream ends, nextStream rewinds the finished token through the
 * loader and opens the next one, until the last slot or a null entry ends the sequence. close
 * walks the remaining tokens the same way.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.trc.TraceLog;

public final class AmrStream
    extends TokenInputStream
{

    public AmrStream()
    {
        tokens = null;
        current = null;
        stream = null;
        index = 0;
        header = (new int[] {
            35, 33, 65, 77, 82, 10
        });
        headerPos = 0;
        loader = new PlainLoader();
    }

    public final void setSequence(Token ats[])
        throws IOException
    {
        tokens = ats;
        // The array must have at least one entry. A null first token leaves stream null, so read()
        // still returns the header but read(byte[], int, int) returns -1.
        current = tokens[0];
        if(current != null)
            stream = loader.open(current);
        else
            stream = null;
        // Resetting headerPos lets one instance replay the header for each new sequence.
        headerPos = 0;
        index = 0;
    }

    public final TokenLoader getLoader()
    {
        return loader;
    }

    public final int available()
        throws IOException
    {
        if(headerPos < header.length)
            return header.length - headerPos;
        if(stream == null)
            return 0;
        else
            return stream.available();
    }

    public final int read()
        throws IOException
    {
        if(headerPos < header.length)
            return header[headerPos++];
        if(stream == null)
            return -1;
        int r = stream.read();
        if(r == -1)
        {
            nextStream();
            // After advancing, the next token is read; once stream is null this recursion ends
            // with -1.
            return read();
        } else
        {
            return r;
        }
    }

    public final void close()
        throws IOException
    {
        do
            nextStream();
        while(stream != null);
    }

    final void nextStream()
        throws IOException
    {
        TraceLog.print("Next Stream");
        // index never passes the last slot, so once the final token's stream ends, stream stays
        // null.
        if(index < tokens.length - 1)
        {
            index++;
            if(current != null)
                loader.rewind(current);
            current = tokens[index];
            if(current != null)
                stream = loader.open(current);
            else
                stream = null;
        } else
        {
            stream = null;
        }
    }

    public final int read(byte buf[], int off, int len)
        throws IOException
    {
        int total = 0;
        if(stream == null)
            return -1;
        if(buf == null)
            throw new NullPointerException();
        if(off < 0 || off > buf.length || len < 0 || off + len > buf.length || off + len < 0)
            throw new IndexOutOfBoundsException();
        if(len == 0)
            return 0;
        if(headerPos < header.length)
        {
            // Example: with headerPos 2 and len 10, headerLen is 4, so buf[off] to buf[off+3] get
            // the last four header values and total becomes 4.
            int headerLen = Math.min(header.length - headerPos, len);
            for(int i = 0; i < headerLen; i++)
                buf[i + off] = (byte)header[headerPos++];

            total += headerLen;
        }
        // If the header alone filled the request, no stream bytes are read in this call.
        if(len - total <= 0)
            return total;
        int readed = stream.read(buf, off + total, len - total);
        if(readed >= 0)
            total += readed;
        // The end of the current token advances to the next token and fills the rest recursively.
        if(readed < 0)
        {
            nextStream();
            readed = read(buf, off + total, len - total);
            if(readed >= 0)
                total += readed;
        }
        return total;
    }

    Token tokens[];
    Token current;
    InputStream stream;
    int index;
    int header[];
    int headerPos;
    PlainLoader loader;
}
