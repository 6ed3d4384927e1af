/*
 * Reports whether a child is on top and receives offset changes together with their delta.
 */
package com.huawei.fastapp;

public interface ChildOnTopListener {

    boolean isChildOnTop();

    void onOffsetChanged(int newOffset, int delta);
}
