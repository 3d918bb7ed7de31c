/*
 * Relays results from the platform SDK, ad callbacks, a dialog dismissal and cutout changes to the
 * page in a WebView. Each listener builds a JSON string with buildStatusJson or buildResultJson
 * and hands it to callJavascript. callJavascript posts a `javascript:` URL to the UI thread that
 * calls a named page function with the JSON as one quoted string argument. initStatus and
 * waitingInit are shared under lock, so init success reaches the page through onInitSuccess only
 * once the page is marked as waiting. clearWebView drops the view, after which posted calls do
 * nothing.
 */
package com.brirator.htmlbridge.jsbridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.brirator.core.platform.PlatformSdk.CutoutListener;
import com.brirator.core.platform.callback.AdListener;
import com.brirator.core.platform.callback.SdkCallback;
import com.brirator.core.common.util.Logger;
import com.brirator.core.event.type.AdType;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.sdk.LySDKManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every helper and listener field is protected, so subclasses can reach them.
 */
public class JsBridge {


    public static final String lyWebApi = "lyWebApi";

    private Activity activity;
    private WebView webView;

    /**
     * When false, showDialog and hideDialog do nothing. The login callbacks below hide the loading
     * dialog whatever this flag says.
     */
    private boolean needDialog = false;//标识网页是否需要打开dialog

    /**
     * Starts at -1 and is set to 1 by onInitSuccess. It is written under lock.
     */
    protected int initStatus = -1;// init的状态
    /**
     * onInitSuccess reads this under lock and posts sdkInitResult only when it is true at that
     * moment.
     */
    protected boolean waitingInit = false;// 是否等待init,true:等待中
    /**
     * Guards initStatus and waitingInit together, so the success write and the waiting check are
     * seen as one step.
     */
    protected Object lock = new Object();


    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Goes through needDialog, unlike onLogin and onLoginFail, which call
     * LoadingDialog.hiddenDialog directly.
     */
    protected void hideDialog() {
        if (needDialog) {
            LoadingDialog.hiddenDialog();
        }
    }

    protected Activity getActivity() {
        return activity;
    }

    protected WebView getWebView() {
        return webView;
    }

    protected void showDialog() {
        if (needDialog) {
            LoadingDialog.showDialog(getActivity(), null, null);
        }
    }


    /**
     * sdk初始化成功调用
     */
    public void setInitSuccess() {
        // Posts sdkInitResult with no regard to waitingInit or initStatus, and leaves both
        // unchanged.
        Logger.d("jsbridge>反馈给网页 init  成功");
        callJavascript("sdkInitResult", buildStatusJson(true));
    }

    /**
     * 在网页中调用js方法，参数以单引号字符串传入
     *
     * @param functionName js方法名
     * @param argument     参数，为空时不传参数
     */
    protected void callJavascript(final String functionName, final String argument) {
        // The WebView is touched only inside this Runnable on the UI thread, because SDK and ad
        // callbacks may arrive on other threads. The Activity must be non-null when this is
        // called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                sb.append("javascript:").append(functionName).append("(");
                // Backslashes are escaped before single quotes, or the backslash added before each
                // quote would be doubled. For example, argument {"resultStatus":true} yields
                // javascript:sdkInitResult('{"resultStatus":true}').
                if (argument != null && argument.length() > 0) {
                    // 转义反斜杠和单引号，防止参数破坏js字符串
                    sb.append("'").append(argument.replace("\\", "\\\\").replace("'", "\\'")).append("'");
                }
                // A null or empty argument gives a call with no argument, such as
                // javascript:sdkOpenWebviewClose().
                sb.append(")");
                // A result that arrives after clearWebView has no page to go to.
                if (webView != null) {
                    // The webView field is read when the Runnable runs, not when it is posted.
                    webView.loadUrl(sb.toString());
                }
            }
        });
    }


    /**
     * Returns {"resultStatus":true} or {"resultStatus":false}. If put throws, the trace is printed
     * and the object built so far is still returned.
     */
    protected String buildStatusJson(boolean resultStatus) {
        JSONObject json = new JSONObject();

        try {
            json.put("resultStatus", resultStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Only changes whether showDialog and hideDialog take effect. A dialog that is already showing
     * is left as it is.
     */
    protected void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    /**
     * 构建json字符串
     *
     * @param resultStatus 结果的状态，true:成功，false:失败
     * @param keys         key组的名字
     * @param vals         key组的数据
     * @return json字符串
     */
    protected String buildResultJson(boolean resultStatus, String[] keys, Object[] vals) {
        // Adds resultStatus first, then pairs keys[i] with vals[i]. If the lengths differ, only
        // resultStatus is sent and an error is logged. A repeated key keeps its last value, and a
        // null value leaves the key out under org.json put rules. For example, keys {"gameExtra"}
        // and vals {"x"} give {"resultStatus":true,"gameExtra":"x"}. If an exception stops the
        // loop, the pairs added before it are kept.
        JSONObject json = new JSONObject();

        try {
            json.put("resultStatus", resultStatus);
            if (keys != null && vals != null) {
                if (keys.length == vals.length) {
                    for (int i = 0; i < keys.length; i++) {
                        json.put(keys[i], vals[i]);
                    }
                } else {
                    Logger.e("json创建对象失败，key数量与value的数量不同");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("json创建对象失败>" + e.getMessage());
        }
        return json.toString();
    }

    /**
     * 解析json数据为map，值均转为字符串
     *
     * @param jsonString json字符串
     * @return 解析失败或没有数据时返回null
     */
    protected Map<String, String> parseJsonToMap(String jsonString) {
        // Values are turned into text with toString, so {"a":1,"b":{"c":2}} gives a="1" and
        // b="{\"c\":2}". Null input, empty input, malformed JSON and an empty object all return
        // null.
        if (jsonString != null && jsonString.length() > 0) {
            Map<String, String> map = null;
            try {
                map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, jsonObject.get(key).toString());
                }
                return map.size() > 0 ? map : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * SDK回调监听
     */
    protected SdkCallback sdkListener = new SdkCallback() {

        /**
         * SDK初始化成功
         */
        @Override
        public void onInitSuccess() {
            // The dialog is hidden before the lock is taken, so the UI work does not wait on it.
            hideDialog();
            Logger.d("jsbridge>反馈给网页 init  成功");

            synchronized (lock) {
                // Set even when the page is not waiting, so the recorded status shows that init
                // succeeded.
                initStatus = 1;
                if (waitingInit) {
                    callJavascript("sdkInitResult", buildStatusJson(true));
                }
            }
        }

        /**
         * SDK初始化失败
         */
        @Override
        public void onInitFail(int code, String message) {
            // Only hides the dialog. initStatus stays -1 and the page is not told.
            hideDialog();
        }

        /**
         * 登录成功
         */
        @Override
        public void onLogin(String userId, String userToken) {
            // Hidden directly, whatever needDialog says.
            LoadingDialog.hiddenDialog();
            Logger.d("jsbridge>反馈给网页 登录 成功");
            // Sends {"resultStatus":true,"userId":...,"token":...}. A null userId or token leaves
            // that key out.
            callJavascript("sdkLoginResult", buildResultJson(true, new String[]{"userId", "token"}, new String[]{userId, userToken}));
        }

        /**
         * 登录失败
         */
        @Override
        public void onLoginFail(int code, String message) {
            // The page gets no sdkLoginResult on failure.
            LoadingDialog.hiddenDialog();
        }

        /**
         * 支付成功
         */
        @Override
        public void onPaySuccess(String gameExtra) {
            Logger.d("jsbridge>反馈给网页 充值成功");
            // The same gameExtra comes back so the page can match the result to its order.
            callJavascript("sdkPaymentResult", buildResultJson(true, new String[]{"gameExtra"}, new String[]{gameExtra}));
        }

        /**
         * 支付失败
         */
        @Override
        public void onPayFail(String gameExtra, int code, String message) {
            Logger.d("jsbridge>反馈给网页 充值 失败");
            // The code goes in as a boxed Integer, and the message is sent under the key "des".
            callJavascript("sdkPaymentResult", buildResultJson(false, new String[]{"gameExtra", "code", "des"}, new Object[]{gameExtra, code, message}));
        }


        /**
         * 登出成功
         */
        @Override
        public void onLogoutSuccess() {
            hideDialog();
            Logger.d("jsbridge>反馈给网页 登出 成功");
            // Success and failure share the function sdkLoginOutResult and differ only in
            // resultStatus.
            callJavascript("sdkLoginOutResult", buildStatusJson(true));
        }

        /**
         * 登出失败
         */
        @Override
        public void onLogoutFail() {
            hideDialog();
            Logger.d("jsbridge>反馈给网页 登出 失败");
            callJavascript("sdkLoginOutResult", buildStatusJson(false));
        }

        /**
         * 退出游戏
         */
        @Override
        public void onExit(int state) {
            Logger.d("jsbridge>反馈给网页 退出游戏");
            // The state argument is not used, and the page gets no callback before the exit.
            LySDKManager.getInstance().exitGame();
        }


        /**
         * 查询订单成功
         */
        @Override
        public void onQueryOrderSuccess(List<Object> orders) {
        }

        /**
         * 查询订单 失败
         */
        @Override
        public void onQueryOrderFail() {
        }

        @Override
        public void onShareSuccess(String message) {
            Logger.d("jsbridge>反馈给网页 分享 成功");
            // Success carries only resultStatus. The failure cases add isCancel to tell a cancel
            // from an error.
            callJavascript("sdkFbShareResult", buildStatusJson(true));
        }

        @Override
        public void onShareError(String message) {
            Logger.d("jsbridge>反馈给网页 分享 失败");
            // isCancel is false here and true in onShareCancel. Both send resultStatus false.
            callJavascript("sdkFbShareResult", buildResultJson(false, new String[]{"isCancel"}, new Object[]{false}));
        }

        @Override
        public void onShareCancel(String message) {
            Logger.d("jsbridge>反馈给网页 分享 取消");
            callJavascript("sdkFbShareResult", buildResultJson(false, new String[]{"isCancel"}, new Object[]{true}));
        }

    };


    /**
     * 广告回调监听
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened(AdType adType, String placementName) {//广告打开
            Logger.d("jsbridge>反馈给网页 特殊埋点  打开 " + adType.typeName);
            // The type field picks the page function: rewarded video, interstitial or banner. Any
            // other type posts nothing. callbackType marks the event: 1 for opened, 2 for open
            // failed, 3 for closed and 5 for clicked.
            if (adType.type == AdType.REWARDEDVIDEO.type) {
                callJavascript("sdkShowRewardedVideoResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementName, 1, false}));
            } else if (adType.type == AdType.INTERSTITIAL.type) {
                callJavascript("sdkShowInterstitialResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementName, 1, false}));
            } else if (adType.type == AdType.BANNER.type) {
                callJavascript("sdkCreateBannerResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementName, 1, false}));
            }
        }

        @Override
        public void onAdOpenFailed(AdType adType, String placementId, int code, String message) {//广告打开失败
            // The placement id sent here is labelled placementName in the JSON, as in the other ad
            // callbacks.
            Logger.e("jsbridge>反馈给网页 特殊埋点  失败:adType>" + adType.typeName + "  placementName>" + placementId + "  code>" + code + "   message>" + message);
            if (adType.type == AdType.REWARDEDVIDEO.type) {
                // Failure is the only ad event that sends resultStatus false.
                callJavascript("sdkShowRewardedVideoResult", buildResultJson(false, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 2, false}));
            } else if (adType.type == AdType.INTERSTITIAL.type) {
                callJavascript("sdkShowInterstitialResult", buildResultJson(false, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 2, false}));
            } else if (adType.type == AdType.BANNER.type) {
                callJavascript("sdkCreateBannerResult", buildResultJson(false, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 2, false}));
            }
        }

        @Override
        public void onAdClosed(AdType adType, String placementId, boolean rewarded) {//关闭广告
            Logger.d("jsbridge>反馈给网页 特殊埋点  关闭 " + adType.typeName);
            if (adType.type == AdType.REWARDEDVIDEO.type) {
                // Close is the only ad event that passes on the real rewarded flag. The others
                // send false.
                callJavascript("sdkShowRewardedVideoResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 3, rewarded}));
            } else if (adType.type == AdType.INTERSTITIAL.type) {
                callJavascript("sdkShowInterstitialResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 3, rewarded}));
            } else if (adType.type == AdType.BANNER.type) {
                callJavascript("sdkCreateBannerResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 3, rewarded}));
            }
        }

        @Override
        public void onAdClicked(AdType adType, String placementId) {//广告点击
            Logger.d("jsbridge>反馈给网页 特殊埋点 点击 " + adType.typeName);
            if (adType.type == AdType.REWARDEDVIDEO.type) {
                // A click reports callbackType 5 and keeps resultStatus true.
                callJavascript("sdkShowRewardedVideoResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 5, false}));
            } else if (adType.type == AdType.INTERSTITIAL.type) {
                callJavascript("sdkShowInterstitialResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 5, false}));
            } else if (adType.type == AdType.BANNER.type) {
                callJavascript("sdkCreateBannerResult", buildResultJson(true, new String[]{"placementName", "callbackType", "rewarded"}, new Object[]{placementId, 5, false}));
            }
        }

        // Offerwall credits are not sent to the page.
        @Override
        public void onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag, String placementName) {

        }
    };

    /**
     * 对话框关闭事件
     */
    protected DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            Logger.d("jsbridge>反馈给网页 网页  关闭");
            // A null argument makes callJavascript call the page function with no arguments.
            callJavascript("sdkOpenWebviewClose", null);
        }
    };
    protected CutoutListener cutoutListener = new CutoutListener() {
        @Override
        public void onCutoutChange(int[] insets) {
            // For example, insets {0,80,0,0} give
            // {"resultStatus":true,"left":0,"top":80,"right":0,"bottom":0}.
            Logger.d("jsbridge>反馈给网页 刘海屏 改变");
            // insets must have at least four entries, in the order left, top, right, bottom. Fewer
            // entries throws before anything is posted.
            callJavascript("sdkSetOnCutoutChangeResult", buildResultJson(true, new String[]{"left", "top", "right", "bottom"}, new Integer[]{insets[0], insets[1], insets[2], insets[3]}));
        }
    };

    protected void clearWebView() {
        // Calls already posted still run, but with no view they skip loadUrl, and any later
        // callback posts nothing.
        this.webView = null;
    }
}
