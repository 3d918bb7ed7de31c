package com.brirator.htmlbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private BackendServer server;

    @Before
    public void startServer() {
        server = TestSupport.startBackend();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchStartsTheGameActivityWhichLoadsTheGameAddress() {
        // The storage permissions the launch screen waits for, as a user who has granted them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals("com.brirator.action.main", next.getAction());

        HtmlBridgeActivity game = Robolectric.buildActivity(HtmlBridgeActivity.class, next).setup().get();
        WebView webView = game.findViewById(R.id.brideg_wv);
        TestSupport.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:18080/h5/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
