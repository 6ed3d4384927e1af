/*
 * A framework Switch that stores its owning component and hands both itself and that component to
 * SandboxUtils.applyComponentState whenever its drawable state changes.
 */
package com.huawei.fastapp.api.view.widget;

import android.content.Context;
import android.widget.Switch;

import com.huawei.fastapp.api.view.SandboxUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * repackage switch component
 */
public class ComponentSwitch extends Switch implements ComponentHost {
    /**
     * Set only through setComponent and null before that call.
     */
    private WXComponent component;

    public ComponentSwitch(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        SandboxUtils.applyComponentState(this, component);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }
}
