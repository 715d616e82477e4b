/*
 * Presents a sequence of tokens as one stream: a 44-value header whose two size fields setSequence
 * fills in, then each token's payload, capped at the length its SizedLoader prefix gave.
 * setSequence must come first: it sizes each token (opening unopened ones), stores the sizes by
 * position in tokenSizes, patches the header and opens the first token. Reads serve the header,
 * then count bytesRead against tokenSizes[index]. Once the cap is reached they call nextStream,
 * which rewinds the finished token, resets the count and opens the next one. Any exception in
 * setSequence is logged and rethrown as an IOException.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.trc.TraceLog;

public final class WavStream
    extends TokenInputStream
{

    public WavStream()
    {
        tokens = null;
        current = null;
        stream = null;
        index = 0;
        header = (new int[] {
            82, 73, 70, 70, 0, 0, 0, 0, 87, 65, 
            86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 
            1, 0, 1, 0, 64, 31, 0, 0, 64, 31, 
            0, 0, 1, 0, 8, 0, 100, 97, 116, 97, 
            209, 135, 0, 0
        });
        headerPos = 0;
        // Indexed by token position, so a sequence may hold at most 32 sized tokens.
        tokenSizes = new int[32];
        bytesRead = 0;
        loader = new SizedLoader();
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
        // Bytes past tokenSizes[index] are never read from this token, even when its stream has
        // more.
        if(bytesRead < tokenSizes[index])
        {
            bytesRead++;
            return stream.read();
        } else
        {
            nextStream();
            return read();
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
        TraceLog.print("nextStream!");
        if(index < tokens.length - 1)
        {
            index++;
            bytesRead = 0;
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
        if(buf == null)
            throw new NullPointerException();
        if(off < 0 || off > buf.length || len < 0 || off + len > buf.length || off + len < 0)
            throw new IndexOutOfBoundsException();
        if(len == 0)
            return 0;
        if(headerPos < header.length)
        {
            int headerLen = Math.min(header.length - headerPos, len);
            for(int i = 0; i < headerLen; i++)
                buf[i + off] = (byte)header[headerPos++];

            total += headerLen;
        }
        if(total == len)
            return total;
        if(stream == null)
            return -1;
        // This path reads the current stream directly, within the per-token size limit that
        // read() applies.
        int readed = stream.read(buf, off + total, Math.min(len - total, tokenSizes[index] - bytesRead));
        total += readed >= 0 ? readed : 0;
        bytesRead += readed >= 0 ? readed : 0;
        // Advances when the cap is reached or the stream gave nothing. The total < len test keeps
        // a request that is already filled from opening the next token early.
        if(total < len && (readed <= 0 || bytesRead >= tokenSizes[index]))
        {
            nextStream();
            readed = read(buf, off + total, len - total);
            if(readed >= 0)
                total += readed;
        }
        return total;
    }

    public final void setSequence(Token ats[])
        throws IOException
    {
        try
        {
            tokens = ats;
            current = tokens[0];
            index = 0;
            bytesRead = 0;
            headerPos = 0;
            int totalSize = 0;
            Token token = null;
            int size = 0;
            for(int i = 0; i < tokens.length && (token = tokens[i]) != null; i++)
            {
                size = token.size();
                if(size == 0)
                {
                    loader.open(token);
                    size = token.size();
                }
                totalSize += size;
                tokenSizes[i] = size;
            }

            // RIFF chunk size, rounded up to an even value
            int riffSize = totalSize + header.length - 8;
            // Example: totalSize 1001 gives 1001 + 44 - 8 = 1037, which is rounded up to 1038.
            if(riffSize % 2 == 1)
                riffSize++;
            size = riffSize;
            for(int i = 4; i < 8; i++)
            {
                header[i] = size & 0xff;
                size >>= 8;
            }

            // data chunk size in the last four header bytes
            size = totalSize;
            // Example: 1001 is 0x3E9, giving 0xE9, 0x03, 0, 0.
            for(int i = header.length - 4; i < header.length; i++)
            {
                header[i] = size & 0xff;
                size >>= 8;
            }

            stream = loader.open(current);
        }
        catch(Exception e)
        {
            TraceLog.print("Exception!!!");
            TraceLog.print(e.getMessage());
            // IOExceptions pass through unchanged; other exceptions are wrapped with their text.
            if(e instanceof IOException)
                throw (IOException)e;
            throw new IOException(String.valueOf(e));
        }
    }

    Token tokens[];
    Token current;
    InputStream stream;
    int index;
    int header[];
    int headerPos;
    int tokenSizes[];
    int bytesRead;
    SizedLoader loader;
}
