/*
 * Keeps at most one loading dialog open at a time in one static field: showing a new one first
 * closes the old one. The dialog is a bar and a text built in code, and it can be cancelled only
 * when a cancel listener is given.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirator.core.common.util.ResourceUtil;

/**
 * 全局唯一的加载中对话框
 */
public class LoadingDialog {
    /**
     * Static and shared, so hiddenDialog closes whichever dialog was shown last, from any caller.
     */
    private static Dialog dialog;

    /**
     * @param msg            提示文字，为空时显示tips_loading
     * @param cancelListener 不为null时可以取消，取消时回调
     */
    public static void showDialog(Activity activity, String msg, DialogInterface.OnCancelListener cancelListener) {
        // A null or finishing activity cannot host the window, so the call is ignored and any
        // dialog already open stays.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes the previous dialog first, so two quick calls leave only the second dialog open.
        hiddenDialog();
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp as pixels: at density 3.0 this is 48 px, used for the outer padding and for the
        // gap before the text.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, 0, 0, 0);
        // TextUtils.isEmpty treats null and "" alike, so both show the tips_loading string
        // resource.
        text.setText(TextUtils.isEmpty(msg) ? ResourceUtil.findStringByName(activity, "tips_loading") : msg);
        layout.addView(text);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Cancelable only with a listener, so a dialog shown without one cannot be closed by the
        // user.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * Clears the field even if the dialog was already hidden, so a later call does nothing.
     */
    public static void hiddenDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
