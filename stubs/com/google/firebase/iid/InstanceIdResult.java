/*
 * Stand-in for Firebase Instance ID, which is not served here: the result of getInstanceId.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
