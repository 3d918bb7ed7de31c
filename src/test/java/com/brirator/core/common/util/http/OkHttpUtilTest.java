/*
 * Starts a JDK HttpServer on a free loopback port that logs each request's content type and body,
 * and answers /ok with an encoded reply and any other path with plain text.
 * OkHttpUtil.postJsonData is pointed at it, and the callback records results, failures and whether
 * every callback ran on the main looper. The handler runs on the server's thread while the test
 * reads the same lists.
 */
package com.brirator.core.common.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.brirator.TestSupport;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.CompressUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpUtilTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    /**
     * Incremented by onFailure; the retry test waits for it to rise above zero.
     */
    private int failures;
    /**
     * Starts true and is ANDed with each callback's thread check, so one callback off the main
     * thread makes it false for good.
     */
    private boolean onMainThread = true;

    private final ResponseCallback<Object> callback = new ResponseCallback<Object>() {
        @Override
        public void onResponse(Object result) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            results.add(result);
        }

        @Override
        public void onFailure() {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            failures++;
        }
    };

    @Before
    public void startServer() throws IOException {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Requests are added on the server's thread while the test thread reads the list, so
            // the add is synchronized.
            synchronized (requests) {
                requests.add(exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body);
            }
            // Only /ok returns text from compressAndEncode with true; any other path returns text
            // that decoding cannot read, which is what drives the retry test.
            String reply = exchange.getRequestURI().getPath().equals("/ok")
                    ? CompressUtil.compressAndEncode("{\"code\":200,\"msg\":\"ok\"}", true) : "not an encoded reply";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsCompressedJsonAndHandsTheDecodedReplyToTheMainThread() throws IOException {
        OkHttpUtil.getInstance().postJsonData(url("/ok"), "{\"a\":\"é\"}", callback, PaymentResult.class);
        TestSupport.await(() -> !results.isEmpty());

        // A split limit of 2 keeps any | inside the body intact.
        String[] request = requests.get(0).split("\\|", 2);
        // The compressed body goes out as text/plain, not as JSON.
        assertTrue(request[0].startsWith("text/plain"));
        // Decoding the body that was sent gives back the original JSON, é included, so the round
        // trip keeps non-ASCII text.
        assertEquals("{\"a\":\"é\"}", CompressUtil.decodeAndUnCompress(request[1], true));
        assertEquals(200, ((PaymentResult) results.get(0)).getCode());
        assertTrue(onMainThread);
    }

    @Test
    public void anUnreadableReplyIsRetriedOnceThenFails() {
        OkHttpUtil.getInstance().postJsonData(url("/bad"), "{}", callback, PaymentResult.class);
        TestSupport.await(() -> failures > 0);

        // Two requests for one call: the unreadable reply is retried once, and only the second
        // failure reaches onFailure.
        assertEquals(2, requests.size());
        assertEquals(1, failures);
        assertTrue(results.isEmpty());
        assertTrue(onMainThread);
    }
}
