/*
 * Exposes native SDK features to the page in a WebView as JavaScript-callable methods, building on
 * the inherited JsBridge helpers, listeners and init state. Most calls hop to the UI thread with
 * the activity's runOnUiThread, turn the loose JavaScript arguments into SDK objects (RoleInfo,
 * PayOrder, ShareContent, string maps) and hand them to the LySDKManager singleton. Query methods
 * instead answer at once through callJavascript with a named result callback and a JSON payload.
 * Initialisation has two sides: the host activity starts the SDK through activityCallInit, and the
 * page asks for the outcome through sdkInit, which reads shared state under the inherited lock.
 */
package com.brirator.htmlbridge.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;

import com.brirator.core.share.ShareContent;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;
import com.brirator.sdk.LySDKManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SdkJsBridge extends JsBridge {
   public SdkJsBridge(Activity activity, WebView view) {
      super(activity, view);
   }

   /**
    * Not annotated with JavascriptInterface, so only native code can start SDK init. It turns on
    * the waiting dialog before init begins and passes the inherited SDK and ad listeners, which
    * receive the init and ad results.
    */
   public void activityCallInit() {
      this.setNeedDialog(true);
      this.showDialog();
      LySDKManager.getInstance().init(this.getActivity(), this.sdkListener, this.adListener);
   }

   @JavascriptInterface
   public void closeWindow() {
      // Teardown runs on the UI thread in a fixed order: activity, then WebView, then the bridge's
      // own reference. Each step is null-checked, but a non-null activity must be an
      // HtmlBridgeActivity or the cast throws.
      ThreadUtil.runOnUiThread(new Runnable() {
         public void run() {
            if (SdkJsBridge.this.getActivity() != null) {
               ((HtmlBridgeActivity)SdkJsBridge.this.getActivity()).onDestroy();
            }

            if (SdkJsBridge.this.getWebView() != null) {
               SdkJsBridge.this.getWebView().destroy();
            }

            SdkJsBridge.this.clearWebView();
         }
      });
   }

   @JavascriptInterface
   public void getBasicInfo() {
      // Serialises the whole BasicInfo singleton with Gson and returns it as the JSON payload of
      // getBasicInfoResult.
      String json = new Gson().toJson(BasicInfo.getInstance());
      Logger.d(json);
      this.callJavascript("getBasicInfoResult", json);
   }

   @JavascriptInterface
   public void isMobileConnected() {
      // True only when some network is up and it is not Wi-Fi. For example, on Wi-Fi this gives
      // false, and with no connection it also gives false.
      boolean mobile = NetworkUtil.isNetworkAvaiable(AppUtil.getApplicationContext()) && !NetworkUtil.isWifiNetWork(AppUtil.getApplicationContext());

      this.callJavascript("isMobileResult", this.buildStatusJson(mobile));
   }

   @JavascriptInterface
   public void sdkCreateBanner(final String placementId, final boolean isTop) {
      Logger.v("javabridge>用户开始显示banner埋点");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // The banner is sized to the screen width that ScreenUtil reports. The boolean from
            // JavaScript becomes position 0 for top and 1 for anything else.
            int screenWidth = ScreenUtil.getInstance(SdkJsBridge.this.getActivity()).getScreenWidth();
            int position = isTop ? 0 : 1;
            LySDKManager.getInstance().createBanner(SdkJsBridge.this.getActivity(), screenWidth, placementId, position);
         }
      });
   }

   @JavascriptInterface
   public void sdkCreateRoleFail(final String errorCode, final String errorMessage) {
      Logger.v("javabridge>用户角色创建失败");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().onCreateRoleFail(errorCode, errorMessage);
         }
      });
   }

   @JavascriptInterface
   public void sdkDestoryBanner() {
      Logger.v("javabridge>用户销毁banner埋点");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().destroyBanner();
         }
      });
   }

   @JavascriptInterface
   public void sdkFbShare(final String shareUrl, final String imgPath, final String title, final String des, final String extraJson) {
      Logger.v("javabridge>用户开始分享");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Platform is always "FB". The extra JSON is converted by the inherited parseJsonToMap
            // before the URL-or-image choice is made.
            ShareContent.Builder shareBuilder = ShareContent.newBuilder().sharePlatform("FB").title(title).des(des).extra(SdkJsBridge.this.parseJsonToMap(extraJson));
            // A non-empty share URL takes priority and imgPath is then ignored. A null or "" URL,
            // for example, shares imgPath instead.
            if (shareUrl != null && shareUrl.length() > 0) {
               shareBuilder.shareUrl(shareUrl);
            } else {
               shareBuilder.imgPath(imgPath);
            }

            LySDKManager.getInstance().share(SdkJsBridge.this.getActivity(), shareBuilder.build());
         }
      });
   }

   @JavascriptInterface
   public void sdkGetNotchHeight() {
      // Runs on the calling thread, not the UI thread. The result goes back as a single "height"
      // field, with the key and value arrays passed in matching order.
      int notchHeight = LySDKManager.getInstance().getNotchHeight(this.getActivity());
      this.callJavascript("sdkGetNotchResult", this.buildResultJson(true, new String[]{"height"}, new Integer[]{notchHeight}));
   }

   @JavascriptInterface
   public void sdkInit() {
      Logger.v("javabridge>启动调用初始化");
      // Runs the subclass hook before any init state is read.
      this.onLoad();
      // Both branches send sdkInitResult whenever initStatus is 1. The only other effect is that
      // waitingInit is set to true if it was false. When init has not finished (initStatus is not
      // 1), nothing is sent here, and the flag records that the page has asked.
      synchronized(lock) {
         if (initStatus == 1 && waitingInit) {
            this.callJavascript("sdkInitResult", this.buildStatusJson(true));
         } else {
            waitingInit = true;
            if (initStatus == 1) {
               this.callJavascript("sdkInitResult", this.buildStatusJson(true));
            }

         }
      }
   }

   @JavascriptInterface
   public void sdkIsNetworkConnected() {
      // Unlike isMobileConnected, this reports any available network, Wi-Fi included.
      this.callJavascript("sdkIsNetworkResult", this.buildStatusJson(NetworkUtil.isNetworkAvaiable(AppUtil.getApplicationContext())));
   }

   @JavascriptInterface
   public void sdkLog(final String message) {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Passes the page's message to the native logger unchanged.
            Logger.v(message);
         }
      });
   }

   @JavascriptInterface
   public void sdkLogin(int loginType) {
      Logger.v("javabridge>用户开始账号登录");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Login always uses the SDK's own flow with the current activity.
            LySDKManager.getInstance().login(SdkJsBridge.this.getActivity());
         }
      });
   }

   @JavascriptInterface
   public void sdkLoginOut() {
      Logger.v("javabridge>用户开始登出");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().logout();
         }
      });
   }

   @JavascriptInterface
   public void sdkLoginServerFail(final String errorCode, final String errorMessage) {
      Logger.v("javabridge>用户登录服务器失败");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().onLoginServerFail(errorCode, errorMessage);
         }
      });
   }

   @JavascriptInterface
   public void sdkLoginServerSuc(final String serverId, final String serverName, final String platformUId, final String roleId, final String roleName, final int roleLevel, final int vipLevel, final long battleStrength, final long roleBalance) {
      Logger.v("javabridge>用户登录服务器");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Builds RoleInfo from the flat JavaScript arguments without roleCTime, which only the
            // role-creation call sets.
            RoleInfo roleInfo = (new RoleInfo.Builder()).serverId(serverId).serverName(serverName).platformUId(platformUId).roleId(roleId).roleName(roleName).roleLevel(roleLevel).vipLevel(vipLevel).battleStrength(battleStrength).roleBalance(roleBalance).build();
            LySDKManager.getInstance().onLoginServerSuc(roleInfo);
         }
      });
   }

   @JavascriptInterface
   public void sdkOnCreateRoleSuc(final String serverId, final String serverName, final String platformUId, final String roleId, final String roleName, final int roleLevel, final int vipLevel, final long battleStrength, final long roleBalance, final long roleCTime) {
      Logger.v("javabridge>用户角色创建");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Same fields as the server-login report plus roleCTime, the role's creation time as
            // supplied by the page.
            RoleInfo roleInfo = (new RoleInfo.Builder()).serverId(serverId).serverName(serverName).platformUId(platformUId).roleId(roleId).roleName(roleName).roleLevel(roleLevel).vipLevel(vipLevel).battleStrength(battleStrength).roleBalance(roleBalance).roleCTime(roleCTime).build();
            LySDKManager.getInstance().onCreateRoleSuc(roleInfo);
         }
      });
   }

   @JavascriptInterface
   public void sdkOpenMarket() {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().openMarketDetailPage(SdkJsBridge.this.getActivity());
         }
      });
   }

   @JavascriptInterface
   public void sdkOpenWebView(final String url, final String title) {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // The dialog is shown as soon as it is created, and its dismissal goes to the
            // inherited dismissListener. The title is not a page, so there is no fallback page.
            LySDKManager.getInstance().createWebDialog(SdkJsBridge.this.getActivity(), url, null, SdkJsBridge.this.dismissListener).show();
         }
      });
   }

   @JavascriptInterface
   public void sdkPayment(final String gameOrderId, final String productCode, final String amount, final String gameExt) {
      Logger.v("javabridge>用户开始充值");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // The currency is fixed to "USD" whatever the page sends, and amount stays the string
            // the page supplied.
            PayOrder payOrder = (new PayOrder.PayOrderBuilder()).gameOrderId(gameOrderId).gameExt(gameExt).amount(amount).currency("USD").productCode(productCode).build();
            // The payment channel is always "googlepay".
            LySDKManager.getInstance().pay(SdkJsBridge.this.getActivity(), payOrder, "googlepay");
         }
      });
   }

   @JavascriptInterface
   public void sdkRateUs() {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().rateUs(SdkJsBridge.this.getActivity());
         }
      });
   }

   @JavascriptInterface
   public void sdkSendMail(final String to, final String subject, final String content) {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().mailto(SdkJsBridge.this.getActivity(), subject, to, content);
         }
      });
   }

   @JavascriptInterface
   public void sdkSensorsTrack(final String eventName, final String propertiesJson) {
      Logger.v("javabridge>用户开始神策上报|" + propertiesJson);
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            try {
               // Flattens only the top-level keys. Each value is stored as its toString, so a
               // nested object becomes its JSON text and the number 5 becomes "5".
               Map<String, String> properties = new HashMap<>();
               JSONObject json = new JSONObject(propertiesJson);
               Iterator<String> keys = json.keys();

               while(keys.hasNext()) {
                  String key = keys.next();
                  properties.put(key, json.get(key).toString());
               }

               LySDKManager.getInstance().sensorsTrack(eventName, properties);
            } catch (Exception e) {
               e.printStackTrace();
               Logger.e("神策广告上报失败(" + propertiesJson + "):" + e.getMessage());
            }
         }
      });
   }

   @JavascriptInterface
   public void sdkSetAdUserProperties(final String propertiesJson) {
      Logger.v("javabridge>用户开始上报广告属性|" + propertiesJson);
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            try {
               // Same flattening as sdkSensorsTrack, but into an ArrayMap, which the ad-property
               // setter takes.
               ArrayMap<String, String> properties = new ArrayMap<>();
               JSONObject json = new JSONObject(propertiesJson);
               Iterator<String> keys = json.keys();

               while(keys.hasNext()) {
                  String key = keys.next();
                  properties.put(key, json.get(key).toString());
               }

               LySDKManager.getInstance().setAdUserProperty(properties);
            } catch (Exception e) {
               // On a parse failure no properties are set, and nothing is reported back to the
               // page.
               e.printStackTrace();
               Logger.e("设置广告用户属性失败(" + propertiesJson + "):" + e.getMessage());
            }
         }
      });
   }

   @JavascriptInterface
   public void sdkSetOnCutoutChange() {
      // Registers the inherited cutoutListener on the calling thread rather than posting to the UI
      // thread.
      LySDKManager.getInstance().setOnCutoutChangeListener(this.getActivity(), this.cutoutListener);
   }

   @JavascriptInterface
   public void sdkShowInterstitial(final String placementId) {
      Logger.v("javabridge>用户开始显示插页埋点");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Only the placement id is forwarded. Ad results come back through the adListener
            // given at init.
            LySDKManager.getInstance().showInterstitial(placementId);
         }
      });
   }

   @JavascriptInterface
   public void sdkShowPrivacyPolicy() {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Opens the SDK's privacy policy screen on top of the current activity.
            LySDKManager.getInstance().showPrivacyPolicy(SdkJsBridge.this.getActivity());
         }
      });
   }

   @JavascriptInterface
   public void sdkShowRewardedVideo(final String placementId) {
      Logger.v("javabridge>用户开始显示激励埋点");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Only the placement id is forwarded. Reward and close events come back through the
            // adListener given at init.
            LySDKManager.getInstance().showRewardedVideo(placementId);
         }
      });
   }

   @JavascriptInterface
   public void sdkShowTermsOfService() {
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            LySDKManager.getInstance().showTermsOfService(SdkJsBridge.this.getActivity());
         }
      });
   }

   @JavascriptInterface
   public void sdkTrackEvent(final String eventType, final String eventName, final String paramsJson) {
      Logger.v("javabridge>用户开始上报埋点|" + paramsJson);
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // The event parameters go through the inherited parseJsonToMap, unlike the Sensors
            // call, which parses inline.
            LySDKManager.getInstance().trackEvent(eventType, eventName, SdkJsBridge.this.parseJsonToMap(paramsJson));
         }
      });
   }

   @JavascriptInterface
   public void sdkUpgradRole(final String serverId, final String serverName, final String platformUId, final String roleId, final String roleName, final int roleLevel, final int vipLevel, final long battleStrength, final long roleBalance) {
      Logger.v("javabridge>用户角色升级");
      this.getActivity().runOnUiThread(new Runnable() {
         public void run() {
            // Takes the same fields as the server-login report, but calls updateRoleInfo so the
            // SDK treats it as a change to an existing role.
            RoleInfo roleInfo = (new RoleInfo.Builder()).serverId(serverId).serverName(serverName).platformUId(platformUId).roleId(roleId).roleName(roleName).roleLevel(roleLevel).vipLevel(vipLevel).battleStrength(battleStrength).roleBalance(roleBalance).build();
            LySDKManager.getInstance().updateRoleInfo(roleInfo);
         }
      });
   }

   /**
    * Empty hook that sdkInit calls first. Subclasses can override it to react when the page starts
    * initialisation.
    */
   public void onLoad() {}
}
