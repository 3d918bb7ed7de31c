/*
 * Bridges in-page JavaScript dialogs to native Android dialogs and reports page-load progress and
 * app-cache quota requests on behalf of a WebView. Each JS alert, confirm or prompt gets a
 * non-cancelable AlertDialog built on the given activity, and its buttons settle the pending
 * JsResult. Progress updates are passed to the WebView base class, and an optional
 * LoadFinishListener is called once progress reaches 100.
 */
package com.brirator.htmlbridge.webclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;

public class BridgeChromeClient extends WebChromeClient {

    /**
     * Context for every dialog built here, so it must be a live activity that can show windows
     * when a JS dialog arrives.
     */
    private Activity activity;

    /**
     * Optional callback for a finished load; null is allowed and is checked before each use.
     */
    private LoadFinishListener listener;

    public BridgeChromeClient(Activity activity, LoadFinishListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 重写WebChromeClient中的方法
     * 3 个方法弹出dialog.<br>
     * */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // Returning true at the end tells the WebView this method shows the dialog itself, so the
        // script stays blocked until result.confirm() is called.
        Logger.v("有弹窗>" + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResourceUtil.findStringByName("alertdialog_title")).setMessage(message);
        // 设置dialog不可取消
        builder.setCancelable(false);
        // The negative-button slot is used for the submit action, so the button sits in the
        // negative position while it confirms.
        builder.setNegativeButton(ResourceUtil.findStringIdByName("alertdialog_submit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
                dialog.dismiss();
            }
        }).show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        // Same pattern as onJsAlert, with a second button so that JS confirm() can resolve to
        // false.
        Logger.v("有弹窗>" + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(ResourceUtil.findStringByName("alertdialog_title")).setMessage(message);
        // 设置dialog不可取消
        builder.setCancelable(false);
        builder.setNegativeButton(ResourceUtil.findStringIdByName("alertdialog_submit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
                dialog.dismiss();
            }
        }).setNeutralButton(ResourceUtil.findStringIdByName("alertdialog_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
                dialog.dismiss();
            }
        }).show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        Logger.v("有弹窗>" + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The prompt needs a text field, so the message and input are stacked vertically in a
        // custom view instead of being set with setMessage.
        LinearLayout ll = new LinearLayout(activity);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(activity);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(message);
        ll.addView(tv);
        final EditText editText = new EditText(activity);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Prefills the field with the page's default value, so submitting it unchanged returns
        // that value.
        editText.setText(defaultValue);
        ll.addView(editText);
        builder.setTitle(ResourceUtil.findStringByName("alertdialog_title")).setView(ll);
        // 设置dialog不可取消
        builder.setCancelable(false);
        builder.setNegativeButton(ResourceUtil.findStringIdByName("alertdialog_submit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Non-empty text is returned to the page. For example, if the user types "abc",
                // prompt() gets "abc". An empty field confirms without passing a value.
                if (editText.getText() != null
                        && editText.getText().toString().length() > 0) {
                    result.confirm(editText.getText().toString());
                } else {
                    result.confirm();
                }
                dialog.dismiss();
            }
        }).setNeutralButton(ResourceUtil.findStringIdByName("alertdialog_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
                dialog.dismiss();
            }
        }).show();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only the exact value 100 triggers the listener, so intermediate progress such as 80 does
        // not.
        if (listener!=null && newProgress==100){
            listener.finish();
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // 调整缓存大小
        long size = 200*1024*1024L;
        quotaUpdater.updateQuota(size);
    }

    public interface LoadFinishListener {

        void finish();
    }
}
