package com.brirator.firebase;

/**
 * Mipmap resource ids for this package. Each value must match the packaged resource table.
 */
public final class R$mipmap {
  private R$mipmap() {}

  public static final int ic_notification = 0x7f0c0004;
}
