/*
 * Handles Firebase Cloud Messaging callbacks for the app. When the registration token changes, it
 * logs the token and subscribes the device to a topic. For each incoming message, it flags stored
 * config as stale if the data payload carries a given key. If the message also has a notification
 * part, it builds a local notification that opens the app's launch activity, using icon, channel
 * and color taken from application meta-data, with fallbacks when they are absent. The superclass
 * handler runs at the end unless the method returned early.
 */
package com.brirator.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirator.core.common.util.ResourceUtil;

import java.util.Map;

public class LyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed Firebase token: " + token);

        // Runs on every token refresh, so the topic subscription is requested again each time the
        // token changes.
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());

        // Check if message contains a data payload.
        Map<String, String> data = message.getData();
        // Only the presence of the key matters; its value is never read. The flag goes into
        // default shared preferences and is written asynchronously by apply().
        if (data.containsKey("CONFIG_STATE")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putBoolean("CONFIG_STALE", true).apply();
        }

        // Check for an incoming notification.
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            Log.d(TAG, "title:" + notification.getTitle() + " msg:" + notification.getBody());

            PackageManager pm = this.getPackageManager();
            Intent notificationIntent = pm.getLaunchIntentForPackage(this.getPackageName());
            // Without a launchable activity there is nothing for the notification to open, so the
            // method returns here and also skips the superclass call at the end.
            if (notificationIntent == null) {
                return;
            }
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int notificationIcon = ResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_icon");
            // A meta-data value of 0 means no icon was configured, so the app icon is used
            // instead.
            notificationIcon = notificationIcon == 0 ? ResourceUtil.getAppIcon() : notificationIcon;
            String channel = ResourceUtil.getApplicationMetaData("com.google.firebase.messaging.default_notification_channel_id");
            channel = TextUtils.isEmpty(channel) ? "fcm_fallback_notification_channel" : channel;
            NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26. The channel is created once when
            // missing, with high importance, so the notification can be shown on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(channel) == null) {
                nm.createNotificationChannel(new NotificationChannel(channel, ResourceUtil.findStringByName("fcm_fallback_notification_channel_label"),
                        NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder b = new NotificationCompat.Builder(this, channel);
            b.setSmallIcon(notificationIcon)
                    .setLocalOnly(true)
                    .setAutoCancel(true)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody());
            int color = ResourceUtil.getApplicationIntMetaData("com.google.firebase.messaging.default_notification_color");
            // A value of 0 means no color meta-data was set. Any other value is treated as a color
            // resource id and resolved through the app's resources.
            if (color != 0) {
                b.setColor(ResourceUtil.getAppResources().getColor(color));
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced. From target SDK 31 it must say whether it is
            // mutable; it is never filled in later, so immutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            b.setContentIntent(pendingIntent);
            Notification n = b.build();
            // Every notification uses id 0 together with the message tag, so a later message with
            // the same tag replaces the earlier one in the shade.
            nm.notify(notification.getTag(), 0, n);
            this.startForeground(0, n);
        }

        super.onMessageReceived(message);
    }
}
