/*
 * Follows a download of a missing expansion file from start to end. Progress text is shown while
 * bytes arrive, and nothing sits at the file's final path until the download completes. Afterwards
 * the zip is unpacked into files/obb and the game starts. The server holds its response open on a
 * latch so the test can inspect the screen mid-download.
 */
package com.brirator.sdk.obblib;

import static com.brirator.sdk.obblib.ObbTestSupport.loadingText;
import static com.brirator.sdk.obblib.ObbTestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirator.core.app.SdkLaunchActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {

    @Test
    public void missingFileIsDownloadedWithProgressThenCheckedAndTheGameStarts() throws Exception {
        byte[] obb = ObbTestSupport.zip("data/a.txt", "alpha", "b.txt", "beta");
        CountDownLatch rest = new CountDownLatch(1);
        // Half a second between two parts gives a progress report; then the body waits for the test.
        HttpServer server = ObbTestSupport.serve(exchange -> {
            // The full length is declared although only 20 bytes are sent before the latch, so the
            // response stays incomplete until the test releases it.
            exchange.sendResponseHeaders(200, obb.length);
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(obb, 0, 10);
                out.flush();
                Thread.sleep(600);
                out.write(obb, 10, 10);
                out.flush();
                rest.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            out.write(obb, 20, obb.length - 20);
            exchange.close();
        });
        try {
            ObbTestSupport.setUp(obb.length);
            SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();

            // MB/ appears only once a progress report is shown, so the asserts below read a
            // mid-download screen.
            ObbTestSupport.await(() -> String.valueOf(loadingText(launch)).contains("MB/"));
            assertTrue(loadingText(launch), loadingText(launch).startsWith("Downloading missing game data !\n"));
            assertTrue(loadingText(launch), loadingText(launch).contains(" KB/s("));
            // While bytes are still missing, nothing exists at the expansion file's final path.
            assertFalse(ObbTestSupport.obbFile().exists());

            rest.countDown();
            ObbTestSupport.await(() -> started(launch) != null);
            assertEquals("com.brirator.action.main", started(launch));
            assertArrayEquals(obb, Files.readAllBytes(ObbTestSupport.obbFile().toPath()));
            // b.txt lands under files/obb, the unzip path that setUp puts in the meta-data.
            assertEquals("beta", new String(Files.readAllBytes(
                    new File(ObbTestSupport.app().getFilesDir(), "obb/b.txt").toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }
}
