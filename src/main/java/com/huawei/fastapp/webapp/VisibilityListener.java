/*
 * Single-method callback that receives the new visibility as a boolean.
 */
package com.huawei.fastapp.webapp;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visibility);
}
