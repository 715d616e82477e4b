/*
 * Drives GuidanceEngine with positions along a three-link route loaded into NavData and records
 * what it sends to a sink and a listener. The first test walks the route to the destination. It
 * checks the turn prompt, the distance phases, the route list rows and the final state, and that a
 * second prepare starts guidance again. The second test leaves the route with null links and
 * rejoins it. The sink turns each call into a string in one log, so a whole sequence is compared
 * with a single assert.
 */
package sv.jp.nav.gdc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.MidpRuntime;
import sv.jp.nav.RouteFixture;
import sv.jp.nav.db.impl.NavData;
import sv.jp.nav.fndt.geo.GeoPoint;
import sv.jp.nav.gdc.CodecSetting;
import sv.jp.nav.gdc.GuidanceListener;
import sv.jp.nav.gdc.GuidanceSinkParams;
import sv.jp.nav.gdc.guide.GuidanceInfo;
import sv.jp.nav.gdc.guide.RouteListListener;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/**
 * Guidance: the engine follows positions along a loaded route, announces the next manoeuvre and
 * its distance to a sink, and reports the end of the route.
 */
public class GuidanceEngineTest {

    /** 1 | code 0x1111 << 4 | bits 12 << 20: a right turn (mode 1, kind 2). */
    private static final int RIGHT = 1 | (0x1111 << 4) | (12 << 20);

    /**
     * Runs once before the tests; the locale is set only when none is set, so an existing one is
     * kept.
     */
    @BeforeClass
    public static void runtime() {
        // prepare() adds the voice player, which loads the German grammar
        MidpRuntime.init();
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("de", "DE"));
        }
    }

    /** Records prompts as "prompt raw primary-index" and phases as "phase p distance". */
    static final class Sink implements GuidanceSinkParams {
        /**
         * One entry per playPrompt or applyParam call, in call order; it is never cleared.
         */
        final Vector log = new Vector();
        /**
         * CodecSetting of the latest prompt, used to check its primary and secondary links.
         */
        CodecSetting last;

        public void playPrompt(String name, CodecSetting codec, boolean queue) {
            last = codec;
            log.addElement("prompt " + codec.getRawCode() + " " + name);
        }
        public void applyParam(short id, int value) {
            // Rounds the distance to the nearest 10: 796 gives 801 / 10 * 10 = 800, and 44 gives
            // 49 / 10 * 10 = 40.
            log.addElement("phase " + id + " " + (value + 5) / 10 * 10);
        }
        public void setParam(short id, int value) { }
        public void playPromptWithAlt(String a, CodecSetting b, boolean c, String d, CodecSetting e) { }
        public void reset() { }
        public void setSpeed(double speed) { }
        public void setPosition(double lon, double lat) { }
        public void setMode(int mode) { }
        public boolean isReady() { return true; }
        public void flush() { }
        public void shutdown() { }
        public int getParam(short id, int fallback) { return 0; }
        public int getStatus(short id, int fallback) { return 0; }
    }

    /**
     * Keeps the latest progress and message, and counts onGuidance calls in changes.
     */
    static final class Listener implements GuidanceListener, RouteListListener {
        int next, remaining;
        String street;
        int changes;

        public void onProgress(int nextDistance, int remainingDistance, int remainingMinutes) {
            next = nextDistance;
            remaining = remainingDistance;
        }
        public void onMessage(String message) { street = message; }
        public void onRange(int loadedDistance, int remainingMinutes) { }
        public void onGuidance(int type, int level, int code, int tie) { changes++; }
    }

    /** Link 0 and 1 run 400 m north on High Street, turning right at the end of link 1 into Mill Lane, 400 m east to the destination. */
    private static final RouteFixture ROUTE = new RouteFixture()
        .leg(0, 40, "High Street").leg(0, 40, "High Street").cost(1, 0x1111, 12)
        .leg(40, 0, "Mill Lane").destination();

    /**
     * Converts metres along a link to latitude and longitude with the fixture's formula; GeoPoint
     * takes longitude first, so the pair is passed swapped.
     */
    private static void drive(GuidanceEngine engine, NavData nav, int link, int metres) {
        double[] p = ROUTE.along(link, metres);
        double[] ll = RouteFixture.latLon(p[0], p[1]);
        engine.updateLocation(new GeoPoint(ll[1], ll[0], 0f), nav.getLink(link), true, metres, metres, 10f, 0f, true);
    }

    @Test
    public void announcesManoeuvreDistanceAndEndOfRoute() throws Exception {
        NavData nav = ROUTE.load();
        GuidanceEngine engine = new GuidanceEngine();
        Sink sink = new Sink();
        Listener listener = new Listener();
        engine.addSink(sink);
        engine.addListener(listener);
        GuidanceInfo rows = engine.createRouteInfo(listener);
        engine.prepare();

        drive(engine, nav, 0, 0);
        assertEquals(2, engine.getState());
        assertEquals("prompt " + RIGHT + " Mill Lane", sink.log.elementAt(0));
        assertSame(nav.getLink(1), sink.last.getPrimary());
        assertSame(nav.getLink(2), sink.last.getSecondary());
        // At the start of link 0 the turn at the end of link 1 is 400 + 400 = 800 m away.
        assertEquals("phase 1 800", sink.log.elementAt(1));
        assertEquals(800, listener.next, 2);
        // All three 400 m links lie ahead: 1200 m.
        assertEquals(1200, listener.remaining, 2);
        assertEquals("High Street", listener.street);
        // the route list: the turn, then the destination
        assertEquals(2, engine.size());
        // The rows getters read the selected row: first the turn, then, after getIndex, the
        // destination 400 m along Mill Lane.
        rows.valueAt(0);
        assertEquals(RIGHT, rows.getType());
        assertEquals("Mill Lane", rows.getText());
        rows.getIndex();
        assertEquals(-2, rows.getType());
        assertEquals(400, rows.getCount(), 2);

        // At 100 m on link 1 the turn is 300 m away (phase 3); 200 m adds nothing; at 350 m it is
        // 50 m away (phase 4).
        drive(engine, nav, 1, 100);
        drive(engine, nav, 1, 200);
        drive(engine, nav, 1, 350);
        // On link 2 the turn is passed, leaving only the destination row, which is announced 400 m
        // away.
        drive(engine, nav, 2, 0);
        assertEquals(1, engine.size());
        drive(engine, nav, 2, 360);
        assertEquals("[prompt " + RIGHT + " Mill Lane, phase 1 800, phase 3 300, phase 4 50,"
            + " prompt -2 Mill Lane, phase 3 400, phase 4 40]", sink.log.toString());
        // The two changes match the two prompts, the turn and the destination.
        assertEquals(3, engine.getState());
        assertFalse(engine.isGuiding());
        assertEquals(2, listener.changes);

        // after the end nothing more is announced until the next prepare
        drive(engine, nav, 2, 380);
        // The position at 380 m adds nothing, so the log keeps its 7 entries.
        assertEquals(7, sink.log.size());
        // the next route starts on link 0: before its first position, that link's metres and minutes
        nav.setStartLink(nav.getLink(0));
        engine.prepare();
        assertEquals(nav.getLink(0).getRemainingMetres(), engine.getDistance());
        assertEquals(nav.getLink(0).getRemainingMinutes(), engine.getDurationMinutes());
        drive(engine, nav, 0, 0);
        // The log is not cleared, so the new run's first prompt follows the 7 old entries.
        assertEquals("prompt " + RIGHT + " Mill Lane", sink.log.elementAt(7));
        assertTrue(engine.isGuiding());
    }

    @Test
    public void leavingAndRejoiningTheRoute() throws Exception {
        NavData nav = ROUTE.load();
        GuidanceEngine engine = new GuidanceEngine();
        Sink sink = new Sink();
        engine.addSink(sink);
        engine.prepare();
        drive(engine, nav, 0, 0);
        // About 0.01 degrees east of the route start at latitude 51.5, roughly 690 m away from any
        // link.
        GeoPoint somewhere = new GeoPoint(0.02, 51.5, 0f);
        engine.updateLocation(somewhere, null, true, 0, 0, 10f, 0f, true);
        // A second off-route position adds no entry, so -4 appears once.
        engine.updateLocation(somewhere, null, true, 0, 0, 10f, 0f, true);
        // Back on link 0 at 100 m, the turn is announced again at 800 - 100 = 700 m.
        drive(engine, nav, 0, 100);
        // -4 once when leaving, -1 and the current manoeuvre again when back
        assertEquals("[prompt " + RIGHT + " Mill Lane, phase 1 800, prompt -4 null, prompt -1 null,"
            + " prompt " + RIGHT + " Mill Lane, phase 1 700]", sink.log.toString());
    }
}
