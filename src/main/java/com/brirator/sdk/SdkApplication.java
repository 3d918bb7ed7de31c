package com.brirator.sdk;

import android.content.Context;

import com.brirator.core.app.BaseApplication;

/**
 * The application the manifest names: BaseApplication starts the SDK (event bus, listeners,
 * onApplicationCreate); here the SDK's activity callbacks are registered.
 */
public class SdkApplication extends BaseApplication {

    @Override
    public void attachBaseSdkContext(Context context) {
        // BaseApplication has applied the locale and initialised AppUtil; nothing more is needed.
    }

    @Override
    public void onSdkCreate() {
        registerActivityLifecycleCallbacks(LySDKManager.getInstance());
    }
}
