/*
 * Holds one thread-priority constant, NORMAL, whose value is 0.
 */
package com.huawei.fastapp;

public class ThreadPriority {
    public static final int NORMAL = 0;

}
