/*
 * Stand-in for Firebase Cloud Messaging, which is not served here and has no server to push from: the
 * service base the app extends. Nothing delivers messages or tokens to it; a test calls the callbacks
 * itself (a RemoteMessage can be built with its public constructor).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    /**
     * Messages are not delivered through binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
