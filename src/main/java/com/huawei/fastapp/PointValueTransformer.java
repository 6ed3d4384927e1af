/*
 * Maps a value of type T to another T using an integer argument.
 */
package com.huawei.fastapp;

public interface PointValueTransformer<T> {
  T transform(T paramT, int paramInt);
}
