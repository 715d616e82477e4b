/*
 * Concatenates the token streams opened by a BasicLoader into one InputStream, with no header.
 * setSequence stores the tokens, logs their values (null entries are logged separately) and opens
 * the first one. Reads come from the current stream; at its end, nextStream rewinds the finished
 * token and opens the next one. The sequence ends at the last slot or at a null token, after which
 * reads return -1. close advances through every remaining token, opening and rewinding each in
 * turn.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;
import sv.jp.sys.trc.TraceLog;

public final class SequenceStream
    extends TokenInputStream
{

    public SequenceStream()
    {
        tokens = null;
        index = 0;
        current = null;
        stream = null;
        loader = new BasicLoader();
    }

    public final TokenLoader getLoader()
    {
        return loader;
    }

    public final void setSequence(Token ats[])
        throws IOException
    {
        tokens = ats;
        current = tokens[0];
        index = 0;
        TraceLog.print("setSequence");
        // The logging is wrapped so that a failure while building the message, such as a token
        // with a null value, is only logged and does not stop setSequence.
        try
        {
            String s = "";
            for(int i = 0; i < tokens.length; i++)
                if(tokens[i] == null)
                    TraceLog.print((new StringBuffer("m_tokenArray[")).append(i).append("] est null").toString());
                else
                    s = (new StringBuffer(String.valueOf(s))).append(tokens[i].value.toString()).append(" ").toString();

            TraceLog.print(s);
        }
        catch(Exception e)
        {
            TraceLog.printError("exception during setSequence", e);
        }
        // If the open fails, the loader returns null, so available gives 0 and reads give -1.
        stream = loader.open(current);
    }

    public final int available()
        throws IOException
    {
        if(stream == null)
            return 0;
        else
            return stream.available();
    }

    public final int read()
        throws IOException
    {
        if(stream == null)
            return -1;
        int r = stream.read();
        if(r == -1)
        {
            nextStream();
            return read();
        } else
        {
            return r;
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
        TraceLog.print("nextStream");
        // index stops at tokens.length - 1, so after the final token, stream stays null.
        if(index < tokens.length - 1)
        {
            index++;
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
        if(stream == null)
            return -1;
        // Unlike the header-bearing streams, data goes straight into buf at off.
        int readed = stream.read(buf, off, len);
        if(readed >= 0)
            total += readed;
        // The end of the current token moves on to the next one and recursively reads the rest.
        if(readed < 0)
        {
            nextStream();
            readed = read(buf, off + total, len - total);
            if(readed >= 0)
                total += readed;
        }
        return total;
    }

    Token tokens[];
    int index;
    Token current;
    InputStream stream;
    BasicLoader loader;
}
