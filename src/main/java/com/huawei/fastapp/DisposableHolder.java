/*
 * Holds no state; calling dispose has no effect at all.
 */
package com.huawei.fastapp;

public class DisposableHolder {
    public void dispose() {
    }

}
