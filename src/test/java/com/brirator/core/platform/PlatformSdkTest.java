/*
 * Uses LySDKManager through the PlatformSdk interface on a bare Activity and checks its window and
 * intent helpers: full screen with short-edge cutout mode, the cutout listener, notch height, a
 * mail intent and exiting the game. Each helper acts on the activity passed to it.
 */
package com.brirator.core.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Process;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.brirator.sdk.LySDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    @Test
    public void sharedHelpersActOnTheGamesActivity() {
        PlatformSdk sdk = LySDKManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Discards any activity started during setup, so that the mail intent is the next one
        // read.
        shadowOf(activity).getNextStartedActivity();

        sdk.requestFullScreen(activity);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);

        final int[][] safeInsets = new int[1][];
        sdk.setOnCutoutChangeListener(activity, insets -> safeInsets[0] = insets);
        // Safe insets are left 0, top 80, right 0, bottom 10, and the listener receives them as an
        // int array in that order.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 10), null, new Rect(400, 0, 680, 80), null, null);
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertArrayEquals(new int[]{0, 80, 0, 10}, safeInsets[0]);
        // The window itself has no cutout here.
        assertEquals(0, sdk.getNotchHeight(activity));

        sdk.mailto(activity, "Subject", "player@example.com", "Hello");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address goes into the mailto data uri, while subject and body go in as extras.
        assertEquals("mailto:player@example.com", mail.getDataString());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));

        sdk.exitGame();
        assertTrue(activity.isFinishing());
        // exitGame both finishes the activity and kills the process, which ShadowProcess records
        // instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
