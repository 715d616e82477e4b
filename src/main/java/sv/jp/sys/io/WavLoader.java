/*
 * Opens a token's resource and reads its 60-byte header to find the data size, which it records in
 * the token's state for PaddedWavStream. The stream is marked right after the header, with that
 * size as the read limit, and cached, so rewind returns to the first data byte. An unmarkable
 * stream stores the negated size and is returned uncached. Any exception, including a header whose
 * bytes 16 to 19 do not hold 20, makes open return null.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.res.impl.ResourceLocator;
import sv.jp.sys.res.impl.ResourceStream;

public final class WavLoader
    implements TokenLoader
{

    public WavLoader()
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
                int size = readDataSize(is);
                if(!is.markSupported())
                {
                    token.state = -size;
                    return is;
                }
                is.mark(size);
                token.state = size;
                token.value = is;
            }
            catch(Exception e)
            {
                return null;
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
        catch(IOException io) { }
    }

    private int readDataSize(InputStream is)
        throws IOException
    {
        // Loop indices count header byte offsets; offsets 0 to 15 are discarded.
        for(int i = 0; i < 16; i++)
            is.read();

        int size = 0;
        int coeff = 1;
        for(int i = 16; i < 20; i++)
        {
            // Offsets 16 to 19 are read little-endian and must total exactly 20.
            size += coeff * is.read();
            coeff *= 256;
        }

        if(size != 20)
            throw new IOException("fmt chunk size must be 0x14");
        for(int i = 20; i < 56; i++)
            is.read();

        size = 0;
        coeff = 1;
        for(int i = 56; i < 60; i++)
        {
            // Offsets 56 to 59 hold the data size, little-endian: the bytes 0x00, 0x04, 0, 0 give
            // 1024.
            size += coeff * is.read();
            coeff *= 256;
        }

        return size;
    }

    private ResourceLocator resources;
}
