/*
 * Builds one WAV-style stream from tokens: a 60-value header whose size fields setSequence
 * computes, then each token's data, each followed by zero bytes that pad it to a multiple of 256.
 * Data sizes come from token states that a WavLoader fills in. setSequence must run before any
 * read: it sizes every token (opening unopened ones), stores the padding for each position,
 * patches the header and opens the first token. Reads serve the header first. After that they
 * serve the padding owed for the token just finished (padding[index - 1]), then bytes of the
 * current stream. At each stream end, nextStream advances index and resets paddingRead.
 */
package sv.jp.sys.io;

import java.io.IOException;
import java.io.InputStream;

public final class PaddedWavStream
    extends TokenInputStream
{

    public PaddedWavStream()
    {
        tokens = null;
        current = null;
        stream = null;
        index = 0;
        header = (new int[] {
            0x52, 0x49, 0x46, 0x46, 0, 0, 0, 0, 0x57, 0x41, 
            0x56, 0x45, 0x66, 0x6d, 0x74, 0x20, 0x14, 0, 0, 0, 
            0x11, 0, 1, 0, 0x80, 0x3e, 0, 0, 0xae, 0x1f, 
            0, 0, 0, 1, 4, 0, 2, 0, 0xf9, 1, 
            0x66, 0x61, 0x63, 0x74, 4, 0, 0, 0, 0xd5, 0x21, 
            0, 0, 0x64, 0x61, 0x74, 0x61, 0x2c, 0x11, 0, 0
        });
        headerPos = 0;
        padding = new int[32];
        paddingRead = 0;
        loader = new WavLoader();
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
        headerPos = 0;
        int totalSize = 0;
        Token token = null;
        int size = 0;
        // The loop stops at the first null token. padding has 32 entries, so at most 32 tokens are
        // sized.
        for(int i = 0; i < tokens.length && (token = tokens[i]) != null; i++)
        {
            size = token.size();
            if(size == 0)
            {
                // A size of 0 means the token was never opened; WavLoader.open reads the data size
                // into its state.
                loader.open(token);
                size = token.size();
            }
            // pad each token to a multiple of 256 bytes
            int rest = size / 256;
            // Example: size 1000 gives rest 3. Since 768 is not 1000, rest becomes 4 and padding
            // is 1024 - 1000 = 24.
            if(rest * 256 == size)
            {
                padding[i] = 0;
            } else
            {
                rest++;
                padding[i] = rest * 256 - size;
            }
            totalSize += size + padding[i];
        }

        // Example: totalSize 1024 gives riffSize 1024 + 60 - 8 = 1076.
        int riffSize = totalSize + 60 - 8;
        // sample count: 505 samples per 256-byte block
        int fact = totalSize / 256 * 505;
        size = riffSize;
        // Written little-endian into header[4..7]: 1076 is 0x434, giving 0x34, 0x04, 0, 0.
        for(int i = 4; i < 8; i++)
        {
            header[i] = size & 0xff;
            size >>= 8;
        }

        size = totalSize;
        for(int i = 56; i < 60; i++)
        {
            header[i] = size & 0xff;
            size >>= 8;
        }

        size = fact;
        for(int i = 48; i < 52; i++)
        {
            header[i] = size & 0xff;
            size >>= 8;
        }

        stream = loader.open(current);
    }

    public final int available()
        throws IOException
    {
        if(headerPos < header.length)
            return header.length - headerPos;
        // Padding owed for the finished token is counted before the next stream's bytes, matching
        // the order in which reads return them.
        if(index > 0 && paddingRead < padding[index - 1])
            return padding[index - 1] - paddingRead;
        if(stream == null)
            return 0;
        else
            return stream.available();
    }

    public final int read()
        throws IOException
    {
        if(headerPos < header.length)
            return header[headerPos++];
        // Padding is emitted before the stream is checked, so the last token's padding still comes
        // out after its stream has ended.
        if(index > 0 && paddingRead < padding[index - 1])
        {
            paddingRead++;
            return 0;
        }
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
        // Only a stream that is not kept for later rewinds is closed.
        if(stream != null && current != null && current.state <= 0)
            stream.close();
        // index may reach tokens.length here. current then becomes null while
        // padding[tokens.length - 1] is still served.
        if(index < tokens.length)
        {
            index++;
            paddingRead = 0;
            if(current != null)
                loader.rewind(current);
            current = index < tokens.length ? tokens[index] : null;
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
        if(headerPos < header.length)
        {
            int headerLen = Math.min(header.length - headerPos, len);
            for(int i = 0; i < headerLen; i++)
                buf[i + off] = (byte)header[headerPos++];

            // The header part returns on its own, so a call that returns header bytes carries no
            // padding or data.
            return headerLen;
        }
        if(index > 0 && paddingRead < padding[index - 1])
        {
            int paddingLen = Math.min(padding[index - 1] - paddingRead, len);
            for(int i = 0; i < paddingLen; i++)
            {
                buf[i + off] = 0;
                paddingRead++;
            }

            total += paddingLen;
        }
        if(total == len)
            return total;
        // Returns -1 only when nothing was copied; padding alone counts as a result.
        if(stream == null)
            return total > 0 ? total : -1;
        int readed = stream.read(buf, off + total, len - total);
        if(readed >= 0)
            total += readed;
        // The end of the current token advances to the next token and fills the rest recursively.
        if(readed < 0)
        {
            nextStream();
            // Continues into the next token's padding and data for the rest of the request.
            readed = read(buf, off + total, len - total);
            if(readed >= 0)
                total += readed;
        }
        return total;
    }

    Token tokens[];
    Token current;
    InputStream stream;
    int index;
    int header[];
    int headerPos;
    int padding[];
    int paddingRead;
    WavLoader loader;
}
