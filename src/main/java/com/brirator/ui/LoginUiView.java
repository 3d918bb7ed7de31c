/*
 * Shows a full-screen, transparent overlay on top of an activity's window, holding a WebView that
 * loads a given URL and exposes a JavaScript bridge to the page. All state is kept in static
 * fields, so only one overlay is tracked at a time. show() stores the listener and URL, then
 * builds the view on the UI thread through viewShow(). finish() hides the loading dialog, notifies
 * the listener, detaches and destroys the WebView, and resets every static field. backPressed()
 * passes the back key to the page through the bridge.
 */
package com.brirator.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.ui.jsbridge.WebJsApi;

/**
 * Auth View container.
 */

public class LoginUiView extends LinearLayout {
	/**
	 * viewShow() reads this field, so show() must set it first; a direct call to viewShow() loads
	 * whatever URL the last show() stored.
	 */
	private static String url;
	/**
	 * The overlay currently attached to the decor view, or null once finish() has run.
	 */
	private static LoginUiView currentView;

	//关闭回调监听
	public interface ViewCloseListener {
		public void viewClosed();
	}

	/**
	 * Called at most once per finish(), then cleared, so a second finish() with no new show()
	 * notifies nobody.
	 */
	private static ViewCloseListener closeListener;

	/**
	 * 关闭登陆等UI界面
	 */
	public static void finish() {
		// Exceptions are swallowed, and the finally block still resets all state, so
		// viewIsShowing() returns false afterwards even if removal failed.
		try {
			// 关闭loading
			LoadingDialog.hiddenDialog();

			// 回调给core层
			if(closeListener != null) {
				closeListener.viewClosed();
			}

			// 关闭view
			if(currentView != null) {
				// The parent is the decor view that viewShow() added this overlay to.
				ViewGroup parent = (ViewGroup) currentView.getParent();
				parent.removeView(currentView);
				// The page's WebView goes with it.
				if (currentView.getChildAt(0) instanceof WebView) {
					((WebView) currentView.getChildAt(0)).destroy();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			closeListener = null;
			currentView = null;
			jsApi = null;
			showing = false;
		}
	}

	/**
	 * show() sets this to true before the view is built, and only finish() sets it back to false;
	 * calling viewShow() alone leaves it unchanged.
	 */
	private static boolean showing = false;

	public static void show(final Activity activity ,	final ViewCloseListener closeListener , final String url) {
		// The work is posted to the UI thread because views and WebViews must be created there, so
		// show() can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginUiView.closeListener = closeListener;
				LoginUiView.url = url;
				showing = true;
				ViewGroup decor = (ViewGroup)activity.getWindow().getDecorView();
				LoginUiView.viewShow(decor, activity);
			}
		});
	}

	/**
	 * 返回键监听
	 */
	public static void backPressed() {
		// Does nothing before an overlay is built or after finish(); otherwise it runs the page's
		// own goBack().
		if(jsApi != null)
			jsApi.goBack();
	}

	public static boolean viewIsShowing() {
		return showing;
	}

	@SuppressLint("NewApi")
	public static void viewShow(final ViewGroup decor, final Activity activity) {
		try {
			currentView = new LoginUiView(activity);

			// An alpha of 0 makes the background fully transparent, so the activity stays visible
			// until the page paints.
			currentView.setBackgroundColor(Color.argb(0, 255, 255, 255));
			currentView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			currentView.setOrientation(LinearLayout.VERTICAL);
			currentView.setGravity(Gravity.CENTER);

			// The overlay goes onto the decor view rather than the content view, so it covers the
			// whole window.
			decor.addView(currentView);

			final WebView webView = new WebView(activity);
			webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			webView.setBackgroundColor(Color.argb(0, 255, 255, 255));

			// 为webView进行配置
			configureWebView(webView , activity);

			// 为webView配置相关webClient
			setupClients(webView,activity);

			currentView.addView(webView);

			// 加载url
			webView.loadUrl(url);
		}catch(Exception e) {
			// Errors are only logged and not rethrown, so the caller of show() gets no failure
			// signal.
			Logger.e("错误信息：" + e.getMessage());
			e.printStackTrace();
		}
	}

	private static void setupClients(final WebView webView ,final Activity activity) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url) {
				// Returning false for an empty URL lets the WebView handle it by default.
				if(TextUtils.isEmpty(url))
					return false;

				Logger.e("打印url:" + url);

				// 本地asset页面交由WebView自行处理
				if(url.startsWith("file:///android_asset/")) {
					return false;
				}

				// Any other URL is loaded into this same WebView and true is returned, so links
				// never open in an external browser.
				v.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 final JsResult result) {
				Logger.v("有弹窗>" + message);

				// 构建一个Builder来显示网页中的alert对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(ResourceUtil.findStringByName("alertdialog_title"))
						.setMessage(message);

				builder.setNegativeButton(ResourceUtil.findStringIdByName("alertdialog_submit"),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						result.confirm();
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Back or a tap outside also answers the page's alert.
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				}).show();

				// Returning true stops the WebView from showing its own alert dialog.
				return true;
			};

		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private static void configureWebView(WebView webView,Activity activity) {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();

		// 是否使用缓存
		if(NetworkUtil.isNetworkAvaiable(AppUtil.getCurrentActivity())) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webSettings.setJavaScriptEnabled(true);
		// 主要是为了让localStorage不受影响
		webSettings.setDomStorageEnabled(true);

		// UA添加信息
		String ua = webSettings.getUserAgentString();
		// Appends a marker so pages can detect that they run inside this container.
		ua = ua + " " + "MLyBrowser/2.0";

		webSettings.setUserAgentString(ua);
		// 自适应屏幕
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		// 关闭缩放
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// 字体缩放100%
		webSettings.setTextZoom(100);

		Logger.e("开始创建lyWebJsApi，当前isShow值为:" + viewIsShowing());
		// The bridge is stored statically so backPressed() can reach it, and the page calls it as
		// window.lyWebApi.
		jsApi = new WebJsApi(activity,webView);
		webView.addJavascriptInterface(jsApi, WebJsApi.lyWebApi);


		// 根据屏幕来算出设置
		@SuppressWarnings("deprecation")
		int densityDPI = activity.getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// A low-density screen (120 dpi) gets CLOSE and a high-density screen (240 dpi) gets FAR;
		// any other density, such as 160 or 480, keeps MEDIUM.
		switch (densityDPI) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = WebSettings.ZoomDensity.CLOSE;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				zoomDensity = WebSettings.ZoomDensity.FAR;
				break;
		}
		// 设置默认缩放
		webSettings.setDefaultZoom(zoomDensity);
	}



	public LoginUiView(Context context) {
		super(context);
	}
	
	private static WebJsApi jsApi;
}
