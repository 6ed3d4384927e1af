package com.huawei.fastapp.inspector.core.common;

/**
 * Tests an element against a condition.
 */
public interface Predicate<T> {
  /** @return result of predicate invocation. */
  boolean apply(T element);
}
