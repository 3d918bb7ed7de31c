package com.brirator.task;

/**
 * This is a generated resource ID that must match the app's compiled resource table.
 */
public final class R$xml {
    private R$xml() {
    }

    public static final int remote_config_defaults = 2131755010;
}
