/*
 * Lets a caller pick one image or video through the system picker and get back the chosen Uri
 * through a PickListener. pick stores the listener, subscribes the singleton to the event bus and
 * asks PermissionChecker for the storage permissions. When they are granted, it starts the picker
 * activity with the PickType's code as the request code; when any is denied, it unsubscribes,
 * shows a toast and reports failure. The activity result comes back as a LifecycleEvent, and
 * handleActivityResult matches its request code to a PickType, unsubscribes, delivers the outcome
 * and drops the listener. Only one listener is held, so a second pick before the first result
 * replaces the first listener.
 */
package com.brirator.core.common.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.widget.ToastUtil;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPicker {

    /**
     * onPickSuccess gets the result intent's getData(); onPickFail is called when storage
     * permission is denied or the result intent is null.
     */
    public interface PickListener {
        void onPickSuccess(Uri uri);
        void onPickFail();
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation creates the
     * single instance exactly once.
     */
    public static MediaPicker getInstance() {
        return MediaPickerHolder.instance;
    }

    /**
     * Events arrive only while the picker is registered, which is from pick until a matching
     * result or a permission denial; MAIN mode delivers them on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        AppLifecycleEvent eventType = lifecycleEvent.getLifecycleEventType();
        Activity activity = lifecycleEvent.getActivity();
        // Only the two activity-result event types carry a picker result; every other lifecycle
        // event is ignored.
        switch (eventType) {
            case onSdkActivityResult:
            case onGameActivityResult:
                handleActivityResult(activity, lifecycleEvent.getRequestCode(), lifecycleEvent.getResultCode(), lifecycleEvent.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 选取图片/视频
     * @param activity
     * @param type
     * @param listener
     */
    public void pick(final Activity activity, final PickType type, PickListener listener) {
        // Returning before any state change means no registration and no permission request happen
        // without a listener.
        if (listener == null) {
            Logger.e("mediaPickerListener is null");
            return;
        }
        mListener = listener;
        // Registration comes before the permission flow starts, so the subscriber is already in
        // place when the picker's result event is posted.
        registerToEventBus();
        PermissionChecker.getInstance().checkAndRequest(activity, PermissionChecker.PERMISSIONS_STORAGE, new PermissionChecker.CheckCallback() {
            @Override
            public void onCheckCallback(Map<String, Boolean> requestedResults) {
                // AND over every grant flag; for example {READ: true, WRITE: false} gives false.
                // An empty map leaves it true.
                boolean bAllGranted = true;
                Set<Map.Entry<String, Boolean>> set = requestedResults.entrySet();
                for (Map.Entry<String, Boolean> entry : set) {
                    bAllGranted = bAllGranted && entry.getValue();
                }
                if (bAllGranted) {
                    switch (type) {
                        case MIME_IMAGE:
                            startImagePick(activity);
                            break;
                        case MIME_VIDEO:
                            startVideoPick(activity);
                            break;
                    }
                } else {
                    unregisterFromEventBus();
                    ToastUtil.showLongTimeToast(activity, ResourceUtil.findStringByName("tips_pick_permission_storage_denied"));
                    if (mListener != null) {
                        mListener.onPickFail();
                        mListener = null;
                    }
                }
            }
        });
    }

    private PickListener mListener;
    private boolean isRegister;

    private MediaPicker() {
    }

    private void registerToEventBus() {
        // The flag keeps repeated pick calls from registering the same subscriber again.
        if (isRegister) return;
        isRegister = true;
        EventManager.register(this);
    }

    private void unregisterFromEventBus() {
        if (!isRegister) return;
        EventManager.unregister(this);
        isRegister = false;
    }

    /**
     * 选取视频内置flow
     * @param activity
     */
    private void startVideoPick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // The request code is what PickType.fromTypeCode maps back to MIME_VIDEO when the result
        // arrives.
        activity.startActivityForResult(intent, PickType.MIME_VIDEO.getCode());
    }

    /**
     * 选取图片内置flow
     * @param activity
     */
    private void startImagePick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PickType.MIME_IMAGE.getCode());
    }

    private void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mListener == null) {
            Logger.e("mMediaPickerListener is null");
            return;
        }
        // A null type means the result belongs to some other request; returning here leaves the
        // registration and listener in place, so the pending pick still receives its own result.
        PickType type = PickType.fromTypeCode(requestCode);
        if (type == null) return;
        unregisterFromEventBus();
        switch (type) {
            case MIME_IMAGE:
                deliverImageResult(data);
                break;
            case MIME_VIDEO:
                deliverVideoResult(data);
                break;
        }
        // Answered once; the listener, and the activity it may hold, is let go.
        mListener = null;
    }

    private void deliverVideoResult(Intent data) {
        if (mListener == null) return;
        // The outcome depends only on whether the result intent is null; resultCode is not
        // consulted, and a null getData() is passed on as is.
        if (data == null) {
            mListener.onPickFail();
            return;
        }
        Uri uri = data.getData();
        mListener.onPickSuccess(uri);
    }

    private void deliverImageResult(Intent data) {
        if (mListener == null) return;
        if (data == null) {
            mListener.onPickFail();
            return;
        }
        Uri uri = data.getData();
        mListener.onPickSuccess(uri);
    }

    private static class MediaPickerHolder {
        private static MediaPicker instance = new MediaPicker();
    }

}
