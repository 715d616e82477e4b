/*
 * Opens a token's resource and skips its first six bytes, caching the stream in the token so later
 * reads start just past those bytes, as AmrStream relies on. A stream without mark support sets
 * state -1 and is returned uncached, and rewind ignores tokens in that state. Otherwise the stream
 * is stored in the token with state 1.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.res.impl.ResourceLocator;
import sv.jp.sys.res.impl.ResourceStream;

public final class PlainLoader
    implements TokenLoader
{

    public PlainLoader()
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
                // The mark stays at the start, since rewind skips the six bytes again.
                is.mark(Integer.MAX_VALUE);
                is.skip(6L);
                if(!is.markSupported())
                {
                    token.state = -1;
                    return is;
                }
                token.state = 1;
                token.value = is;
            }
            catch(Exception e)
            {
                // Any failure, including a missing resource, returns null, so the calling stream's
                // reads end with -1.
                return null;
            }
        return (InputStream)token.value;
    }

    public final void rewind(Token token)
    {
        if(token.state <= 0)
            return;
        // Each reset is followed by the six-byte skip, so a reopened token starts at the same
        // position as on first open.
        try
        {
            ((InputStream)token.value).reset();
            ((InputStream)token.value).skip(6L);
        }
        catch(IOException e) { }
    }

    private ResourceLocator resources;
}
