package com.huawei.fastapp.inspector.core.common;

/**
 * Callable that throws no checked exceptions.
 */
public interface UncheckedCallable<V> {
  /**
   * Implementations cannot throw checked exceptions, so callers need no catch.
   */
  V call();
}
