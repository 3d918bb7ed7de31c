/*
 * Exposes methods that the page's JavaScript calls through the name lyWebApi, forwarding close,
 * login and bind requests to LoginUiView and LoginUiManager. It also lets native code trigger the
 * page's goBack(). Bridge methods are called off the UI thread, so the ones that touch the UI post
 * their work to the activity's UI thread.
 */
package com.brirator.ui.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brirator.core.common.util.Logger;
import com.brirator.ui.LoginUiManager;
import com.brirator.ui.LoginUiView;

/**
 * 功能描述: WebView上做的一层桥梁
 */

public class WebJsApi {
	/**
	 * The global name under which page scripts reach this object.
	 */
	public static final String lyWebApi = "lyWebApi";

	private WebView webView;
	private Activity activity;

	public WebJsApi(Activity activity,WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void  closeWebview(){
		Logger.e("LoginUiView开始关闭");
		// finish() removes views, so it must run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginUiView.finish();
			}
		});
	}

	/**
	 * 游客继续游戏
	 */
	@JavascriptInterface
	public void continueGuest() {
		// Unlike the other bridge methods, this call is made directly on the bridge's calling
		// thread.
		LoginUiManager.getInstance().continueGuest();
	}

	/**
	 * 由账号系统UI调用，进行登录操作
	 */
	@JavascriptInterface
	public void userLoginFromUI(final int userType) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginUiManager.getInstance().userLogin(userType);
			}
		});
	}

	/**
	 * 由账号系统UI调用，进行绑定操作
	 */
	@JavascriptInterface
	public void userUpgradleFromUI(final int userType) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LoginUiManager.getInstance().userBind(userType);
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public void goBack() {
		Logger.e("webView开始回退");
		// Works only if the page defines a global goBack function.
		webView.loadUrl("javascript:goBack()");
	}
}
