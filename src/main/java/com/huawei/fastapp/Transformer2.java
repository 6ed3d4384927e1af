package com.huawei.fastapp;

public interface Transformer2<T> {
  /**
   * Produces a value of the same type from a value and an int.
   */
  T transform(T paramT, int paramInt);
}
