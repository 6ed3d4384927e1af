/*
 * Unchecked exception for script runtime errors, which only code in this bridge package can
 * construct.
 */
package com.taobao.weex.bridge;

/**
 * JS Runtime exceptions.
 *
 */
public class JSRuntimeException extends RuntimeException {
  JSRuntimeException(String msg) {
    super(msg);
  }

  private static final long serialVersionUID = 8976966491485083041L;
}
