/*
 * Calls MediaPicker.pick twice on a game activity while the local backend runs. The first time
 * storage is not granted: the explanation dialog is accepted, the system request is denied, and a
 * toast and onPickFail follow. After storage is granted, pick starts an image ACTION_PICK
 * directly, and its result reaches the listener through the activity's result handling. The
 * listener appends outcomes in order, so the final list shows both runs.
 */
package com.brirator.core.common.util.media;

import static com.brirator.core.widget.WidgetSupport.STORAGE;
import static com.brirator.core.widget.WidgetSupport.answerRequest;
import static com.brirator.core.widget.WidgetSupport.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.widget.WidgetSupport;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    @Test
    public void deniedStorageEndsInTheToastAndOnceGrantedThePickedImageComesBack() {
        BackendServer server = TestSupport.startBackend();
        try {
            WidgetSupport.declareStoragePermissions();
            HtmlBridgeActivity game = Robolectric.buildActivity(HtmlBridgeActivity.class).setup().get();
            final List<Object> picked = new ArrayList<>();
            MediaPicker.PickListener listener = new MediaPicker.PickListener() {
                @Override
                public void onPickSuccess(Uri uri) {
                    picked.add(uri);
                }

                @Override
                public void onPickFail() {
                    picked.add("fail");
                }
            };

            MediaPicker.getInstance().pick(game, PickType.MIME_IMAGE, listener);
            // The positive button on the explanation dialog leads on to the system permission
            // request.
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            // Answers the pending system request as denied.
            answerRequest(game, false);
            assertEquals("Storage permission denied: pictures and videos cannot be picked.", ShadowToast.getTextOfLatestToast());
            assertEquals("[fail]", picked.toString());
            // The permission request started earlier is still in the queue of started activities
            // and is read here after the fact.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

            // With storage granted at the application level, the second pick shows no dialog and
            // starts the picker at once.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            MediaPicker.getInstance().pick(game, PickType.MIME_IMAGE, listener);
            ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            Uri image = Uri.parse("content://media/external/images/media/7");
            // The game activity hands the result on to the picker.
            shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
            // "fail" from the first run stays first, and the picked uri follows it.
            assertEquals("[fail, " + image + "]", picked.toString());
        } finally {
            server.stop();
        }
    }
}
