/*
 * Checks that an expansion file of the expected size whose zip fails its checksum is deleted and
 * downloaded again before the game starts. The test places a corrupted copy on disk and serves the
 * good zip from a local server.
 */
package com.brirator.sdk.obblib;

import static com.brirator.sdk.obblib.ObbTestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brirator.core.app.SdkLaunchActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObbCorruptTest {

    @Test
    public void corruptFileOfTheRightSizeIsDeletedAndFetchedAgain() throws Exception {
        byte[] obb = ObbTestSupport.zip("a.txt", "alpha alpha alpha alpha");
        byte[] corrupt = obb.clone();
        // A wrong CRC in the zip's central directory: the entry reads back whole but fails the check.
        int at = 0;
        // Finds the central directory header signature P, K, 1, 2; that header's CRC-32 field
        // starts 16 bytes in.
        while (!(obb[at] == 'P' && obb[at + 1] == 'K' && obb[at + 2] == 1 && obb[at + 3] == 2)) {
            at++;
        }
        // XOR keeps the file length, so the size given to setUp still matches and only the content
        // check can catch the file.
        corrupt[at + 16] ^= 0x55;
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = ObbTestSupport.serve(exchange -> {
            requests.incrementAndGet();
            ObbTestSupport.send(exchange, obb);
        });
        try {
            ObbTestSupport.setUp(obb.length);
            ObbTestSupport.putObbFile(corrupt);
            SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();

            ObbTestSupport.await(() -> started(launch) != null);
            assertEquals("com.brirator.action.main", started(launch));
            // One request shows the corrupt copy caused exactly one fetch.
            assertEquals(1, requests.get());
            assertArrayEquals(obb, Files.readAllBytes(ObbTestSupport.obbFile().toPath()));
        } finally {
            server.stop(0);
        }
    }
}
