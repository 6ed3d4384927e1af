/*
 * A single call that hands the host view's checked state over.
 */
package com.huawei.fastapp;

public interface HostViewCheckable {
    void setHostViewChecked(boolean checked);

}
