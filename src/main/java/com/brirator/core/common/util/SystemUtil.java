/*
 * Wraps a few device and system calls so that failures come back as plain values rather than
 * exceptions. The two telephony getters return "" on any failure, the class check returns false,
 * and the mail helper logs when no app can take the intent.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class SystemUtil {

    /**
     * Only ClassNotFoundException becomes false; any other error thrown while loading or
     * initialising the named class still reaches the caller.
     */
    public static boolean isClazzExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 无权限或无法读取时为""
     */
    public static String getIMEI(Context context) {
        try {
            // A missing permission, a null manager or any other exception is caught below, so
            // callers get "" and never null.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Works like getIMEI, reading the subscriber id, with the same "" result when it is absent or
     * cannot be read.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 打开邮件应用给email发邮件
     */
    public static void mailto(Activity activity, String subject, String email, String message) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mailto links; if none is
        // installed, the failure is logged and nothing else happens.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("no mail app: " + e.getMessage());
        }
    }
}
