/*
 * Posts a CHECK_PERMISSIONS_REQ event for the game activity and follows the dialogs it raises. The
 * result comes back as a CHECK_PERMISSIONS_RES event, which the Results subscriber registered on
 * EventManager collects. The test checks that no result arrives until the system request is
 * answered, and that the single result maps both storage permissions to granted.
 */
package com.brirator.core.common.util.permission;

import static com.brirator.core.widget.WidgetSupport.STORAGE;
import static com.brirator.core.widget.WidgetSupport.answerRequest;
import static com.brirator.core.widget.WidgetSupport.press;
import static com.brirator.core.widget.WidgetSupport.tap;
import static com.brirator.core.widget.WidgetSupport.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.PermissionEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.widget.WidgetSupport;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    public static class Results {
        /**
         * One map per response, from permission name to whether it was granted.
         */
        final List<Map<String, Boolean>> seen = new ArrayList<>();

        @Subscribe
        public void onPermissionEvent(PermissionEvent event) {
            // The subscriber receives every PermissionEvent, including the request this test
            // posts, so only responses are kept.
            if (event.getEventType() == EventType.CHECK_PERMISSIONS_RES) {
                seen.add(event.getPermissionResults());
            }
        }
    }

    @Test
    public void aCheckRequestExplainsAndRequestsStorageAndReportsItGranted() {
        BackendServer server = TestSupport.startBackend();
        try {
            WidgetSupport.declareStoragePermissions();
            HtmlBridgeActivity game = Robolectric.buildActivity(HtmlBridgeActivity.class).setup().get();
            Results results = new Results();
            EventManager.register(results);

            EventManager.postEvent(new PermissionEvent.Builder(EventType.CHECK_PERMISSIONS_REQ).activity(game).build());
            tap(ShadowDialog.getLatestDialog(), "OK");
            String text = textOf(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(text, text.contains("Read storage") && text.contains("Write storage"));
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            // Still empty after the positive button: the result waits for the system's answer.
            assertTrue(results.seen.isEmpty());

            // The game activity hands the answer on to the checker.
            assertArrayEquals(STORAGE, answerRequest(game, true));
            // A single response in which both storage permissions map to true.
            assertEquals(List.of(Map.of(STORAGE[0], true, STORAGE[1], true)), results.seen);
        } finally {
            server.stop();
        }
    }
}
