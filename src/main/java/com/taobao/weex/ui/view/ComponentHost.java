/*
 * Lets a view store and return the WXComponent bound to it.
 */
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface ComponentHost {
    void setComponent(WXComponent component);

    WXComponent getComponent();
}
