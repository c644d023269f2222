/*
 * Serves fixed responses from a local HTTP server and calls the ad-network bridge's wrappers for
 * getResponseCode and disconnect on real HttpURLConnection objects. A successful response code is
 * expected to produce a CreativeInfoManager log entry naming the URL, while other codes are only
 * returned. A callback registered under the connection is expected to run exactly once over two
 * disconnects, even when it throws, and the connection must end up closed.
 */
package com.torsavio.avgchapters;

import static org.junit.Assert.*;

import com.safedk.android.internal.f;
import com.safedk.android.internal.partials.GoogleAdWordsConversionTrackingNetworkBridge;
import com.safedk.android.internal.partials.NetworkBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ConversionTrackingBridgeTest {
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free loopback port, which open reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /ok answers 200 and any other path 404, each with a 64-byte body of the declared
            // length.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, 64);
            exchange.getResponseBody().write(new byte[64]);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpURLConnection open(String path) throws IOException {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Timeouts keep a stalled local server from hanging the test.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    @Test
    public void successCodeIsReturnedAndHandedOnOtherCodesOnlyReturned() throws IOException {
        GameHost.start();
        HttpURLConnection ok = open("/ok");
        assertEquals(200, GoogleAdWordsConversionTrackingNetworkBridge.httpUrlConnectionGetResponseCode(ok));
        // The 200 response adds a log entry carrying the connection's URL.
        assertTrue(GameHost.logs("CreativeInfoManager").get(0).contains("url=" + ok.getURL()));

        HttpURLConnection missing = open("/missing");
        assertEquals(404, GoogleAdWordsConversionTrackingNetworkBridge.httpUrlConnectionGetResponseCode(missing));
        // The 404 adds nothing, so the single entry from /ok remains.
        assertEquals(1, GameHost.logs("CreativeInfoManager").size());
        ok.disconnect();
        missing.disconnect();
    }

    /** Disconnects a tracked connection twice through the bridge. */
    private static void disconnectTracked(HttpURLConnection connection, boolean trackerFails) throws IOException {
        // The body stream is opened first so that a failed read can prove the connection was
        // closed.
        InputStream body = connection.getInputStream();
        // A one-element array lets the anonymous class update the count.
        int[] finished = {0};
        // Puts, under this connection, a callback that counts its calls and throws when
        // trackerFails is set.
        NetworkBridge.a.put(connection, new f() {
            @Override
            public void a() {
                finished[0]++;
                if (trackerFails) throw new IllegalStateException("tracker failed");
            }
        });
        GoogleAdWordsConversionTrackingNetworkBridge.httpUrlConnectionDisconnect(connection);
        GoogleAdWordsConversionTrackingNetworkBridge.httpUrlConnectionDisconnect(connection);
        // The second disconnect must not call the callback again.
        assertEquals(1, finished[0]);
        // Reading after disconnect fails even when the callback threw, so the throw did not stop
        // the disconnect.
        assertThrows(IOException.class, body::read);
    }

    @Test
    public void disconnectFinishesTheTrackerOnceAndAlwaysDisconnects() throws IOException {
        GameHost.start();
        disconnectTracked(open("/ok"), false);
        disconnectTracked(open("/ok"), true);
    }
}
