package com.brirator.htmlbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.sdk.SdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, and the README's run: SdkApplication from the manifest, the launcher
 * SdkLaunchActivity, then HtmlBridgeActivity loading the game address from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchStartsTheGameActivityWhichLoadsTheGameAddress() {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            GameStart game = GameStart.launch();
            System.out.println("Started " + game.activity.getApplication().getClass().getName() + ", reached "
                    + game.activity.getClass().getName() + " with the game address " + game.lastPageUrl());
            assertTrue(game.activity.getApplication() instanceof SdkApplication);
            assertEquals(GameStart.GAME_ADDRESS, game.lastPageUrl());
        } finally {
            server.stop();
        }
    }
}
