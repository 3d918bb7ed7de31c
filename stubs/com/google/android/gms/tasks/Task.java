/*
 * Stand-in for the Google Play services Tasks API (com.google.android.gms:play-services-tasks), which is
 * not served here. Only what the Firebase stand-ins hand back is kept: a task that has already completed
 * successfully with its result.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of an asynchronous operation. Every task here has already completed successfully when it is
 * handed out, so a listener added to it runs on the next turn of the main looper.
 */
public class Task<T> {

    private final T result;

    Task(T result) {
        this.result = result;
    }

    /**
     * Delivers this completed task to the listener on the main looper, never from inside this call.
     */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    /**
     * Null, as no task here fails.
     */
    public Exception getException() {
        return null;
    }

    public T getResult() {
        return result;
    }
}
