/*
 * Tests SuperDataMan's preferences and its handle method against a JDK HttpServer on a free
 * loopback port, started before each test and stopped after it. The listener stores either the
 * converted reply or the error, along with the thread it ran on. Tests wait for either result with
 * Await, which also runs the main looper that the replies are posted to.
 */
package com.tormevex.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tormevex.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@RunWith(RobolectricTestRunner.class)
public class SuperDataManTest {

    private HttpServer server;
    private String base;
    private final SuperDataMan man = new SuperDataMan();

    /** What the listener heard, and on which thread. */
    private Object completed;
    private String failed;
    private Thread thread;

    private final HttpModuleHandleListener listener = new HttpModuleHandleListener() {
        @Override
        public void onComplete(Object req, Object res) {
            completed = res;
            thread = Thread.currentThread();
        }

        @Override
        public void onFail(Object req, String error) {
            failed = error;
            thread = Thread.currentThread();
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes the posted form; /missing answers 500
        server.createContext("/echo", exchange -> {
            // Decodes the URL-encoded form before echoing it, so a pair k=书 comes back readable
            // and the converter can match it.
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/missing", exchange -> {
            // Status 500 with -1 as the length means no body is sent.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void prefsReadBackUnderTheirName() {
        SuperDataMan.savePref("k_str", "值");
        SuperDataMan.savePref("k_int", 7);
        assertEquals("值", SuperDataMan.getPref("k_str", ""));
        assertEquals(7, SuperDataMan.getPref("k_int", 0));
        assertEquals("none", SuperDataMan.getPref("other", "none"));
        // A name that was never saved returns the default.
        assertEquals(-1, SuperDataMan.getPref("k_str_int", -1));
    }

    @Test
    public void handleHandsTheConvertedReplyToTheListenerOnTheMainThread() {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("k", "书"));
        // The converter turns an echo holding the pair into its length and anything else into
        // null, which would surface as a failure.
        man.handle(base + "/echo?h=x", form, listener, res -> res.contains("k=书") ? res.length() : null);
        Await.until(() -> completed != null || failed != null);
        assertNull(failed);
        // The listener ran on the main looper's thread, not on the request thread.
        assertSame(Looper.getMainLooper().getThread(), thread);
        assertEquals(true, (Integer) completed > 0);
    }

    @Test
    public void handleReportsAFailedRequestAndANullConversion() {
        // A 500 reply goes to onFail and never to onComplete.
        man.handle(base + "/missing", new Object(), listener, res -> res);
        Await.until(() -> failed != null);
        assertNull(completed);

        // Cleared so the second wait sees only the second failure.
        failed = null;
        // The request succeeds but the converter returns null, and that too reaches onFail.
        man.handle(base + "/echo", new Object(), listener, res -> null);
        Await.until(() -> failed != null);
        assertNull(completed);
        assertSame(Looper.getMainLooper().getThread(), thread);
    }
}
