/*
 * Drives init and game-address requests through the event bus against three local servers in turn,
 * all on the same port. The full backend comes first, then a server that answers with a forged
 * sign, then one that fails every request. The test checks the success codes and address, the code
 * for a bad sign, and that a failed address request is retried only after 3 s of main-looper time.
 * Each server is stopped in a finally block before the next one binds the port.
 */
package com.brirator.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.a.b.init.InitAddressRequest;
import com.brirator.core.a.b.init.InitAddressResponse;
import com.brirator.core.a.b.init.InitRequest;
import com.brirator.core.a.b.init.InitResponse;
import com.brirator.core.event.EventManager;
import com.brirator.task.order.GameAddressInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {

    @Test
    public void initAndPackageInfoAgainstTheBackendAndAWrongSign() throws Exception {
        Received received = new Received(Duration.ZERO);
        BackendServer backend = TestSupport.startBackend();
        try {
            EventManager.postEvent(new InitRequest.Builder().build());
            // Each post is followed by a take of its reply class, so replies are read one request
            // at a time.
            assertEquals(200, received.take(InitResponse.class).getRes().getCode());

            EventManager.postEvent(new InitAddressRequest.Builder().build());
            InitAddressResponse<?> address = received.take(InitAddressResponse.class);
            assertEquals(200, address.getRes().getCode());
            assertEquals("http://127.0.0.1:18080/h5/index.html", ((GameAddressInfo) address.getData()).getGameAddress());
        } finally {
            backend.stop();
        }

        // A server that answers 200 with a sign made without the key.
        HttpServer forger = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.PORT), 0);
        // Stopping the backend above frees the port this server binds.
        forger.createContext("/", exchange -> {
            // A current timestamp and well-formed JSON leave the fixed sign as the part the client
            // can reject.
            String json = "{\"res\":{\"code\":200,\"msg\":\"ok\"},\"timestamp\":" + System.currentTimeMillis()
                    + ",\"sign\":\"0123456789abcdef0123456789abcdef\"}";
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Gzip then Base64, the encoding the client decodes, so the body gets as far as the
            // sign check.
            byte[] body = Base64.getEncoder().encode(zipped.toByteArray());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        forger.start();
        try {
            EventManager.postEvent(new InitRequest.Builder().build());
            // 10401 is the code for the bad sign, distinct from the 10400 the init request gets
            // when no server answers.
            assertEquals(10401, received.take(InitResponse.class).getRes().getCode());
        } finally {
            forger.stop(0);
        }

        // A server that fails the package info at once: it is asked again 3 s later, not at once.
        AtomicInteger asked = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.PORT), 0);
        failing.createContext("/", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            EventManager.postEvent(new InitAddressRequest.Builder().build());
            TestSupport.await(() -> asked.get() > 0);
            // 25 steps of 40 ms move the looper and real time on by 1 s in total, under the 3 s
            // delay, so a single request here shows there was no immediate retry.
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                Thread.sleep(40);
            }
            assertEquals(1, asked.get());
            // Moving the looper clock on by 3 s runs the delayed retry, which brings the second
            // request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TestSupport.await(() -> asked.get() == 2);
        } finally {
            failing.stop(0);
        }
    }
}
