package com.huawei.fastapp;

/**
 * A callback for log output. What each argument means is up to its callers.
 */
public interface LogListener
{
    void print(int p0, String p1, Object p2, Object p3);
}
