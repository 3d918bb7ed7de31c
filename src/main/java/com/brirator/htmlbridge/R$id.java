package com.brirator.htmlbridge;

/**
 * Holder for generated view ids; the private constructor prevents instantiation.
 */
public final class R$id {
  public static final int brideg_wv = 2131230793;
  
  private R$id() {}
}
