/*
 * Rethrows throwables so that checked ones can escape methods that do not declare them.
 */
package com.huawei.fastapp.inspector.core.common;

/**
 * Helpers for rethrowing throwables.
 */
public class ExceptionUtil {
  /**
   * Errors and RuntimeExceptions are rethrown unchanged and others are wrapped; it never returns,
   * so callers can write throw propagate(e).
   */
  public static RuntimeException propagate(Throwable throwable) {
    propagateIfInstanceOf(throwable, Error.class);
    propagateIfInstanceOf(throwable, RuntimeException.class);
    throw new UnsupportedOperationException(throwable);
  }

  public static <T extends Throwable> void propagateIfInstanceOf(Throwable t, Class<T> type)
      throws T {
    if (type.isInstance(t)) {
      throw (T) t;
    }
  }

  public static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
