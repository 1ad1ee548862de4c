/*
 * Starts a JDK HttpServer on loopback whose /lesson handler answers "lesson " followed by the
 * query string, then points the REQUEST artifact at it. The artifact's receiver writes the status
 * code and, on success, the body into a shared reference when the request finishes. The test idles
 * the Robolectric main looper every 20 ms until that reference is set or 10 s pass, and expects
 * "200:lesson id=7". The server is stopped in finally, so it is shut down even when the assertion
 * fails.
 */
package com.alibaba.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestArtifactTest {

    @Test
    public void fetchesFromALoopbackServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress; a backlog
        // of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lesson", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // getQuery gives the decoded query, so "/lesson?id=7" yields the body "lesson
                // id=7".
                byte[] body = ("lesson " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
                // The body's length is sent as the content length, so the response has a fixed
                // length and closing the stream ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        try {
            Doraemon.init(RuntimeEnvironment.getApplication());
            // An AtomicReference makes the receiver's write visible to the waiting test thread,
            // and it stays null until the request finishes.
            final AtomicReference<String> result = new AtomicReference<String>();
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            request.setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/lesson?id=7");
            request.setCacheable(false);
            request.setResponseReceiver(new ResponseReceiver() {
                @Override
                public void onRequestStarted(Request request) {
                }

                @Override
                public void onProgressChange(Request request, long totalSize, long downloadSize) {
                }

                @Override
                public void onRequestFinsh(Request request, Response response) {
                    // The status is always recorded; a failed request or an empty body leaves only
                    // the status and a colon, which the final equals check would show.
                    String text = response.getStatusCode() + ":";
                    if (response.isSuccess() && response.getResponseBody() != null) {
                        text += new String(response.getResponseBody().toBytes());
                    }
                    result.set(text);
                }
            });
            // The request is started only after its URL, cache flag and receiver are set.
            request.start();

            long deadline = System.currentTimeMillis() + 10000;
            while (result.get() == null && System.currentTimeMillis() < deadline) {
                // Idling runs whatever has been posted to the main looper, such as the finish
                // callback.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("200:lesson id=7", result.get());
        } finally {
            // A delay of 0 stops the server at once.
            server.stop(0);
        }
    }
}
