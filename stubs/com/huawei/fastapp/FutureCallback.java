// Stand-in for FutureCallback of Guava / androidx concurrent futures, which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class FutureCallback<T> {
}
