/*
 * Runs SdkLaunchActivity through its first-run permission gate: a notice dialog, an explanation
 * alert, the system request, and on denial an alert that opens the app's details settings.
 * Granting in settings and then pausing and resuming makes the activity check again and start the
 * game's main action. A first launch is built and destroyed before the real one, so that its
 * lifecycle sits ahead of the flow under test.
 */
package com.brirator.core.common.util.permission;

import static com.brirator.core.widget.WidgetSupport.STORAGE;
import static com.brirator.core.widget.WidgetSupport.answerRequest;
import static com.brirator.core.widget.WidgetSupport.press;
import static com.brirator.core.widget.WidgetSupport.tap;
import static com.brirator.core.widget.WidgetSupport.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.widget.WidgetSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {

    @Test
    public void refusedStorageLeadsToSettingsAndTheGameStartsOnceGrantedThere() {
        WidgetSupport.declareStoragePermissions();
        // A launch destroyed before the permission answer: the answer must not reach it.
        Robolectric.buildActivity(SdkLaunchActivity.class).setup().pause().stop().destroy();
        ActivityController<SdkLaunchActivity> controller = Robolectric.buildActivity(SdkLaunchActivity.class).setup();
        SdkLaunchActivity launch = controller.get();

        // First run: the notice page, then the explanation, then the system's request.
        String notice = textOf(ShadowDialog.getLatestDialog());
        assertTrue(notice, notice.contains("Read storage") && notice.contains("Saves the game resources"));
        // Tapping OK on the notice leads to the explanation alert about write storage.
        tap(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(textOf(ShadowAlertDialog.getLatestAlertDialog()).contains("Write storage"));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The system request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launch).getNextStartedActivity().getAction());
        // answerRequest answers denied and returns the permissions that were asked for, which must
        // be exactly the storage pair.
        assertArrayEquals(STORAGE, answerRequest(launch, false));

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        String text = textOf(settings);
        assertTrue(text, text.contains("Brirator needs permissions") && text.contains("cannot load its resources")
                && text.contains("Apps > Brirator"));
        // The positive button on the settings alert opens the application details screen.
        press(settings, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(launch).getNextStartedActivity().getAction());

        // Back from settings with both granted: the re-check passes and the game starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Pause and resume stand for returning from settings; the resume is where the check runs
        // again.
        controller.pause().resume();
        assertEquals("com.brirator.action.main", shadowOf(launch).getNextStartedActivity().getAction());
        // Nothing else was started, so the game was launched once.
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
