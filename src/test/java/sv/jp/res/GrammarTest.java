package sv.jp.res;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import sv.jp.nav.gdc.vce.RouteGuidanceEncoder;
import sv.jp.nav.gdc.vce.ShortCommandWriter;
import sv.jp.sys.io.Token;

public class GrammarTest {

    private static Vector clips(ShortCommandWriter grammar, short[] commands) {
        Vector names = new Vector();
        for (int i = 0; commands[i] != -1; i++) {
            Token t = grammar.openChannel(commands[i]);
            names.addElement(t == null ? String.valueOf(commands[i]) : t.toString());
        }
        return names;
    }

    @Test
    public void grammarTurnsCommandIntoClipTokens() throws Exception {
        ShortCommandWriter de = (ShortCommandWriter) Class.forName("sv.jp.res.de.Grammar").newInstance();
        RouteGuidanceEncoder encoder = new RouteGuidanceEncoder();
        // "destination reached": template isiehabe, <zone>, pause 2053 (no clip), ferreich
        encoder.mode = 13;
        encoder.zone = 1;
        Vector names = clips(de, encoder.buildCommands(de, (short) 0));
        assertEquals("[/de/isiehabe, /de/mziel, 2053, /de/ferreich]", names.toString());

        // every grammar VoicePlayer can load by name is a ShortCommandWriter with its own clips
        String[] langs = { "de", "es", "fr", "nl", "pt", "tr" };
        for (int i = 0; i < langs.length; i++) {
            ShortCommandWriter g = (ShortCommandWriter) Class.forName("sv.jp.res." + langs[i] + ".Grammar").newInstance();
            assertTrue(g.openChannel((short) 2055).toString().startsWith("/" + langs[i] + "/"));
        }
    }

    @Test
    public void turkishDistanceFormsNameTheirOwnNumbers() throws Exception {
        ShortCommandWriter tr = (ShortCommandWriter) Class.forName("sv.jp.res.tr.Grammar").newInstance();
        short[] out = new short[3];
        // first kind, variant set 0: index 30 is 16 km, index 38 is 60 km
        tr.writeDetail((short) 0, (short) 30, (short) 1, out, 0);
        assertEquals("/tr/nr16u", tr.openChannel(out[0]).toString());
        tr.writeDetail((short) 0, (short) 38, (short) 1, out, 0);
        assertEquals("/tr/nr60u", tr.openChannel(out[0]).toString());
        // second kind: 8 km
        tr.writeDetail((short) 2, (short) 22, (short) 1, out, 0);
        assertEquals("/tr/nr8u", tr.openChannel(out[0]).toString());
    }
}
