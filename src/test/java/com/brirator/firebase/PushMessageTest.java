/*
 * Feeds two push messages straight into the messaging service created by Robolectric. A message
 * with a notification part posts one notification, whose title, text, channel, icon, colour and
 * tap intent are checked. A data-only message whose CONFIG_STATE is STALE sets the CONFIG_STALE
 * flag in default shared preferences and posts nothing. The service, its notification manager and
 * the preferences are all taken once and reused for both messages.
 */
package com.brirator.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brirator.firebase.service.LyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void notificationMessageIsShownAndConfigStateMarksConfigStale() {
        LyFirebaseMessagingService service = Robolectric.buildService(LyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);

        // A notification part with a title and body and no data.
        service.onMessageReceived(new RemoteMessage("sender", null,
                new RemoteMessage.Notification("Event", "Double rewards today", null)));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double rewards today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("fcm_default_channel", n.getChannelId());
        // The channel is created under this id with the name "Notifications".
        assertEquals("Notifications", nm.getNotificationChannel("fcm_default_channel").getName());
        assertEquals(R.mipmap.ic_notification, n.getSmallIcon().getResId());
        assertEquals(0xFF1565C0, n.color);
        // Tapping the notification starts the SDK's launch activity.
        assertEquals("com.brirator.core.app.SdkLaunchActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Robolectric skips the platform's check that a PendingIntent targeting S+ states its mutability.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        // Before the data message the flag is unset, so the default false comes back.
        assertFalse(prefs.getBoolean("CONFIG_STALE", false));

        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("CONFIG_STATE", "STALE"), null));
        assertTrue(prefs.getBoolean("CONFIG_STALE", false));
        // The count is still 1: the data-only message adds no notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
