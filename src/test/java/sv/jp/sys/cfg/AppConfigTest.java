package sv.jp.sys.cfg;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import sv.jp.sys.xml.XmlElement;
import sv.jp.sys.xml.XmlParseException;

public class AppConfigTest {

    // getChild only: getSection detaches sections that other code reads later in the same JVM.
    @Test
    public void readsSectionsFromConfigXml() {
        AppConfig config = AppConfig.getInstance();
        assertTrue(config.isLoaded());

        ConfigNode hw = config.getChild("HW");
        assertArrayEquals(new String[] { "sv.jp.hw.siemens.Siemens", "sv.jp.hw.siemens.Wolf" },
                hw.getStringArray("PossibleHWClasses", "ClassName"));
        // leaf elements are read through attributes, never as sections
        assertNull(hw.getChild("HWClass"));

        assertEquals("ui.impl.std.UILook", config.getChild("UIFWK").getString("LOOK", "class", null));
        assertEquals(60, config.getChild("MAPMATCHER").getInt("MM_MAX_SIMULATED_POS", "value", 0));
        assertTrue(config.getChild("LOCATION").getBoolean("INTERNAL", "activate", false));
        // absent keys give the caller's default
        assertEquals(-7, config.getChild("TRACES").getInt("NOPE", "value", -7));
        assertNull(config.getChild("NOPE"));
    }

    @Test(expected = XmlParseException.class)
    public void malformedXmlIsRefused() throws Exception {
        new XmlElement().parse(new DataInputStream(new ByteArrayInputStream("<A><B x=\"1\"></A>".getBytes("UTF-8"))));
    }
}
