/*
 * Abstract base for text components that are Weex view containers; its only constructor hands
 * instance, type and parent straight to WXVContainer.
 */
package com.huawei.fastapp.api.component.text;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Base class for text components
 */
abstract class BaseText<T extends View> extends WXVContainer<T> {
    public BaseText(WXSDKInstance instance, String type, WXVContainer parent) {
        super(instance, type, parent);
    }
}
