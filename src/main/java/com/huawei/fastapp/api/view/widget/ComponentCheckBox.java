package com.huawei.fastapp.api.view.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.huawei.fastapp.api.view.SandboxUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * repackage checkbox component
 */
public class ComponentCheckBox extends AppCompatCheckBox implements ComponentHost {
    /**
     * Stays null until setComponent is called. State changes before that pass null on to the
     * sandbox state.
     */
    private WXComponent component;

    /**
     * constructor
     *
     * @param context Context
     */
    public ComponentCheckBox(Context context) {
        super(context);
    }

    /**
     * set style sandbox properties
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Applied after super, so the platform's state update comes first.
        SandboxUtils.applyComponentState(this, component);
    }

    /**
     * get component method
     */
    @Override
    public WXComponent getComponent() {
        return component;
    }

    /**
     * set component method
     *
     * @param component {@link WXComponent}
     */
    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }
}
