package sv.jp.sys.prs;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;

public class PrefStoreTest {

    @BeforeClass
    public static void runtime() {
        MidpRuntime.init();
    }

    @Test
    public void prefsPersistAcrossReopen() throws Exception {
        int[] types = { 0, 1 };
        for (int i = 0; i < types.length; i++) {
            String name = "test.prefs" + types[i];
            PrefStore store = PrefFactory.getInstance().open(name, types[i]);
            store.setString("city", "Köln");
            store.setInt("count", 42);
            store.setBoolean("demo", true);
            store.setDouble("scale", 0.25);
            store.save();

            PrefStore again = PrefFactory.getInstance().open(name, types[i]);
            assertEquals("Köln", again.getString("city", null));
            assertEquals(42, again.getInt("count", 0));
            assertTrue(again.getBoolean("demo", false));
            assertEquals(0.25, again.getDouble("scale", 0), 0.0);
            assertEquals("x", again.getString("missing", "x"));
        }
    }
}
