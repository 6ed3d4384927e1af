package com.huawei.fastapp;

import androidx.annotation.IdRes;

/** 资源id及其名称 */
public class NamedId {
    /** 名称 */
    public String name;

    /** 资源id */
    @IdRes
    public int resId;

    /**
     * NamedId
     *
     * @param name name
     * @param resId resId
     */
    public NamedId(String name, int resId) {
        // Neither value is checked, and both fields stay publicly writable.
        this.name = name;
        this.resId = resId;
    }
}
