/*
 * Stand-in for the Facebook SDK's FacebookCallback, which is not served here: how the stand-in
 * LoginManager and ShareDialog report the end of a login or a share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
