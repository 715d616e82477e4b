/*
 * Opens a token's resource and reads a four-byte little-endian length prefix, which it records in
 * the token's state so Token.size gives the payload length. A markable stream is marked just after
 * the prefix, with that size as the read limit, and cached in the token; later opens and rewinds
 * reset it to that point. An unmarkable stream stores the negated size and is returned uncached,
 * so Token.size still reports the length. Any exception is logged and makes open return null.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.res.impl.ResourceLocator;
import sv.jp.sys.res.impl.ResourceStream;
import sv.jp.sys.trc.TraceLog;

public final class SizedLoader
    implements TokenLoader
{

    public SizedLoader()
    {
        resources = null;
    }

    public final InputStream open(Token token)
    {
        if(token.state <= 0)
            try
            {
                if(resources == null)
                    resources = ResourceManager.getInstance();
                ResourceStream rs = resources.getResource((String)token.value);
                InputStream is = rs.getStream();
                int size = readSize(is);
                TraceLog.print((new StringBuffer("loaded file  => size = ")).append(size).toString());
                if(!is.markSupported())
                {
                    token.state = -size;
                    return is;
                }
                token.state = size;
                token.value = is;
                is.mark(size);
            }
            catch(Exception e)
            {
                TraceLog.printError("exception!", e);
                return null;
            }
        else
        {
            // Opening a cached token resets it, so each pass over a sequence starts at the first
            // payload byte.
            TraceLog.print("We have allready loaded this token => reset ");
            rewind(token);
        }
        return (InputStream)token.value;
    }

    public final void rewind(Token token)
    {
        if(token.state <= 0)
            return;
        try
        {
            ((InputStream)token.value).reset();
        }
        catch(IOException e) { }
    }

    private int readSize(InputStream is)
        throws IOException
    {
        int size = 0;
        int coeff = 1;
        for(int i = 0; i < 4; i++)
        {
            // Example: the bytes 0x10, 0x27, 0, 0 give 16 + 39 * 256 = 10000.
            size += coeff * is.read();
            coeff *= 256;
        }

        return size;
    }

    private ResourceLocator resources;
}
