/*
 * Stand-in for firebase-perf's FirebasePerfOkHttpClient (Firebase is not served here). It would
 * time the call for Performance Monitoring; here it only hands the call on to OkHttp.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
