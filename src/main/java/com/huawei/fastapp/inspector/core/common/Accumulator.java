package com.huawei.fastapp.inspector.core.common;

/**
 * Collects elements one at a time.
 */
public interface Accumulator<E> {
  /**
   * Stores an element.
   *
   * @param element The element to store.
   */
  void store(E element);
}
