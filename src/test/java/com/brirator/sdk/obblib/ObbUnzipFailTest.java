/*
 * Checks that an expansion file the client refuses to unpack shows a failure message. The launch
 * screen then finishes and the process is killed without the game starting.
 */
package com.brirator.sdk.obblib;

import static com.brirator.sdk.obblib.ObbTestSupport.loadingText;
import static com.brirator.sdk.obblib.ObbTestSupport.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.brirator.core.app.SdkLaunchActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ObbUnzipFailTest {

    @Test
    public void fileThatCannotBeUnzippedShowsTheFailureThenEndsTheApp() throws Exception {
        // A whole file whose entry would land outside the target directory.
        byte[] obb = ObbTestSupport.zip("../escape.txt", "out");
        ObbTestSupport.setUp(obb.length);
        ObbTestSupport.putObbFile(obb);
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();

        // The message comes first; the process is still alive at that point and is only killed on
        // a later poll.
        ObbTestSupport.await(() -> "Unpacking resources failed, please restart the game.".equals(loadingText(launch)));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ObbTestSupport.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(launch.isFinishing());
        assertNull(started(launch));
        // Resolved against files/obb, ../escape.txt would land at files/escape.txt, so this shows
        // nothing was written there.
        assertFalse(new File(ObbTestSupport.app().getFilesDir(), "escape.txt").exists());
    }
}
