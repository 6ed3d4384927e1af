/*
 * Single-method callback that receives two strings: pkgIconStr and appInstance.
 */
package com.huawei.fastapp;

public interface IconLoadCallback {
    void set(String pkgIconStr, String appInstance);
}
