/*
 * Turns a running Weex page instance into an inspector node named "instance", with its instance id
 * and bundle URL as attributes. The root component is its only child, or it has no children before
 * the root exists.
 */
package com.huawei.fastapp.inspector.quickapp.weex.elements;

import com.facebook.stetho.common.Accumulator;
import com.facebook.stetho.inspector.elements.AbstractChainedDescriptor;
import com.facebook.stetho.inspector.elements.AttributeAccumulator;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

/**
 * Descriptor of a page instance: one node per running page, with its root component as child.
 */
public class WXSDKInstanceDescriptor extends AbstractChainedDescriptor<WXSDKInstance> {

    @Override
    protected String onGetNodeName(WXSDKInstance element) {
        return "instance";
    }

    @Override
    protected void onGetAttributes(WXSDKInstance element, AttributeAccumulator attributes) {
        // String.valueOf keeps the id attribute present even for a null id, stored as the text
        // "null". The url attribute is skipped when null.
        attributes.store("id", String.valueOf(element.getInstanceId()));
        if (element.getBundleUrl() != null) {
            attributes.store("url", element.getBundleUrl());
        }
    }

    @Override
    protected void onGetChildren(WXSDKInstance element, Accumulator<Object> children) {
        WXComponent root = element.getRootComponent();
        if (root != null) {
            children.store(root);
        }
    }
}
