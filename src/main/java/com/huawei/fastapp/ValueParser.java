/*
 * Parses a string into a typed value, given a ServiceEntry as context.
 */
package com.huawei.fastapp;

public interface ValueParser<T> {
  T parse(ServiceEntry paramServiceEntry, String paramString);
}
