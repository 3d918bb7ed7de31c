package com.brirator.firebase;

/**
 * XML resource ids for this package. Each value must match the packaged resource table.
 */
public final class R$xml {
  private R$xml() {}

  public static final int remote_config_defaults = 0x7f100002;
}
