/*
 * Starts the game activity with a local backend, inits the SDK with a recording callback, then
 * presses the positive button on the exit and rate-us dialogs. Quit on the exit dialog must reach
 * the game as onExit with 0, and Rate now on the rate-us dialog must start the app's market page.
 */
package com.brirator.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.htmlbridge.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The exit and rate-us dialogs on the game activity, answered by the game's callback and the store
 * page (the pages and mail that the game page opens: JsBridgeTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void exitAndRateUsDialogsDoWhatTheirButtonsSay() {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            GameStart game = GameStart.launch();
            List<String> calls = new ArrayList<>();
            LySDKManager sdk = LySDKManager.getInstance();
            sdk.init(game.activity, GameStart.recorder(calls), null);
            // Waits for onInitSuccess so that init's own callback is recorded before the dialog
            // results are checked.
            TestSupport.await(() -> calls.contains("onInitSuccess"));

            sdk.showExitDialog(game.activity);
            click(GameStart.dialogWith("Do you want to quit the game?"), "Quit");
            // Only the newest recorded call is checked, since the init calls come before it.
            assertEquals("onExit[0]", calls.get(calls.size() - 1));

            sdk.rateUs(game.activity);
            click(GameStart.dialogWith("Enjoying the game? Please rate us!"), "Rate now");
            assertEquals("market://details?id=com.brirator", next(game).getDataString());
        } finally {
            server.stop();
        }
    }

    private static void click(Dialog dialog, String button) {
        AlertDialog alert = (AlertDialog) dialog;
        // Checks the positive button's label before clicking, so a dialog with its buttons the
        // other way round fails here.
        assertEquals(button, alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(GameStart game) {
        // Returns and removes the next intent the game activity started, or null when there is
        // none.
        return shadowOf(game.activity).getNextStartedActivity();
    }
}
