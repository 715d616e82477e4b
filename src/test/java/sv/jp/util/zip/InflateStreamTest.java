package sv.jp.util.zip;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.zip.Deflater;

import org.junit.Test;

import sv.jp.xmlpayload.ArchiveReader;

public class InflateStreamTest {

    @Test
    public void routeSectionInflates() throws Throwable {
        // about 10 KB inflated: more than ArchiveReader's first 5000-byte buffer, which must grow
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 300; i++) sb.append("<seg id=\"").append(i).append("\" x=\"8.5\" y=\"49.1\"/>");
        byte[] plain = sb.toString().getBytes("UTF-8");
        Deflater deflater = new Deflater();
        deflater.setInput(plain);
        deflater.finish();
        byte[] buf = new byte[plain.length + 64];
        int n = deflater.deflate(buf);
        assertTrue(deflater.finished());

        // header with the compressed range (s..e, inclusive, relative to offset) and inflated size u
        byte[] header = ("<section s=\"0\" e=\"" + (n - 1) + "\" u=\"" + plain.length + "\">").getBytes("UTF-8");
        byte[] payload = new byte[header.length + n];
        System.arraycopy(header, 0, payload, 0, header.length);
        System.arraycopy(buf, 0, payload, header.length, n);

        ArchiveReader reader = new ArchiveReader();
        reader.loadHeader(payload, header.length);
        reader.inflatePage(payload);
        DataInputStream in = reader.openStream();
        byte[] out = new byte[plain.length];
        in.readFully(out);
        assertEquals(sb.toString(), new String(out, "UTF-8"));
        reader.release();
    }

    @Test
    public void corruptSectionFails() throws Exception {
        byte[] payload = "<section s=\"0\" e=\"9\" u=\"100\">\u0001\u0002\u0003\u0004\u0005\u0006\u0007\u0008\u0009\u000b".getBytes("ISO-8859-1");
        ArchiveReader reader = new ArchiveReader();
        reader.loadHeader(payload, payload.length - 10);
        try {
            reader.inflatePage(payload);
            fail("no zlib header, yet inflated");
        } catch (Throwable t) {
            // checkResult's plain Throwable for a nonzero inflater result
            assertEquals(Throwable.class, t.getClass());
        }
    }
}
