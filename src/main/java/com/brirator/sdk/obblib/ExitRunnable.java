/*
 * ProgressCallback schedules this 3000 ms after a failed unzip; it sends a final progress event
 * with finished and exitApp both true.
 */
package com.brirator.sdk.obblib;

class ExitRunnable implements Runnable {
    final ProgressCallback progressCallback;
    ExitRunnable(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
    @Override
    public void run() {
        progressCallback.manager.postProgress(progressCallback.context, null, true, true);
    }
}
