/*
 * Stand-in for the Google Play services Tasks API (com.google.android.gms:play-services-tasks), which is
 * not served here. The Firebase and Google sign-in stand-ins in other packages build their completed tasks
 * through this.
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /**
     * A task that has already completed successfully with the given result.
     */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /**
     * A task that has already failed with the given exception.
     */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
