package sv.jp.sys.i18n;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class I18nFactoryTest {

    private static Field field(String name) throws Exception {
        Field f = I18nFactory.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void stringTableFollowsLocale() throws Exception {
        // the locale can be set once per run; keep whatever another test chose
        Object savedLocale = field("locale").get(null);
        Object savedTable = field("stringTable").get(null);
        try {
            field("locale").set(null, null);
            field("stringTable").set(null, null);

            // a platform locale matches by language when the country differs
            Locale fr = I18nFactory.findLocale(Locale.parse("fr-CA"));
            assertEquals("fr-FR", fr.toString());
            // unknown or unset platform locale: no match, the caller takes getLocales()[0]
            assertNull(I18nFactory.findLocale(Locale.parse("xx-YY")));
            assertNull(I18nFactory.findLocale(Locale.parse(null)));
            assertEquals(8, I18nFactory.getLocales().length);
            assertEquals("de-DE", I18nFactory.getLocales()[0].toString());

            I18nFactory.setLocale(fr);
            LocalizedStrings strings = I18nFactory.getStringTable();
            assertEquals("sv.jp.res.fr.StringTable", strings.getClass().getName());
            assertEquals("Navigation GPS", strings.getStringById((short) 0));
            assertEquals("sv.jp.res", I18nFactory.getBundleBase());
        } finally {
            field("locale").set(null, savedLocale);
            field("stringTable").set(null, savedTable);
        }
    }

    @Test(expected = RuntimeException.class)
    public void unsupportedLocaleIsRefused() throws Exception {
        Object savedLocale = field("locale").get(null);
        try {
            field("locale").set(null, null);
            I18nFactory.setLocale(new Locale("xx", "YY"));
        } finally {
            field("locale").set(null, savedLocale);
        }
    }
}
