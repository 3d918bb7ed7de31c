/*
 * Stand-in for the Facebook SDK's ShareDialog, which is not served here: a share with no Facebook
 * behind it. It can show link and photo content. show opens no screen: the registered callback
 * gets onSuccess on the main looper, after show has returned, unless a test has called
 * interruptNextShare, which makes the next share, of any dialog, end in onCancel or onError.
 * Whether the Facebook app is installed is not checked here; that is the caller's business.
 *
 * For tests only: interruptNextShare(errorMessage).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private static boolean nextShareInterrupted;

    private static String nextShareError;

    private FacebookCallback<Sharer.Result> callback;

    /**
     * The activity would only host the share screen, which the stand-in does not open.
     */
    public ShareDialog(Activity activity) {
    }

    /**
     * True for link and photo content.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType)
                || SharePhotoContent.class.isAssignableFrom(contentType);
    }

    /**
     * For tests only. Makes the next show end in onCancel when errorMessage is null, or in
     * onError with a FacebookException carrying errorMessage. Only that one share is affected;
     * the ones after it succeed again.
     */
    public static synchronized void interruptNextShare(String errorMessage) {
        nextShareInterrupted = true;
        nextShareError = errorMessage;
    }

    /**
     * The callback gets the result of every later share of this dialog; it replaces the one
     * registered before. The CallbackManager is not needed, since no activity result is involved.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final boolean interrupted;
        final String errorMessage;
        synchronized (ShareDialog.class) {
            interrupted = nextShareInterrupted;
            errorMessage = nextShareError;
            nextShareInterrupted = false;
            nextShareError = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!interrupted) {
                    callback.onSuccess(new Sharer.Result());
                } else if (errorMessage == null) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException(errorMessage));
                }
            }
        });
    }
}
