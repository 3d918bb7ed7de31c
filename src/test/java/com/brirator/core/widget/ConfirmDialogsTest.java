/*
 * Drives the three alert dialogs the game activity can raise and checks that each shows its
 * message and button labels and that each button does its job. The first is the init failure,
 * which comes up on its own when the activity starts with no backend. The other two are rate-us
 * and exit, opened through the LySDKManager singleton. All steps share one activity and run in
 * order, and each reads whichever alert dialog Robolectric saw last, so every step must open a
 * fresh dialog before it checks one.
 */
package com.brirator.core.widget;

import static com.brirator.core.widget.WidgetSupport.press;
import static com.brirator.core.widget.WidgetSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.brirator.htmlbridge.webview.HtmlBridgeActivity;
import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogsTest {

    /**
     * Takes Robolectric's latest alert dialog and gathers its texts, one per line. The check
     * passes only if the dialog is showing and those texts contain the given text. Because the
     * lines run message, then positive label, then negative label, one string like "…try
     * again.\nRetry\nWi-Fi settings" checks all three at once. On a failure, the assertion message
     * prints what the dialog did show.
     */
    private static AlertDialog showing(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String shown = textOf(dialog);
        assertTrue(shown, dialog.isShowing() && shown.contains(text));
        return dialog;
    }

    @Test
    public void initFailureRateUsAndExitDialogsShowTheirTextsAndActOnEachButton() {
        // No backend: the game's init fails, after its retry, and offers to try again.
        HtmlBridgeActivity game = Robolectric.buildActivity(HtmlBridgeActivity.class).setup().get();
        // Drains every activity started so far, so the later getNextStartedActivity checks see
        // only what the dialogs' buttons start.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // what the start opened (the launch screen) is not this test's
        }
        // The clock-advancing wait lets the delayed init retry come due; the dialog shows up only
        // after that retry has also failed.
        WidgetSupport.awaitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = showing("Initialization failed, please try again.\nRetry\nWi-Fi settings");
        press(failed, AlertDialog.BUTTON_POSITIVE);
        // Retry runs init again, which fails again; the wait ends when a new dialog instance has
        // replaced the pressed one.
        WidgetSupport.awaitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        press(showing("Initialization failed"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        LySDKManager.getInstance().rateUs(game);
        AlertDialog rate = showing("Enjoying the game? Please rate us!\nRate now\nLater");
        press(rate, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(rate.isShowing());
        // Later only closes the dialog: nothing is started.
        assertNull(shadowOf(game).getNextStartedActivity());
        LySDKManager.getInstance().rateUs(game);
        press(showing("rate us"), AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(game).getNextStartedActivity();
        // Rate now opens the store listing through a market URI naming the app's package.
        assertEquals("market://details?id=com.brirator", market.getDataString());

        LySDKManager.getInstance().showExitDialog(game);
        AlertDialog exit = showing("Do you want to quit the game?\nQuit\nStay");
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        // Stay closes the dialog and leaves the game running.
        assertFalse(game.isFinishing());
        LySDKManager.getInstance().showExitDialog(game);
        AlertDialog again = showing("quit the game");
        // Each call builds a new dialog rather than showing the dismissed one again.
        assertNotSame(exit, again);
        press(again, AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        // Quit both finishes the activity and kills the app's own process, which Robolectric
        // records rather than carries out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
