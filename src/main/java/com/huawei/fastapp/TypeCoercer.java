/*
 * Converts a value to a requested class, returning the result as Object.
 */
package com.huawei.fastapp;

public interface TypeCoercer {
  Object coerce(Class<?> paramClass, Object paramObject);
}
