/*
 * Stand-in for the Google Play services Tasks API (com.google.android.gms:play-services-tasks), which is
 * not served here: the listener a completed Task is delivered to.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {

    void onComplete(@NonNull Task<T> task);
}
