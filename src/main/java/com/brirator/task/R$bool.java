package com.brirator.task;

/**
 * This is a generated resource ID that must match the app's compiled resource table.
 */
public final class R$bool {
    private R$bool() {
    }

    public static final int firebase_performance_logcat_enabled = 2130968582;
}
