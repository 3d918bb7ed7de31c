package com.brirator.task;

/**
 * These are generated resource IDs. Each value must match the app's compiled resource table, or
 * lookups reach a different or missing resource.
 */
public final class R$string {
    private R$string() {
    }

    public static final int default_notification_channel_id = 2131558487;
    public static final int default_web_client_id = 2131558488;
    public static final int fcm_fallback_notification_channel_label = 2131558511;
    public static final int firebase_database_url = 2131558513;
    public static final int gcm_defaultSenderId = 2131558521;
    public static final int google_api_key = 2131558522;
    public static final int google_app_id = 2131558523;
    public static final int google_crash_reporting_api_key = 2131558524;
    public static final int google_storage_bucket = 2131558526;
    public static final int project_id = 2131558553;
}
