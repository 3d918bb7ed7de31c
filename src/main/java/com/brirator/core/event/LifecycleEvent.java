/*
 * Carries one Android lifecycle notification, built once through its Builder and read-only
 * afterwards. The fields filled depend on the type: focus events use hasFocus, permission results
 * use requestCode, permissions and grantResults, and application start uses application. Fields
 * never set keep Java defaults: null, false or 0.
 */
package com.brirator.core.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brirator.core.event.type.AppLifecycleEvent;

public class LifecycleEvent {
    /**
     * 事件类型
     */
    private AppLifecycleEvent lifecycleEventType;

    /**
     * 生命周期发生的activity
     */
    private Activity activity;

    /**
     * 生命周期发生的application
     */
    private Application application;

    /**
     * 窗体获焦
     */
    private boolean hasFocus;

    /**
     * 权限检测 requestCode
     */
    private int requestCode;

    /**
     * Stays 0, and data stays null, unless the builder sets them.
     */
    private int resultCode;

    private Intent data;

    /**
     * 权限检测的 permissions
     */
    private String[] permissions;

    /**
     * 权限检测的 grantResults
     */
    private int[] grantResults;

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public Intent getData() {
        return data;
    }

    /**
     * Returns the array handed to the builder, not a copy, so any change made by one subscriber is
     * seen by later readers of the same event.
     */
    public int[] getGrantResults() {
        return grantResults;
    }

    public AppLifecycleEvent getLifecycleEventType() {
        return lifecycleEventType;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    /**
     * Keeps Object's class-and-hash prefix, so separate events of the same type can be told apart
     * in logs.
     */
    @Override
    @NonNull
    public String toString() {
        return super.toString() + " Type:" + lifecycleEventType;
    }

    /**
     * Copies each builder field once, so later builder calls do not change a built event. Arrays,
     * the intent and Android objects are shared, not copied.
     */
    private LifecycleEvent(Builder builder) {
        lifecycleEventType = builder.lifecycleEventType;
        application = builder.application;
        activity = builder.activity;
        hasFocus = builder.hasFocus;
        requestCode = builder.requestCode;
        resultCode = builder.resultCode;
        data = builder.data;
        permissions = builder.permissions;
        grantResults = builder.grantResults;
    }




    /**
     * Each setter returns the builder for chaining. Nothing is required, so build() can produce an
     * event whose type is null.
     */
    public static final class Builder {
        private AppLifecycleEvent lifecycleEventType;
        private Activity activity;
        private Application application;

        private boolean hasFocus;

        private int requestCode;
        private int resultCode;
        private Intent data;
        private String[] permissions;
        private int[] grantResults;

        public Builder lifecycleEventType(AppLifecycleEvent lifecycleEventType) {
            this.lifecycleEventType = lifecycleEventType;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder application(Application app) {
            application = app;
            return this;
        }

        public Builder hasFocus(boolean focus) {
            hasFocus = focus;
            return this;
        }

        public Builder requestCode(int requestCode) {

            this.requestCode = requestCode;
            return this;
        }

        public Builder resultCode(int resultCode) {

            this.resultCode = resultCode;
            return this;
        }

        public Builder data(Intent data) {

            this.data = data;
            return this;
        }

        public Builder permissions(String[] permissions) {

            this.permissions = permissions;
            return this;
        }

        public Builder grantResults(int[] grantResults) {

            this.grantResults = grantResults;
            return this;
        }

        public LifecycleEvent build() {
            return new LifecycleEvent(this);
        }
    }
}
