/*
 * Holds two shared static dispatchers: a DispatcherHolder work queue and a DispatchQueue named
 * GlobalQueue.
 */
package com.huawei.fastapp;

public abstract class TaskQueues {
    public final static DispatcherHolder workQueue = new DispatcherHolder();
    public final static DispatchQueue globalQueue = new DispatchQueue("GlobalQueue");
}
