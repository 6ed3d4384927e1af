/*
 * Switches the Edit base into multi-line mode by answering true to isMultiLine; all other input
 * handling comes from Edit.
 */
package com.huawei.fastapp.api.component.input;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * &lt;textarea&gt;: an input of several lines.
 */
public class TextArea extends Edit {
    public TextArea(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected boolean isMultiLine() {
        return true;
    }
}
