package com.brirator.task;

/**
 * This is a generated resource ID that must match the app's compiled resource table.
 */
public final class R$color {
    private R$color() {
    }

    public static final int color_notification = 2131034162;
}
