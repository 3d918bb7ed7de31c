/*
 * Handles the two buttons of the non-cancelable paused-download dialog that ProgressCallback
 * builds. One button opens the Wi-Fi settings. The other sets download flag 1 on the downloader
 * service and then asks the service to resume.
 */
package com.brirator.sdk.obblib;

import android.content.DialogInterface;

import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.widget.CommonDialog;

/**
 * Handles the buttons of the dialog shown while the download is paused.
 */
class DialogListener extends CommonDialog.DialogClickListener {
    final ProgressCallback progressCallback;
    DialogListener(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    @Override
    public void onDialogNegativeClick(DialogInterface dialog) {
        // Drops the manager's reference first, so later state changes don't try to dismiss this
        // already-answered dialog.
        progressCallback.manager.progressDialog = null;
        //cancel
        NetworkUtil.toWifiSettings(progressCallback.context);
    }

    @Override
    public void onDialogPositiveClick(DialogInterface dialog) {
        progressCallback.manager.progressDialog = null;
        //ok
        ObbHandler.getInstance().enableCellular();
        ObbHandler.getInstance().requestContinueDownload();
    }
}
