/*
 * Stand-in for the Facebook SDK's CallbackManager, which is not served here. The real one routes
 * the activity result of a Facebook login or share screen to the registered FacebookCallback. The
 * stand-in LoginManager and ShareDialog open no screen and call their callbacks themselves on the
 * main looper, so no activity result is ever one of theirs: onActivityResult handles nothing.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * Returns whether the result was a Facebook one and was handled; with the stand-in, never.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
