/*
 * Builds a JSON snapshot of a component's size, background and flex-layout values. Width and
 * height come from the real host view when there is one, otherwise from the Yoga layout node. A
 * measured number is converted from device pixels to Weex pixels through
 * StyleUtils.realPxToWeexPx, while NaN is passed through unconverted. All other entries are copied
 * straight from the component's attributes and getters.
 */
package com.taobao.weex.ui.component;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaValue;
import com.huawei.fastapp.utils.StyleUtils;

public class ComponentStyle {
    private WXComponent component;

    ComponentStyle(WXComponent component) {
        this.component = component;
    }

    /**
     * obtain component height
     *
     * @return height
     */
    private float getHeight() {
        // The view gives its laid-out height in device pixels, while the Yoga node gives its
        // height value. A missing node or a null value becomes NaN.
        View view = component.getRealHostView();
        float height;

        if (view != null) {
            height = view.getHeight();
        } else {
            YogaNode node = component.getNode();
            if (node == null) {
                height = Float.NaN;
            } else {
                YogaValue yogaValue = node.getHeight();
                height = yogaValue != null ? yogaValue.value : Float.NaN;
            }
        }
        // NaN skips the conversion, so callers get NaN rather than a scaled number when no height
        // could be read.
        if (!Float.isNaN(height)) {
            height = StyleUtils.realPxToWeexPx(component.getInstance(), height);
        }
        return height;
    }

    /**
     * obtain component width
     *
     * @return width
     */
    private float getWidth() {
        View view = component.getRealHostView();
        float width;
        // Follows the same view-then-Yoga-then-NaN order as getHeight, but reads widths instead.
        if (view != null) {
            width = view.getWidth();
        } else {
            YogaNode node = component.getNode();
            if (node == null) {
                width = Float.NaN;
            } else {
                YogaValue yogaValue = node.getWidth();
                width =  yogaValue != null ? yogaValue.value : Float.NaN;
            }
        }
        if (!Float.isNaN(width)) {
            width = StyleUtils.realPxToWeexPx(component.getInstance(), width);
        }
        return width;
    }

    /**
     * obtain the current style of component
     *
     * @return JSONObject
     */
    JSONObject getStyleObj() {
        // Width and height are in Weex pixels, or NaN when unknown. Position is stored as the
        // position object's mode, not as the object itself.
        JSONObject styleObj = new JSONObject();
        styleObj.put("width", getWidth());
        styleObj.put("height", getHeight());
        styleObj.put("backgroundImage", component.getAttribute("backgroundImage"));
        styleObj.put("backgroundSize", component.getAttribute("backgroundSize"));
        styleObj.put("backgroundRepeat", component.getAttribute("backgroundRepeat"));
        styleObj.put("backgroundPosition", component.getAttribute("backgroundPosition"));
        styleObj.put("display", component.getDisplay());
        styleObj.put("flexBasis", component.getFlexBasis());
        styleObj.put("flexGrow", component.getFlexGrow());
        styleObj.put("flexShrink", component.getFlexShrink());
        styleObj.put("position", component.getPosition().getMode());
        styleObj.put("dir", component.getDir());
        return styleObj;
    }
}
