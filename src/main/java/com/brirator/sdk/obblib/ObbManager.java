/*
 * A singleton that listens on the app's event bus for OBB events on the main thread and turns them
 * into ObbHandler calls. It posts progress back as OBB_PROGRESSUPDATE events. It also holds the
 * paused-download dialog reference, which ProgressCallback and DialogListener replace and clear
 * directly.
 */
package com.brirator.sdk.obblib;

import android.content.Context;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.brirator.core.event.EventManager;
import com.brirator.core.event.obb.ObbEvent;
import com.brirator.core.widget.DialogFactory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ObbManager {
    DialogFactory progressDialog;

    private static class ObbManagerHolder {
        private static final ObbManager instance = new ObbManager();
    }

    public static ObbManager getInstance() {
        return ObbManagerHolder.instance;
    }

    private ObbManager() {
        // Registration happens in the constructor, so event delivery starts on the first
        // getInstance call.
        EventManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent event) {
        if (event.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_START) {
            //开始下载obb
            Context context = event.getContext();
            Intent intent = (Intent) event.getData().get("launchIntent");
            // The obbSize value must be a boxed Long; an Integer in the data map would fail this
            // cast with ClassCastException.
            long obbSize = (long) event.getData().get("obbSize");
            // Each start request gets a new callback, which carries the context and intent that
            // later state changes and the paused dialog use.
            ProgressCallback progressCallback = new ProgressCallback(this, context, obbSize, intent);
            ObbHandler.getInstance().handleObb(context, intent, obbSize, progressCallback);
        } else if (event.getObbEventType() == ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE) {
            //OBB继续
            ObbHandler.getInstance().requestContinueDownload();
        } else if (event.getObbEventType() == ObbEvent.ObbEventType.OBB_DISCONNECT) {
            //断开服务连接
            ObbHandler.getInstance().disconnect();
        } else if(event.getObbEventType() == ObbEvent.ObbEventType.OBB_CLOSEDIALOG){
            if (progressDialog != null) {
                progressDialog.dismissDialog();
                progressDialog = null;
            }
        }

    }

    /**
     * finished true with exitApp false reports success. ExitRunnable sends both true after an
     * unzip failure. The other callers send both false along with a status text.
     */
    final void postProgress(Context context, String tips, boolean finished, boolean exit){
        Map<String, Object> data = new ArrayMap<>();
        data.put("tips", tips);
        data.put("finished", finished);
        data.put("exitApp", exit);
        EventManager.postEvent(new ObbEvent.Builder().context(context).
                data(data).obbEventType(ObbEvent.ObbEventType.OBB_PROGRESSUPDATE).build());
    }
}
