package com.brirator.htmlbridge;

/**
 * Holder for generated layout ids; the private constructor prevents instantiation.
 */
public final class R$layout {
  public static final int htmlbridge = 2131427364;
  
  private R$layout() {}
}
