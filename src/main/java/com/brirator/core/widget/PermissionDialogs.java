/*
 * Shows the permission page full screen in a dialog the user cannot cancel. The OK button is the
 * only way out: it closes the dialog and then calls the listener.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首次启动时显示的权限说明页
 */
public class PermissionDialogs {

    /**
     * @param items 每项的icon(drawable名)、name、des
     */
    public static void showPermissionDialog(Activity activity, ArrayList<Map<String, String>> items, final PermissionView.PageHideListener listener) {
        // Full-screen and not cancelable, so back and outside touches do nothing and only OK
        // closes the page.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(new PermissionView(activity, items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the page is gone when onPageHide starts.
                dialog.dismiss();
                if (listener != null) {
                    listener.onPageHide();
                }
            }
        }));
        dialog.show();
    }
}
