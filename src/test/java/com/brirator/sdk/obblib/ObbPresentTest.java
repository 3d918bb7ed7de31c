/*
 * Checks the case where the whole expansion file is already on disk. No server is started, yet the
 * file is checked and unpacked into files/obb, the unpack progress ends at 100%, and the game
 * starts.
 */
package com.brirator.sdk.obblib;

import static com.brirator.sdk.obblib.ObbTestSupport.loadingText;
import static com.brirator.sdk.obblib.ObbTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObbPresentTest {

    @Test
    public void wholeFileIsCheckedAndUnzippedThenTheGameStarts() throws Exception {
        byte[] obb = ObbTestSupport.zip("data/a.txt", "alpha", "b.txt", "beta");
        ObbTestSupport.setUp(obb.length);
        ObbTestSupport.putObbFile(obb);
        File unzipped = new File(ObbTestSupport.app().getFilesDir(), "obb");
        unzipped.mkdirs();
        // A leftover file in the target directory; its absence afterwards shows the directory is
        // emptied before unpacking.
        Files.write(new File(unzipped, "stale.txt").toPath(), new byte[1]);

        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        ObbTestSupport.await(() -> started(launch) != null);

        assertEquals("com.brirator.action.main", started(launch));
        // The last text shown is the unpack progress at its end.
        assertEquals("Unpacking resources…: 100%", loadingText(launch));
        assertEquals("alpha", new String(Files.readAllBytes(new File(unzipped, "data/a.txt").toPath()), "UTF-8"));
        assertFalse(new File(unzipped, "stale.txt").exists());
        // The preference stored under the expansion file's name is true after unpacking.
        assertTrue(PreferenceUtil.getBoolean(ObbTestSupport.FILE));
    }
}
