/*
 * Checks that a failed expansion file download shows a failure text and a paused dialog, and that
 * pressing the dialog's positive button starts a second download after which the game starts. The
 * server answers 404 to its first request and the good zip afterwards, and a counter proves
 * exactly two requests were made.
 */
package com.brirator.sdk.obblib;

import static com.brirator.sdk.obblib.ObbTestSupport.loadingText;
import static com.brirator.sdk.obblib.ObbTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.brirator.core.app.SdkLaunchActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadFailTest {

    @Test
    public void failedDownloadShowsThePausedDialogWhoseContinueFetchesTheFile() throws Exception {
        byte[] obb = ObbTestSupport.zip("a.txt", "alpha");
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = ObbTestSupport.serve(exchange -> {
            // Only the first request fails; a length of -1 sends the 404 with no body.
            if (requests.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                ObbTestSupport.send(exchange, obb);
            }
        });
        try {
            ObbTestSupport.setUp(obb.length);
            SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();

            // await also hands queued service start requests to the download service, so the
            // download runs while the test polls.
            ObbTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("The download failed.", loadingText(launch));
            assertEquals("The download is paused.", ((TextView) shadowOf(dialog).getView()).getText().toString());
            // Nothing is launched while the download waits on the dialog.
            assertNull(started(launch));

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ObbTestSupport.await(() -> started(launch) != null);
            assertEquals("com.brirator.action.main", started(launch));
            // One failed request plus the one made after the button was pressed.
            assertEquals(2, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
