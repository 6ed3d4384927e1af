/*
 * Provides a flex container component whose host FlexRowLayout is taken from the instance's view
 * pool under the key "div". Its layout node is bound to the view's Yoga node. getComputedStyle
 * adds the flex layout properties, read from the live view, to the base style, and the component
 * allows margin auto.
 */
package com.huawei.fastapp.api.component;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.FlexRowLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class Div extends WXVContainer<FlexRowLayout> {

    public Div(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        mCanClickOnActive = true;
    }

    @Override
    protected FlexRowLayout createViewImpl() {
        FlexRowLayout view = (FlexRowLayout) getInstance().getViewPool().getView(mContext, "div");
        view.setComponent(this);
        // Binds the component's layout node to the one the view owns, so layout results apply
        // directly to this view.
        mNode = view.getYogaNode();
        return view;
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject styleJson = super.getComputedStyle();

        // Before the view exists, mHost is null and only the base computed style is returned.
        if (mHost != null) {
            styleJson.put("flexDirection", ((FlexRowLayout) mHost).getFlexDirection());
            styleJson.put("flexWrap", mHost.getFlexWrap());
            styleJson.put("justifyContent", mHost.getJustifyContent());
            styleJson.put("alignItems", mHost.getAlignItems());
            styleJson.put("alignSelf", mHost.getAlignSelf());
            styleJson.put("alignContent", mHost.getAlignContent());
        }
        return styleJson;

    }

    @Override
    public boolean isAttributeSupMarginAuto() {
        return true;
    }
}
