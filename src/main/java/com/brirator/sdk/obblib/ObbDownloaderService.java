/*
 * Configures the expansion-file library's download service for this app by supplying the licensing
 * public key, the salt and the alarm receiver class. When the service is created, it reports
 * itself to the ObbHandler singleton, which may then bind to it again.
 */
package com.brirator.sdk.obblib;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService {
    // You must use the public key belonging to your publisher account
    private static volatile String publicKey;
    // You should also modify this salt
    private static final byte[] salt = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };


    @Override
    public String getPublicKey(Context context) {
        if(TextUtils.isEmpty(publicKey)) {
            // The key is looked up by resource name on first use and then cached in the static
            // field. If no string named obb_key exists, getIdentifier returns 0 and getString
            // throws.
            publicKey = context.getString(context.getResources().getIdentifier("obb_key", "string", context.getPackageName()));
        }
        return publicKey;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }

    @Override
    public byte[] getSALT() {
        return salt;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ObbHandler.getInstance().onObbDownloaderServiceCreate(this);
    }
}
