/*
 * Wraps an input stream taken from a byte array or an existing stream; the no-argument constructor
 * leaves stream null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class IconRef
{
    public java.io.InputStream stream;

    // #ctor IconRef()
    public IconRef()
    {
    } // #endctor IconRef()

    // #ctor IconRef(byte[])
    public IconRef(byte[] data)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        this.stream = in;
    } // #endctor IconRef(byte[])

    public IconRef(InputStream in)
    {
        this.stream = in;
    }
}
