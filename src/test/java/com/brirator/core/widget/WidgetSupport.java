package com.brirator.core.widget;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * For the widget and permission tests: what a device defines, what a dialog shows, the user's
 * taps and answers, and waiting for delayed work such as a request's retry.
 */
public final class WidgetSupport {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WidgetSupport() {
    }

    /**
     * A device's platform defines the storage permissions as dangerous; Robolectric's package
     * manager knows only the app's own.
     */
    public static void declareStoragePermissions() {
        for (String name : STORAGE) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.packageName = "android";
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    /** The texts of all text views under the view that show one, one a line. */
    public static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The texts a dialog shows. */
    public static String textOf(Dialog dialog) {
        return textOf(dialog.getWindow().getDecorView());
    }

    /**
     * Answers the activity's last permission request as the user would, all granted or all denied;
     * gives the permissions asked for.
     */
    public static String[] answerRequest(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /** Taps what shows this text in the dialog. */
    public static void tap(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses one of an alert dialog's buttons (AlertDialog.BUTTON_*). */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like TestSupport.await, but the main looper's clock runs on, so delayed tasks come due. */
    public static void awaitWithClock(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
