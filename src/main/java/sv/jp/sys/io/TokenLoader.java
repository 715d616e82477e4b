/*
 * Declares rewind, which the streams call on a finished token so its cached stream can be read
 * again.
 */
package sv.jp.sys.io;

public interface TokenLoader
{

    public abstract void rewind(Token token);
}
