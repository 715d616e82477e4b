package sv.jp.nav.gdc.rndr.voice;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.nav.gdc.CodecSetting;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;
import sv.jp.sys.io.Token;

/**
 * Voice: VoicePlayer with the German Grammar builds the clip list for a manoeuvre.
 */
public class VoicePlayerTest {

    @BeforeClass
    public static void german() {
        MidpRuntime.init();
        I18nFactory.setLocale(new Locale("de", "DE"));
    }

    /** The clips queued for playing, up to the null that ends them. */
    private static String clips(VoicePlayer player) throws Exception {
        Field f = VoicePlayer.class.getDeclaredField("clipQueue");
        f.setAccessible(true);
        Token[] queue = (Token[]) f.get(player);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; queue[i] != null; i++) {
            sb.append(i > 0 ? " " : "").append(queue[i]);
        }
        return sb.toString();
    }

    private static String announce(VoicePlayer player, int code, short phase, int metres) throws Exception {
        CodecSetting turn = new CodecSetting();
        turn.configure(code, null, null, true);
        player.playPrompt("Hauptstrasse", turn, true);
        player.applyParam(phase, metres);
        return clips(player);
    }

    @Test
    public void buildsClipsForATurn() throws Exception {
        VoicePlayer player = new VoicePlayer("audio/amr", "PCM");
        int right = 1 | (0x1111 << 4) | (12 << 20);
        int left = 1 | (0x1111 << 4) | (4 << 20);
        // "Nach 300 Metern rechts abbiegen"
        assertEquals("/de/inach /de/md_300 /de/mmetern /de/mrechts /de/fabbiege",
            announce(player, right, (short) 3, 300));
        assertEquals("/de/inach /de/md_300 /de/mmetern /de/mlinks /de/fabbiege",
            announce(player, left, (short) 3, 300));
        // at the manoeuvre: "An der naechsten Strasse rechts abbiegen"
        assertEquals("/de/iander /de/m_naech2 /de/mstrasse /de/mrechts /de/fabbiege",
            announce(player, right, (short) 4, 30));
        // far away: "Strassenverlauf 3 Kilometer folgen"
        assertEquals("/de/istrverl /de/md_3 /de/mkilomt2 /de/ffolgen",
            announce(player, right, (short) 1, 3000));
        // end of route: "Sie haben das Ziel erreicht"; later prompts are not taken
        assertEquals("/de/isiehabe /de/mziel /de/ferreich", announce(player, -2, (short) 4, 30));
        assertEquals("/de/isiehabe /de/mziel /de/ferreich", announce(player, left, (short) 3, 300));
    }

    @Test
    public void longQueueKeepsTheClipListInBounds() throws Exception {
        VoicePlayer player = new VoicePlayer("audio/amr", "PCM");
        int right = 1 | (0x1111 << 4) | (12 << 20);
        // 99 queued: 33 wait clips, more than the 31 a build holds
        player.setQueueSize(99);
        String clips = announce(player, right, (short) 3, 300);
        // the wait clips come first and the list stops at 31
        assertEquals(31, clips.split(" ").length);
        assertEquals("/de/300msp", clips.substring(0, clips.indexOf(' ')));
    }
}
