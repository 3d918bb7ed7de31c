package com.brirator.firebase;

/**
 * String resource ids for notification channels and Firebase project settings. Each value must
 * match the packaged resource table, so refer to them by name.
 */
public final class R$string {
  private R$string() {}

  public static final int default_notification_channel_id = 0x7f0d0057;

  public static final int default_web_client_id = 0x7f0d0058;

  public static final int fcm_fallback_notification_channel_label = 0x7f0d006f;

  public static final int firebase_database_url = 0x7f0d0071;

  public static final int gcm_defaultSenderId = 0x7f0d0079;

  public static final int google_api_key = 0x7f0d007a;

  public static final int google_app_id = 0x7f0d007b;

  public static final int google_crash_reporting_api_key = 0x7f0d007c;

  public static final int google_storage_bucket = 0x7f0d007e;

  public static final int project_id = 0x7f0d0099;
}
