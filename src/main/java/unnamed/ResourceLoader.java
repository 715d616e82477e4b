/*
 * Looks up named resources at the classpath root by prefixing a slash, wraps a found stream in an
 * IconRef, and returns null when the resource is absent.
 */
package unnamed;

import java.io.InputStream;

public final class ResourceLoader implements ResourceLookup
{
    /**
     * Answers true for any name without checking; only openResource reveals whether a resource is
     * absent.
     */
    public final boolean hasResource(final String s) {
        return true;
    }
    
    public final IconRef openResource(final String s) {
        final InputStream resourceAsStream;
        if ((resourceAsStream = this.getClass().getResourceAsStream(new StringBuffer("/").append(s).toString())) != null) {
            final IconRef iconRef;
            return iconRef = new IconRef(resourceAsStream);
        }
        return null;
    }
}
