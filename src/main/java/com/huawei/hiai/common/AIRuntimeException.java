/*
 * Unchecked exception for AI runtime failures; the int constructor builds a message that embeds
 * the given error code.
 */
package com.huawei.hiai.common;

public class AIRuntimeException extends RuntimeException {
  public AIRuntimeException() {
  }

  public AIRuntimeException(String message) {
    super(message);
  }

  public AIRuntimeException(int errorCode) {
    super("got ai rumtime exception,errorCode = " + errorCode);
  }
  public AIRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
