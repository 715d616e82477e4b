/*
 * Fetches every listed panel, group and item id from the LookFactory singleton and paints each
 * onto a fresh 240x320 offscreen image, so a missing value shows up as an exception; the remaining
 * kinds are built or looked up once, a few numeric lookups are checked against the device, and
 * unknown ids of the three main kinds must raise IllegalArgumentException.
 */
package ui.impl.std;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;
import sv.jp.uifwk.Item;
import sv.jp.uifwk.cfg.LookFactory;

/**
 * Every id the sxg75 table registers builds and paints through the real look, so a value that
 * landed under the wrong name (a null array, a missing colour or font) shows up here; an id the
 * table does not know is refused.
 */
public class LookTableTest {

    private static LookFactory look;

    @BeforeClass
    public static void initLook() {
        MidpRuntime.init();
        look = LookFactory.getInstance();
        I18nFactory.setLocale(new Locale("en", "GB")); // InputField's popup texts
    }

    private static void paint(Item item) {
        // Image.createImage(width, height) gives a mutable image, the only kind whose getGraphics
        // works, so each item paints on a blank 240x320 surface of its own.
        Graphics g = Image.createImage(240, 320).getGraphics();
        item.paint(g);
    }

    @Test
    public void everyRegisteredIdBuildsAndPaints() {
        // These lists must match the ids the table registers; an id listed here but not registered
        // fails through the same IllegalArgumentException that unknownIdsAreRefused expects.
        String[] panels = { "list1", "list2", "popSList", "popMList", "tabList1", "tabList2", "startPan",
            "panDownload", "panMutePop", "panVolPop", "panGdnceArrow", "panGdnceMap", "panLicense",
            "panSWVersion", "panSplash", "panCurrentPos", "scrollerPopM", "scrollerPopS" };
        for (int i = 0; i < panels.length; i++) {
            paint(look.getPanel(panels[i]));
        }
        String[] groups = { "stdTopBar", "popTopBar", "txt", "txt1_2", "txt1_3", "txtAddress", "txt2",
            "icotxt", "icotxt2", "routeList", "startItemTop", "startItemBot", "startTopBar", "lkf" };
        for (int i = 0; i < groups.length; i++) {
            paint(look.getGroup(groups[i]));
        }
        String[] items = { "txtDownload", "txtMutePop", "txtVolPop", "txtGdnceArrowTopBar",
            "txtGdnceArrowDTJ", "txtGdnceArrowDTJUnit", "txtGdnceArrowCurrentSt", "txtGdnceArrowRTD",
            "txtGdnceArrowRTT", "txtGdnceMapTopBar", "txtGdnceMapCurrentSt", "txtGdnceMapScale",
            "txtGdnceMapScaleUnit", "txtGdnceMapDTJ", "txtGdnceMapDTJUnit", "txtGdnceMapRTD",
            "txtGdnceMapRTT", "txtPopMsg", "txtSaveFav", "txtLicenseMsg", "txtSWVersion",
            "txtSplashTitle", "txtSplashWarning", "txtMultiline", "animAntenna", "animWaiting", "mute",
            "statusPopM", "stdBack", "popSBack", "popMBack", "dwnBack", "GPSBox", "compassBox",
            "drawScale", "gaugeMutePop", "gaugeVolPop", "gaugeDownload", "gaugeGdnceDownload", "compass" };
        for (int i = 0; i < items.length; i++) {
            paint(look.getItem(items[i]));
        }
        paint(look.getTab("stdMenuBar"));
        paint(look.getItemHolder("stdTab"));
        // The menu manager and the two input handlers are not painted, only checked to be
        // non-null.
        assertNotNull(look.getSpecialItem("stdMenuMgr"));
        assertNotNull(look.getInputHandler("listInput"));
        assertNotNull(look.getInputHandler("twinScrollInput"));

        // the 240x320 device: screen size and the popup frame sizes
        assertEquals(240, look.getFrameCount());
        assertEquals(320, look.getPanelCount());
        assertEquals(240, look.getColorIndex("popS"));
        assertEquals(224, look.getFrameIndex("popS"));
        assertEquals(285, look.getFrameIndex("popM"));
    }

    @Test
    public void unknownIdsAreRefused() {
        try {
            look.getItem("noSuchItem");
            // fail() throws AssertionError, which this catch does not take, so a getter that
            // returns for an unknown id fails the test.
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            look.getPanel("noSuchPanel");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            look.getGroup("noSuchGroup");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
