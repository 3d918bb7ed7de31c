/*
 * Counts, across all subclasses, how many SDK dialogs are open: show raises the static counter and
 * the dismiss listener lowers it. Subclasses must open dialogs through show for isShowing to see
 * them.
 */
package com.brirator.core.widget;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * SDK对话框基类，记录当前是否有SDK对话框正在显示
 */
public abstract class BaseDialog {
    /**
     * Static, so one count is shared by every dialog of every subclass.
     */
    private static int showingCount;
    protected Dialog dialog;

    public static boolean isShowing() {
        return showingCount > 0;
    }

    protected void show(Dialog dialog) {
        this.dialog = dialog;
        // Set before the dialog is shown so that each dismissal, by button, back key or
        // dismissDialog, lowers the count it raised.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showingCount--;
            }
        });
        showingCount++;
        dialog.show();
    }

    public void dismissDialog() {
        // Skips dialogs that were never shown or are already gone, so calling it again does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
