/*
 * Casts the result to String and forwards it to the wrapped callback; a null wrapped callback
 * drops it, and a non-String result throws ClassCastException.
 */
package com.fendedex.model;

final class StringCallbackAdapter implements ArgCallback {
  private final ArgCallback cb;

  StringCallbackAdapter(ArgCallback cb) {
    this.cb = cb;
  }

  @Override
  public final void callback(Object ret) {
    final String result = (String)ret;
    if (cb != null) {
      cb.callback(result);
    }
  }
}
