/*
 * Generic callback type for range loads, with no members.
 */
package com.huawei.fastapp;

public class LoadRangeCallback<T> {
}
