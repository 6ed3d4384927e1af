/*
 * Empty abstract base that subclasses extend to act as a PageLifecycleListener.
 */
package com.huawei.fastapp;

public abstract class AbstractEventSource implements PageLifecycleListener {

}
