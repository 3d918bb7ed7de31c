/*
 * Exercises the SDK's view widgets on a bare Activity, under a plain Application so no SDK app
 * class runs at start. It covers the loading dialog, the image edit text's input type,
 * HtmlTextView's click tags, the splash view and the web dialog's page, close and error handling.
 * Before each test, AppUtil is given the application and then a fresh activity is built. The web
 * dialog tests check only which URLs the WebView is asked to load, so no page is ever fetched.
 */
package com.brirator.core.widget;

import static com.brirator.core.widget.WidgetSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.widget.view.HtmlTextView;
import com.brirator.core.widget.view.LyImageEditText;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.core.widget.webview.WebJsBridge;
import com.brirator.sdk.LySDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
    private static final String PAGE = "http://127.0.0.1:18080/h5/notice.html";
    /**
     * The asset page the dialog falls back to when the main page fails.
     */
    private static final String ERROR_PAGE = "file:///android_asset/termsOfService.html";
    private Activity activity;

    @Before
    public void startActivity() {
        // AppUtil must hold the application before any widget that uses it is built.
        AppUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsTheLoadingTipsAndHides() {
        // With both extra arguments null, the dialog shows its default loading tip.
        LoadingDialog.showDialog(activity, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Exactly one text view in the dialog has text; textOf ends each text with a newline.
        assertEquals("Loading…\n", textOf(dialog));
        LoadingDialog.hiddenDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textInputsAndHtmlClickSpans() {
        int type = new LyImageEditText(activity).getInputType();
        // Only the class bits are compared, so flags added on top of plain text still pass.
        assertEquals(InputType.TYPE_CLASS_TEXT, type & InputType.TYPE_MASK_CLASS);

        HtmlTextView view = new HtmlTextView(activity);
        List<String> clicks = new ArrayList<>();
        // Each custom tag becomes a clickable span; its click reports the tag's suffix and the
        // tagged text, as "pay:Pay".
        view.setHtml("Tap <clickpay>Pay</clickpay> or <clickhelp>Help</clickhelp>", (arg, text) -> clicks.add(arg + ":" + text));
        Spanned text = (Spanned) view.getText();
        // The shown text is "Tap Pay or Help", so offsets 4 to 5 fall on the first letter of "Pay"
        // and pick out its span.
        ClickableSpan pay = text.getSpans(4, 5, ClickableSpan.class)[0];
        pay.onClick(view);
        assertEquals(Arrays.asList("pay:Pay"), clicks);
        // Cleared after parsing: a tap does nothing.
        view.setOnHtmlClickListener(null);
        pay.onClick(view);
        // The span reads the listener when it is clicked, so the count stays at 1.
        assertEquals(1, clicks.size());
    }

    @Test
    public void splashCoversTheGameUntilItIsReady() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] finished = {0};
        LySDKManager.getInstance().showSplashView(activity, () -> finished[0]++);
        // The splash is added as the top child of the window's decor view.
        View splash = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(splash instanceof SplashView);
        LySDKManager.getInstance().onGameReady();
        // A second ready call must do nothing: the assertions below show one removal and exactly
        // one finish callback.
        LySDKManager.getInstance().onGameReady();
        assertEquals(null, splash.getParent());
        assertEquals(1, finished[0]);
    }

    @Test
    public void webDialogOpensThePageAndTellsWhenThePageClosesIt() {
        int[] dismissed = {0};
        // The dismiss listener counts its calls, so the check below can show it ran once.
        WebDialog dialog = LySDKManager.getInstance().createWebDialog(activity, PAGE, ERROR_PAGE, d -> dismissed[0]++);
        dialog.show();
        WebView webView = dialog.getWebView();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        ((WebJsBridge) shadowOf(webView).getJavascriptInterface("lyWebApi")).closeWebview();
        // Lets any work the bridge call posted to the main looper run before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void webDialogShowsTheErrorPageWhenThePageFails() {
        WebDialog dialog = LySDKManager.getInstance().createWebDialog(activity, PAGE, ERROR_PAGE, null);
        WebView webView = dialog.getWebView();
        // A main-frame GET for the page itself, so the error counts as the page failing rather
        // than one of its resources.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(PAGE);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
        // The error object is null; only the request is needed for the client to switch to the
        // error page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, null);
        assertEquals(ERROR_PAGE, shadowOf(webView).getLastLoadedUrl());
    }
}
