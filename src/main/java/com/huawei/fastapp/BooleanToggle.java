package com.huawei.fastapp;

/**
 * 开关
 *
 */
public interface BooleanToggle {
    /**
     * 获取开关状态
     *
     * @return 是否可用
     */
    boolean isEnabled();

    /**
     * 设置是否可用
     *
     * @param enabled 是否可用
     */
    boolean setEnabled(boolean enabled);
}
