package com.brirator.htmlbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirator.TestSupport;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.platform.callback.SdkCallback;
import com.brirator.htmlbridge.jsbridge.SdkJsBridge;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;
import com.brirator.ui.LoginUiView;
import com.brirator.ui.jsbridge.WebJsApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start as Android runs it: the launcher activity from the manifest, then the game
 * activity it starts, until the game address from the backend is loaded; and what tests look at.
 */
public final class GameStart {
    public static final String GAME_ADDRESS = "http://127.0.0.1:" + TestSupport.PORT + "/h5/index.html";

    public final ActivityController<HtmlBridgeActivity> controller;
    public final HtmlBridgeActivity activity;
    public final WebView webView;

    private GameStart(ActivityController<HtmlBridgeActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = activity.findViewById(R.id.brideg_wv);
    }

    public static GameStart launch() {
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals("com.brirator.action.main", next.getAction());
        GameStart game = new GameStart(Robolectric.buildActivity(HtmlBridgeActivity.class, next).setup());
        TestSupport.await(() -> GAME_ADDRESS.equals(game.lastPageUrl()));
        return game;
    }

    /**
     * A device where the user saw the permission notice and granted the app's permissions on an
     * earlier start, so the SDK's permission check at init answers at once.
     */
    public static void permissionsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceUtil.setBoolean(PermissionChecker.KEY_PERMISSION_SHOWED, true);
    }

    /** Google Play services on the device (AppUtil.isSupportGoogleServices), which pay needs. */
    public static void playServicesInstalled() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /** The lyWebApi of the login page, once it shows the given address. */
    public WebJsApi loginPage(String url) {
        TestSupport.await(() -> loginPage() != null);
        assertEquals(url, shadowOf(loginPage()).getLastLoadedUrl());
        return (WebJsApi) shadowOf(loginPage()).getJavascriptInterface("lyWebApi");
    }

    /** A page's lyWebApi call as a device's WebView makes it: on a thread of its own, not the UI thread. */
    public static void fromWebView(Runnable call) throws InterruptedException {
        Thread bridgeThread = new Thread(call);
        bridgeThread.start();
        bridgeThread.join();
    }

    /** The bridge object the game page reaches as lyWebApi. */
    public SdkJsBridge bridge() {
        return (SdkJsBridge) shadowOf(webView).getJavascriptInterface("lyWebApi");
    }

    /** What the game page was last sent: its address or a javascript: call. */
    public String lastPageUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The web view of the login page on the game activity, or null when none is shown. */
    public WebView loginPage() {
        View page = onWindow(LoginUiView.class);
        return page == null ? null : (WebView) ((ViewGroup) page).getChildAt(0);
    }

    /** The view of this type laid over the game activity's window, or null when there is none. */
    public View onWindow(Class<? extends View> type) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    /** A game callback that writes each call as "name[args]". */
    public static SdkCallback recorder(List<String> calls) {
        return (SdkCallback) Proxy.newProxyInstance(SdkCallback.class.getClassLoader(), new Class[]{SdkCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    return null;
                });
    }

    /** The showing dialog whose texts contain the given text. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
