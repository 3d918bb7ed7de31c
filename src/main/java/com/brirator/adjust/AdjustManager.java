/*
 * Wraps the Adjust SDK in one shared instance that is created on the first getInstance call. The
 * tracker and app-secret values are stored first. onApplicationCreate then reads them once into an
 * AdjustConfig and starts the SDK. Session, plain, parameterised and revenue events are forwarded
 * to the static Adjust API. The static LogGoogleAdId only logs the advertising id once the SDK
 * delivers it.
 */
package com.brirator.adjust;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeviceIdsRead;
import com.brirator.core.common.util.Logger;

import java.util.Map;

/**
 * Adjust统计：初始化、会话、事件与充值
 */
public class AdjustManager {
    private String defaultTracker;
    /**
     * Holds secretId followed by the four info values, in the order setAppSecret takes them; it is
     * null until setSignatureInfos is called, and then the secret is skipped.
     */
    private long[] signatureInfos;

    private AdjustManager() {
    }

    public static AdjustManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 在onApplicationCreate之前设置
     */
    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    /**
     * 在onApplicationCreate之前设置
     */
    public void setSignatureInfos(long secretId, long info1, long info2, long info3, long info4) {
        signatureInfos = new long[]{secretId, info1, info2, info3, info4};
    }

    public void onApplicationCreate(Context context, String appToken, boolean sandbox) {
        AdjustConfig config = new AdjustConfig(context, appToken,
                sandbox ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION);
        // A null or empty tracker is not set on the config at all.
        if (!TextUtils.isEmpty(defaultTracker)) {
            config.setDefaultTracker(defaultTracker);
        }
        if (signatureInfos != null) {
            config.setAppSecret(signatureInfos[0], signatureInfos[1], signatureInfos[2], signatureInfos[3], signatureInfos[4]);
        }
        // The config is built from the fields as they are right now, so calling setDefaultTracker
        // or setSignatureInfos after this has no effect on this start.
        Adjust.onCreate(config);
    }

    /**
     * Adjust的设备id，未获取到时为""
     */
    public String getAdjustAdId() {
        String adid = Adjust.getAdid();
        return adid == null ? "" : adid;
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void onEventAction(String eventToken) {
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public void onEventAction(String eventToken, Map<String, String> params) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // Each entry becomes a callback parameter; params must not be null, because entrySet() is
        // called on it directly.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.addCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(event);
    }

    /**
     * 充值事件
     */
    public void onKryptonGold(String eventToken, String orderId, float amount, String currency) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(amount, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    public static void LogGoogleAdId(Application application) {
        // The id arrives later in the callback, and Logger.d only prints it while the log switch
        // is on.
        Adjust.getGoogleAdId(application, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                Logger.d("GoogleAdId->" + googleAdId);
            }
        });
    }

    /**
     * The JVM initialises INSTANCE when Holder is first loaded, so concurrent first calls still
     * share one object.
     */
    private static class Holder {
        private static final AdjustManager INSTANCE = new AdjustManager();
    }
}
