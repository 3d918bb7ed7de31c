package com.brirator.firebase;

/**
 * Boolean resource ids for this package. Each value must match the packaged resource table.
 */
public final class R$bool {
  private R$bool() {}

  public static final int firebase_performance_logcat_enabled = 0x7f040006;
}
