/*
 * Declares an empty generic class; no member uses its type parameter T.
 */
package com.huawei.fastapp;

public class PendingTask<T> {
}
