package com.brirator.google;

/**
 * Fixed string resource ids that must match the app's resource table.
 */
public final class R$string {
    public static final int achievements_exception = 2131558427;

    public static final int games_app_id = 2131558520;

    public static final int google_login_web_client_id = 2131558525;

    public static final int leaderboards_exception = 2131558529;

    public static final int players_exception = 2131558552;

    private R$string() {
    }
}
