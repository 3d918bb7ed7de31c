/*
 * Stand-in for the Google Play services Tasks API (com.google.android.gms:play-services-tasks), which is
 * not served here. Only what the Firebase and Google sign-in stand-ins hand back is kept: a task that has
 * already completed, successfully with its result or failed with its exception.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of an asynchronous operation. Every task here has already completed when it is handed out, so
 * a listener added to it runs on the next turn of the main looper.
 */
public class Task<T> {

    private final T result;

    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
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
        return exception == null;
    }

    /**
     * Why the task failed; null when it succeeded.
     */
    public Exception getException() {
        return exception;
    }

    public T getResult() {
        return result;
    }
}
