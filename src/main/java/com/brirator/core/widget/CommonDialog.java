/*
 * Builds an AlertDialog around an HtmlTextView and routes its buttons and cancellation to one
 * DialogClickListener. The title and the cancelable flag are only read when showDialog runs, so
 * they must be set before it. The negative callback serves three paths: the negative button, the
 * back key and a touch outside, where cancelable allows it.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brirator.core.widget.view.HtmlTextView;

/**
 * 内容为HTML的提示对话框；取消(返回键)等同于点击取消按钮
 */
public class CommonDialog extends DialogFactory {

    /**
     * Both callbacks get the dialog's DialogInterface, so a handler can close it or tell dialogs
     * apart.
     */
    public abstract static class DialogClickListener {
        public abstract void onDialogPositiveClick(DialogInterface dialog);

        public abstract void onDialogNegativeClick(DialogInterface dialog);
    }

    private final String content;
    private final String positiveText;
    private final String negativeText;
    private final DialogClickListener listener;
    private String title;
    /**
     * True unless setCancelable(false) is called; only then do back and outside touches stop
     * closing the dialog.
     */
    private boolean cancelable = true;

    /**
     * Package-private, so code outside this package creates instances through
     * DialogFactory.newInstance.
     */
    CommonDialog(String content, String positiveText, String negativeText, DialogClickListener listener) {
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    /**
     * Read only in showDialog, so a change after the dialog is shown has no effect on it.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void showDialog(Activity activity) {
        // A null or finishing activity cannot host a window, so nothing is shown and no callback
        // fires.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HtmlTextView message = new HtmlTextView(activity);
        // 20 dp turned into pixels: at density 2.0 this gives 40 px on the left, top and right,
        // and none at the bottom.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        // A null content is shown as an empty message instead of being passed on.
        message.setHtml(content == null ? "" : content);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDialogPositiveClick(dialog);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDialogNegativeClick(dialog);
                        }
                    }
                });
        // With negativeText null there is no negative button; the negative callback can then still
        // come from a cancel.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onDialogNegativeClick(dialog);
                    }
                }
            });
        }
        // Going through BaseDialog.show counts this dialog in isShowing until it is dismissed.
        show(builder.create());
    }
}
