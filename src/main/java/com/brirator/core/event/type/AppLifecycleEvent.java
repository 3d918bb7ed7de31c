package com.brirator.core.event.type;

/**
 * app activity 生命周期事件
 */
public enum AppLifecycleEvent {

    /**
     * application生命周期
     */
    onApplicationCreate,
    //申请权限的回调
    onRequestPermissionsResult,
    //游戏activity 生命周期
    onGameActivityCreate, onGameActivityStart, onGameActivityRestart, onGameActivityResume, onGameActivityResult, onGameActivityPause, onGameActivityStop, onGameActivityDestroy, onGameWindowFocusChanged,onGameActivityBackPressed,onGameExit,
    //渠道sdk的activity生命周期
    onSdkActivityCreate, onSdkActivityStart, onSdkActivityRestart, onSdkActivityResume, onSdkActivityResult, onSdkActivityPause, onSdkActivityStop, onSdkActivityDestroy, onSdkWindowFocusChanged,onSdkActivityBackPressed

}
