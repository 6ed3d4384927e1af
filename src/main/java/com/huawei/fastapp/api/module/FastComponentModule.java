package com.huawei.fastapp.api.module;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/**
 * the base class of special components.
 *
 */
public abstract class FastComponentModule extends WXModule {
    /**
     * Sets the component of this module.
     *
     * @param parentComponent parent component
     */
    public abstract void setComponent(WXComponent parentComponent);
}
