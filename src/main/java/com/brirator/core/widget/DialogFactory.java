/*
 * Gives callers one entry point that returns a CommonDialog. It also fixes the two methods each
 * dialog offers before showing: setCancelable and showDialog.
 */
package com.brirator.core.widget;

import android.app.Activity;

/**
 * 创建SDK的提示对话框
 */
public abstract class DialogFactory extends BaseDialog {

    /**
     * @param content      内容(HTML)
     * @param positiveText 确定按钮
     * @param negativeText 取消按钮，为null时没有取消按钮
     */
    public static CommonDialog newInstance(String content, String positiveText, String negativeText, CommonDialog.DialogClickListener listener) {
        // The listener may be null; CommonDialog checks it before each callback.
        return new CommonDialog(content, positiveText, negativeText, listener);
    }

    /**
     * Must be called before showDialog to take effect.
     */
    public abstract void setCancelable(boolean cancelable);

    public abstract void showDialog(Activity activity);
}
