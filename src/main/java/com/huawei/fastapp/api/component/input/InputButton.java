/*
 * Renders a button-type input as a ComponentButton whose label follows the "value" attribute.
 * createViewImpl builds the host and links it back to this component. setAttribute writes value
 * into that host and hands every other key to the Button base.
 */
package com.huawei.fastapp.api.component.input;

import com.huawei.fastapp.api.view.widget.ComponentButton;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * &lt;input type="button"&gt;: a button that shows its "value".
 */
public class InputButton extends Button<ComponentButton> {
    public InputButton(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected ComponentButton createViewImpl() {
        ComponentButton button = new ComponentButton(mContext);
        button.setComponent(this);
        initDefaultView(button);
        return button;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        if ("value".equals(key)) {
            // Before the host view exists, the value is still reported as handled, but this method
            // keeps no copy of it.
            if (mHost != null) {
                mHost.setText(Attributes.getString(value, ""));
            }
            return true;
        }
        return super.setAttribute(key, value);
    }
}
