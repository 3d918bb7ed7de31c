/*
 * Stand-in for the Facebook SDK's FacebookException, which is not served here: the error that a
 * FacebookCallback's onError gets.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
