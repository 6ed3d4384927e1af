/*
 * Contract for components whose checked state can be read, set or toggled, and whose enabled flag
 * can be read.
 */
package com.huawei.fastapp;

public interface Checkable {
    boolean isChecked(); // 获取组件的选中状态

    void toggle(); // 切换组件的选中状态

    void setChecked(boolean checked); // 设置组件的选中状态

    boolean isEnabled();
}
