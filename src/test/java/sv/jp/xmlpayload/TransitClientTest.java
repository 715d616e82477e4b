/*
 * Runs TransitClient against a CaptureServer: before each call the test sets the bytes the server
 * answers with in reply, and afterwards it checks the XML the client sent in request. A
 * ServerListener collects the parsed address candidates and every level change. The calls must run
 * in order: the r=1 search yields the session id S42, which the r=2 route request has to send
 * back, and the last request reuses the same client to see a cut-off reply end with an error
 * level.
 */
package sv.jp.xmlpayload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sv.jp.CaptureServer;
import sv.jp.MidpRuntime;
import sv.jp.NavDataOpen;
import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.server.ServerListener;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/**
 * TransitClient against a local HTTP server standing in for the route server: r=1 address search
 * (request XML, reply parsed into candidates), then r=2 route request whose deflated section
 * reaches NavData.
 */
public class TransitClientTest {

    private static CaptureServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        MidpRuntime.init();
        // Sets a locale only when none is set yet, so a locale chosen earlier in the same JVM is
        // kept.
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("en", "GB"));
        }
        server = new CaptureServer(null);
        // the stored ip url overrides config.xml's urlip
        new ServerSettings().setIpUrl(server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Location2 address() {
        Address a = new Address();
        a.setPart(8, "DE");
        a.setPart(3, "10117");
        a.setPart(4, "Berlin");
        a.setPart(2, "Unter den Linden");
        a.setPart(9, "77");
        return new Location2(a);
    }

    @Test
    public void searchAndRouteDownload() throws Exception {
        final List candidates = new ArrayList();
        final List levels = new ArrayList();
        TransitClient client = new TransitClient();
        client.addListener(new ServerListener() {
            public void onStateChanged2(int state) {
            }

            public void onLevelChanged(int level) {
                levels.add(new Integer(level));
            }

            public void onRoutesLoaded(Location2[] locations, int count) {
                for (int i = 0; i < count; i++) {
                    Location2 l = locations[i];
                    // Each candidate becomes latitude, longitude, then address parts 8, 3, 4 and
                    // 2, the same parts address() fills, and the assertions below read them back
                    // by these indexes.
                    candidates.add(new Object[] { new Double(l.getCoordinates().getLatitude()),
                            new Double(l.getCoordinates().getLongitude()), l.getAddress().getPart(8),
                            l.getAddress().getPart(3), l.getAddress().getPart(4), l.getAddress().getPart(2) });
                }
            }

            public void onMessage(String callee, String caller, String message) {
            }

            public void onSpeedLimit(int state) {
            }

            public void onTimeUpdate(long distance, long seconds) {
            }
        });

        // r=1: address search; 299 bytes, so that the header's end falls on the last byte of the
        // client's first 300-byte buffer
        StringBuffer reply = new StringBuffer("<res r=\"1\"><u s=\"S42\" t=\"0\"/><d s=\"0\">"
                + "<t i=\"1\" x=\"1338800\" y=\"5251700\" l=\"49\" z=\"10117\" c=\"Berlin\" s=\"Unter den Linden 77\"/>"
                + "<t i=\"2\" x=\"1339100\" y=\"5251800\" l=\"49\" z=\"10117\" c=\"Berlin\" s=\"Unter den Linden\"/>"
                + "</d>");
        // Pads with spaces to 293 characters, so appending the 6 characters of "</res>" gives
        // exactly 299.
        while (reply.length() < 299 - "</res>".length()) {
            reply.append(' ');
        }
        server.reply = reply.append("</res>").toString().getBytes("ISO-8859-1");
        Location2 here = new Location2(new Coordinates(52.52, 13.40, 0f));
        client.sendDualRequest(here, address());

        String xml = server.request;
        assertTrue(xml, xml.startsWith("<req r=\"1\">\n<s "));
        assertTrue(xml, xml.indexOf("\n<u ") > 0);
        // The current position 52.52, 13.40 is sent as longitude then latitude times 100000:
        // 1340000, 5252000.
        assertTrue(xml, xml.indexOf("<d>\n<p s=\"0\">1340000,5252000,367,") > 0);
        assertTrue(xml, xml.indexOf("<t t=\"1\" l=\"49\" z=\"10117\" c=\"Berlin\" mx=\"10\" s=\"Unter den Linden 77\" />") > 0);
        assertTrue(xml, xml.endsWith("</d>\n</req>"));

        assertEquals(2, candidates.size());
        Object[] first = (Object[]) candidates.get(0);
        // The reply's x=1338800 and y=5251700 come back divided by 100000, as latitude 52.517 and
        // longitude 13.388.
        assertEquals(52.517, ((Double) first[0]).doubleValue(), 1e-9);
        assertEquals(13.388, ((Double) first[1]).doubleValue(), 1e-9);
        // The reply's t element names no country, so "DE" here comes from the searched address,
        // not from the server.
        assertEquals("DE", first[2]);
        assertEquals("10117", first[3]);
        assertEquals("Berlin", first[4]);
        assertEquals("Unter den Linden 77", first[5]);
        assertEquals("S42", client.getSessionId());

        // r=2: route data for the picked candidate, one deflated section after the header
        byte[] section = { 0x08, 0x00, 0x00, 0x00, 0x00, 0x00 }; // NavData chunk header with no blocks
        Deflater deflater = new Deflater();
        deflater.setInput(section);
        deflater.finish();
        byte[] packed = new byte[100];
        int packedLength = deflater.deflate(packed);
        ByteArrayOutputStream route = new ByteArrayOutputStream();
        // e is packedLength - 1 because the compressed range is inclusive, and u is the 6 inflated
        // bytes; the binary data starts right after the CRLF that ends the XML header.
        route.write(("<res r=\"2\"><u s=\"S42\"/><d s=\"0\"><s i=\"0\" t=\"T\" s=\"0\" e=\"" + (packedLength - 1)
                + "\" u=\"" + section.length + "\"/></d></res>\r\n").getBytes("ISO-8859-1"));
        route.write(packed, 0, packedLength);
        server.reply = route.toByteArray();

        NavDataOpen opened = new NavDataOpen();
        try {
            client.sendLocationRequest(new Location2(new Coordinates(52.517, 13.388, 0f)));
            // The route request must carry the session id taken from the r=1 reply.
            assertTrue(server.request, server.request.startsWith("<req r=\"2\">\n<u s=\"S42\" />"));
            assertTrue("section did not reach NavData", opened.await(10));
        } finally {
            opened.close();
        }

        // a reply that ends inside its header is an error, not an endless read
        server.reply = "<res r=\"2\"><u s=\"S42\"/><d s=\"0\">".getBytes("ISO-8859-1");
        final TransitClient sameClient = client;
        // The request runs on its own daemon thread, joined for at most 10000 ms, so a read that
        // never returns fails the assertion below instead of hanging the test run.
        Thread request = new Thread() {
            public void run() {
                sameClient.sendLocationRequest(new Location2(new Coordinates(52.517, 13.388, 0f)));
            }
        };
        request.setDaemon(true);
        request.start();
        request.join(10000);
        assertFalse("the read did not end", request.isAlive());
        // The cut-off reply must reach the listener as level -3.
        assertTrue(levels.toString(), levels.contains(new Integer(-3)));
    }
}
