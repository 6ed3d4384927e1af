/*
 * getContext always returns null, so callers never receive a context from it.
 */
package com.huawei.fastapp;

public class ServiceHost {
    public Object getContext() {
        return null;
    }

}
