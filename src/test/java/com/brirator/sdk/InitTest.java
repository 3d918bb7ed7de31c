/*
 * Starts the game with no active network and checks the init-failure dialog, then restores the
 * network and pauses and resumes the activity. The resume retries init, which closes the dialog
 * and answers the page's sdkInit; while the network was down, the page got no answer.
 */
package com.brirator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.htmlbridge.GameStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game activity's init (LySDKManager.init with the page bridge's callbacks) and the page's
 * sdkInit: without a network the init-failure dialog, and a retry when the game comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initFailsWithoutNetworkAndSucceedsOnTheRetryAtResume() {
        BackendServer server = TestSupport.startBackend();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The default network is kept so it can be put back later.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            // With a null active network the device looks offline.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            GameStart.permissionsGranted();
            GameStart game = GameStart.launch();

            Dialog failure = GameStart.dialogWith("The network is unavailable, please check your connection.");
            assertNotNull(failure);
            // A Wi-Fi settings text must also be showing in a dialog.
            assertNotNull(GameStart.dialogWith("Wi-Fi settings"));
            game.bridge().sdkInit();
            // sdkInit while offline sends nothing back: the last URL is still the game address.
            assertEquals(GameStart.GAME_ADDRESS, game.lastPageUrl());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            // The pause and resume is what makes the SDK retry init.
            game.controller.pause().resume();
            // The dialog is checked at once after resume, while the init answer is awaited.
            assertFalse(failure.isShowing());
            TestSupport.await(() -> "javascript:sdkInitResult('{\"resultStatus\":true}')".equals(game.lastPageUrl()));
        } finally {
            server.stop();
        }
    }
}
