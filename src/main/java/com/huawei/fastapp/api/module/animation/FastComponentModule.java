/*
 * Module base type whose subclasses are handed the component they act on through setComponent.
 */
package com.huawei.fastapp.api.module.animation;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

abstract public class FastComponentModule extends WXModule {

    /**
     * setComponent
     *
     * @param component WXComponent
     */
    abstract public void setComponent(WXComponent component);
}
