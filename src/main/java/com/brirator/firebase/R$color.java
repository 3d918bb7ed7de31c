package com.brirator.firebase;

/**
 * Color resource ids for this package. Each value must match the packaged resource table.
 */
public final class R$color {
  private R$color() {}

  public static final int color_notification = 0x7f050032;
}
