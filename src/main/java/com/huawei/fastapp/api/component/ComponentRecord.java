package com.huawei.fastapp.api.component;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Holds a component together with its fixed flag and index.
 */
public class ComponentRecord {
    /**
     * All fields are final, so a record cannot change after construction.
     */
    public final WXComponent component;
    public final boolean fixed;
    public final int index;

    public ComponentRecord(WXComponent component, boolean fixed, int index) {
        this.component = component;
        this.fixed = fixed;
        this.index = index;
    }
}
