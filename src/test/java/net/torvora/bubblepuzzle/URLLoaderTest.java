/*
 * Runs a local HTTP server and points the app's GET and POST loader calls at it, checking the body
 * written to the stream and the success and status entries in the result map. The server records
 * each request's body and Content-Length, and it answers /level with 200 and a 3000-byte body and
 * every other path with a bare 404.
 */
package net.torvora.bubblepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import host.BubbleLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLLoaderTest {
    // more than one 1024-byte read
    private static final byte[] BIG_BODY = new byte[3000];
    static {
        for (int i = 0; i < BIG_BODY.length; ++i) {
            // Cycles a to z, so byte 27 is 'b' and every byte is ASCII.
            BIG_BODY[i] = (byte) ('a' + i % 26);
        }
    }

    private HttpServer server_;
    private String received_;
    private String receivedLength_;
    private final HashMap<String, String> result_ = new HashMap<String, String>();
    private final ByteArrayOutputStream response_ = new ByteArrayOutputStream();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server_.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received_ = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                receivedLength_ = exchange.getRequestHeaders().getFirst("Content-Length");
                boolean found = exchange.getRequestURI().getPath().equals("/level");
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? BIG_BODY.length : -1);
                if (found) {
                    exchange.getResponseBody().write(BIG_BODY);
                }
                exchange.close();
            }
        });
        server_.start();
        BubbleLauncher.start();
    }

    @After
    public void stopServer() {
        server_.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server_.getAddress().getPort() + path;
    }

    @Test
    public void getPutsTheWholeBodyInTheStream() {
        BubblePuzzle.processURLLoaderRequestJNI(url("/level"), result_, response_);

        // All 3000 bytes must arrive, so a loader reading 1024 bytes at a time needs three reads:
        // 1024, 1024 and 952.
        assertEquals(new String(BIG_BODY), response_.toString());
        assertEquals("true", result_.get("success"));
        assertEquals("200", result_.get("status"));
    }

    @Test
    public void postSendsTheBodyAsUtf8() {
        BubblePuzzle.processURLLoaderPostRequestJNI(url("/level"), "name=玩家 Игрок", result_, response_);

        assertEquals("name=玩家 Игрок", received_);
        // 22 is the UTF-8 length: 5 bytes for name=, 6 for the two Chinese characters, 1 for the
        // space and 10 for the five Cyrillic ones.
        assertEquals("22", receivedLength_);
        assertEquals(BIG_BODY.length, response_.size());
        assertEquals("true", result_.get("success"));
        assertEquals("200", result_.get("status"));
    }

    @Test
    public void notFoundAndNoServerAreNotSuccesses() throws IOException {
        BubblePuzzle.processURLLoaderRequestJNI(url("/missing"), result_, response_);
        assertNull(result_.get("success"));

        int closedPort;
        // Binding and then closing a socket frees a port where nothing listens, so the connection
        // should be refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        BubblePuzzle.processURLLoaderRequestJNI("http://127.0.0.1:" + closedPort + "/level", result_, response_);
        // The map must still be empty after both GET calls: neither the 404 nor the refused
        // connection adds an entry.
        assertEquals(new HashMap<String, String>(), result_);

        BubblePuzzle.processURLLoaderPostRequestJNI(url("/missing"), "score=1", result_, response_);
        // Unlike GET, a failed POST reports success false and the 404 status.
        assertEquals("false", result_.get("success"));
        assertEquals("404", result_.get("status"));
    }
}
