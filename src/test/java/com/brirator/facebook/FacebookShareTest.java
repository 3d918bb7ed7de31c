/*
 * Sends shares from the game page's bridge and waits, after each one, until the page's last loaded
 * URL is the matching javascript result call. Before a share, ShareDialog.interruptNextShare sets
 * how that one share ends: with null it is cancelled, with a message it fails, and with no call it
 * succeeds. An image share goes through only once a package named like the Facebook app is
 * installed; before that, the user is shown a dialog and the share fails. A last event checks how
 * its JSON parameters land in the logged bundle.
 */
package com.brirator.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.htmlbridge.GameStart;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The game page's Facebook share (sdkFbShare) of a link and of an image, through LySDKManager and
 * FacebookManager to the stand-in share dialog and back to the game's callback and the page; and
 * the page's app events (sdkTrackEvent) through AppEventsManager to the Facebook AppEventsLogger.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    /**
     * Result JSON the page receives; resultStatus tells success, and on a failure isCancel tells a
     * user cancel from an error.
     */
    private static final String SHARED = "javascript:sdkFbShareResult('{\"resultStatus\":true}')";
    private static final String CANCELLED = "javascript:sdkFbShareResult('{\"resultStatus\":false,\"isCancel\":true}')";
    private static final String FAILED = "javascript:sdkFbShareResult('{\"resultStatus\":false,\"isCancel\":false}')";
    private GameStart game;

    @Test
    public void linkAndImageShareResultsReachThePageAndAppEventsReachFacebook() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            game = GameStart.launch();
            String link = "https://example.com/invite";
            // A link share passes an empty image path; an image share does the reverse.
            game.bridge().sdkFbShare(link, "", "Title", "Come play", "{}");
            result(SHARED);
            // Null arms a cancel, which the page sees as isCancel true.
            ShareDialog.interruptNextShare(null);
            game.bridge().sdkFbShare(link, "", "Title", "Come play", "{}");
            result(CANCELLED);

            // An image needs the Facebook app: without it, a dialog says so and the share fails.
            File image = new File(game.activity.getFilesDir(), "shot.png");
            // The stream is closed before the share, so the file is complete when it is read.
            try (FileOutputStream out = new FileOutputStream(image)) {
                // An 8-by-8 bitmap written as PNG gives a small real image; PNG ignores the
                // quality argument.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            game.bridge().sdkFbShare("", image.getPath(), "Title", "My base", "{}");
            TestSupport.await(() -> GameStart.dialogWith("Please install the Facebook app to share images.") != null);
            AlertDialog needApp = (AlertDialog) GameStart.dialogWith("Please install the Facebook app to share images.");
            assertEquals("Yes", needApp.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Pressing Yes only closes the notice; the share is still reported as failed, not
            // cancelled.
            needApp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            result(FAILED);

            PackageInfo facebook = new PackageInfo();
            facebook.packageName = "com.facebook.katana";
            // Registering a package under this name is enough for the image share to go ahead.
            shadowOf(game.activity.getPackageManager()).installPackage(facebook);
            game.bridge().sdkFbShare("", image.getPath(), "Title", "My base", "{}");
            result(SHARED);
            // A message, unlike null, makes the share fail with isCancel false.
            ShareDialog.interruptNextShare("network down");
            game.bridge().sdkFbShare(link, "", "Title", "Come play", "{}");
            result(FAILED);

            // Parameters arrive as a JSON string; each key becomes a bundle entry with the string
            // value, so "7" stays a string.
            game.bridge().sdkTrackEvent("tutorial_done", "tok-tutorial", "{\"step\":\"7\"}");
            TestSupport.await(() -> !AppEventsLogger.getLoggedEvents().isEmpty());
            List<Bundle> events = AppEventsLogger.getLoggedEvents();
            // The newest logged event is the one this call produced.
            Bundle event = events.get(events.size() - 1);
            assertEquals("tutorial_done", event.getString("_eventName"));
            assertEquals("7", event.getString("step"));
            // This event carries no value to sum, so the bundle has no such key.
            assertFalse(event.containsKey("_valueToSum"));
        } finally {
            server.stop();
        }
    }

    /** Waits until the page is sent this share result. */
    private void result(String call) {
        // Polls until the page's last URL equals the exact result call.
        TestSupport.await(() -> call.equals(game.lastPageUrl()));
    }
}
