package sv.jp.xmlpayload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import sv.jp.MidpRuntime;
import sv.jp.location.Address;
import sv.jp.location.Coordinates;
import sv.jp.location.Location2;
import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;
import sv.jp.server.ServerListener;
import sv.jp.sys.i18n.I18nFactory;
import sv.jp.sys.i18n.Locale;

/**
 * TransitClient against a local HTTP server standing in for the route server: r=1 address search
 * (request XML, reply parsed into candidates), then r=2 route request whose deflated section
 * reaches NavData.
 */
public class TransitClientTest {

    private static HttpServer server;
    private static volatile String request;
    private static volatile byte[] reply;

    @BeforeClass
    public static void startServer() throws Exception {
        MidpRuntime.init();
        if (I18nFactory.getLocale() == null) {
            I18nFactory.setLocale(new Locale("en", "GB"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;) {
                    body.write(b, 0, n);
                }
                request = new String(body.toByteArray(), "ISO-8859-1");
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        // the stored ip url overrides config.xml's urlip
        new ServerSettings().setIpUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/route/server");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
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
        TransitClient client = new TransitClient();
        client.addListener(new ServerListener() {
            public void onStateChanged2(int state) {
            }

            public void onLevelChanged(int level) {
            }

            public void onRoutesLoaded(Location2[] locations, int count) {
                for (int i = 0; i < count; i++) {
                    Location2 l = locations[i];
                    candidates.add(new Object[] { new Double(l.getCoordinates().getLatitude()),
                            new Double(l.getCoordinates().getLongitude()), l.getAddress().getPart(8),
                            l.getAddress().getPart(3), l.getAddress().getPart(4), l.getAddress().getPart(2) });
                }
            }

            public void onMessage(String callee, String caller, String message) {
            }

            public void onSpeedLimit(int state) {
            }

            public void onTimeUpdate(long eta, long traveltime) {
            }
        });

        // r=1: address search
        reply = ("<res r=\"1\"><u s=\"S42\" t=\"0\"/><d s=\"0\">"
                + "<t i=\"1\" x=\"1338800\" y=\"5251700\" l=\"49\" z=\"10117\" c=\"Berlin\" s=\"Unter den Linden 77\"/>"
                + "<t i=\"2\" x=\"1339100\" y=\"5251800\" l=\"49\" z=\"10117\" c=\"Berlin\" s=\"Unter den Linden\"/>"
                + "</d></res>").getBytes("ISO-8859-1");
        Location2 here = new Location2(new Coordinates(52.52, 13.40, 0f));
        client.sendDualRequest(here, address());

        String xml = request;
        assertTrue(xml, xml.startsWith("<req r=\"1\">\n<s "));
        assertTrue(xml, xml.indexOf("\n<u ") > 0);
        assertTrue(xml, xml.indexOf("<d>\n<p s=\"0\">1340000,5252000,367,") > 0);
        assertTrue(xml, xml.indexOf("<t t=\"1\" l=\"49\" z=\"10117\" c=\"Berlin\" mx=\"10\" s=\"Unter den Linden 77\" />") > 0);
        assertTrue(xml, xml.endsWith("</d>\n</req>"));

        assertEquals(2, candidates.size());
        Object[] first = (Object[]) candidates.get(0);
        assertEquals(52.517, ((Double) first[0]).doubleValue(), 1e-9);
        assertEquals(13.388, ((Double) first[1]).doubleValue(), 1e-9);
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
        route.write(("<res r=\"2\"><u s=\"S42\"/><d s=\"0\"><s i=\"0\" t=\"T\" s=\"0\" e=\"" + (packedLength - 1)
                + "\" u=\"" + section.length + "\"/></d></res>\r\n").getBytes("ISO-8859-1"));
        route.write(packed, 0, packedLength);
        reply = route.toByteArray();

        final CountDownLatch opened = new CountDownLatch(1);
        DatabaseListener db = new DatabaseListener() {
            public void onOpen() {
                opened.countDown();
            }

            public void onReset() {
            }

            public void onClose() {
            }

            public void onUpdate() {
            }
        };
        DatabaseHolder.getInstance().addListener(db);
        try {
            client.sendLocationRequest(new Location2(new Coordinates(52.517, 13.388, 0f)));
            assertTrue(request, request.startsWith("<req r=\"2\">\n<u s=\"S42\" />"));
            assertTrue("section did not reach NavData", opened.await(10, TimeUnit.SECONDS));
        } finally {
            DatabaseHolder.getInstance().removeListener(db);
        }
    }
}
