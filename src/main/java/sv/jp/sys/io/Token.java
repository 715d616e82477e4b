/*
 * Holds, in value, a resource name or (once a loader has cached it) the opened stream. In state it
 * holds a loader-set marker: its sign tells whether the stream is cached (positive) and its
 * magnitude is the size, where the loader records one.
 */
package sv.jp.sys.io;

public final class Token
{

    public Token() {
        value = null;
        state = 0;
    }

    public Token(String value)
    {
        this.value = null;
        state = 0;
        this.value = value;
    }

    /**
     * Ignores the sign, so uncached (negative) and cached states report the same length.
     */
    public final int size() {
        if(state < 0)
            return -state;
        else
            return state;
    }


    public final String toString() {
        if(value != null)
            return value.toString();
        else
            return null;
    }

    Object value;
    int state;
}
