/*
 * get always returns null, whatever T is.
 */
package com.huawei.fastapp;

public class InstanceProvider<T> {
    public LayoutProvider get() {
        return null;
    }

}
