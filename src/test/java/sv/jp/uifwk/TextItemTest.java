package sv.jp.uifwk;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;

public class TextItemTest {

    @BeforeClass
    public static void runtime() {
        MidpRuntime.init();
    }

    @Test
    public void autoSizedItemMeasuresTheHintItShowsForEmptyText() {
        Font font = Font.getDefaultFont();
        TextItem item = new TextItem();
        item.setFont(0, font);
        item.getWidth();
        item.setHint("<optional>");
        assertEquals(font.stringWidth("<optional>"), item.getWidth());
        item.setText("ab");
        assertEquals(font.stringWidth("ab"), item.getWidth());
    }
}
