/*
 * Opens the resource named by a token and caches the resulting stream in the token for reuse. On
 * the first open, the String value is looked up through ResourceManager. A markable stream is
 * marked at its start, stored in the token with state 1, and later reset to that mark by rewind. A
 * stream without mark support sets state -1 and is returned without being stored, so rewind
 * ignores it. Any exception makes open return null.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.res.ResourceManager;
import sv.jp.sys.res.impl.ResourceLocator;
import sv.jp.sys.res.impl.ResourceStream;

public final class BasicLoader
    implements TokenLoader
{

    public BasicLoader()
    {
        resources = null;
    }

    public final InputStream open(Token token)
    {
        // States 0 and -1 both mean "not cached", so an unmarkable resource is looked up again on
        // every open.
        if(token.state <= 0)
            try
            {
                if(resources == null)
                    resources = ResourceManager.getInstance();
                ResourceStream rs = resources.getResource((String)token.value);
                InputStream is = rs.getStream();
                if(!is.markSupported())
                {
                    token.state = -1;
                    return is;
                }
                is.mark(Integer.MAX_VALUE);
                token.state = 1;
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

    private ResourceLocator resources;
}
