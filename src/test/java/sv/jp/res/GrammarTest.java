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
}
