/*
 * Stand-in for the Facebook SDK's Sharer, which is not served here: only its Result, what a
 * successful share gives its FacebookCallback. The stand-in posts nothing, so a Result carries
 * nothing.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
