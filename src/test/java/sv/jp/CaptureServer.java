package sv.jp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: a local HTTP server standing in for the route server. It keeps the body of the last
 * request and answers every request with the reply set.
 */
public final class CaptureServer {

    /** The last request's body (ISO-8859-1). */
    public volatile String request;
    /** What every request gets back. */
    public volatile byte[] reply;
    private final HttpServer server;

    public CaptureServer(byte[] reply) throws IOException {
        this.reply = reply;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;) {
                    body.write(b, 0, n);
                }
                request = new String(body.toByteArray(), "ISO-8859-1");
                byte[] answer = CaptureServer.this.reply;
                ex.sendResponseHeaders(200, answer.length);
                OutputStream out = ex.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** The route-server URL on this server. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/route/server";
    }

    public void stop() {
        server.stop(0);
    }
}
