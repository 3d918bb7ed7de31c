package com.brirator.task;

/**
 * This is a generated resource ID that must match the app's compiled resource table.
 */
public final class R$mipmap {
    private R$mipmap() {
    }

    public static final int ic_notification = 2131492868;
}
