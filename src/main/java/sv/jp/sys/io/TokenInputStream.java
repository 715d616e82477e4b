/*
 * Base for the streams that read a token sequence as one InputStream. setSequence supplies the
 * tokens and getLoader exposes the loader that opens them.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;

public abstract class TokenInputStream
    extends InputStream
{

    public abstract TokenLoader getLoader();

    public abstract void setSequence(Token atoken[])
        throws IOException;
}
