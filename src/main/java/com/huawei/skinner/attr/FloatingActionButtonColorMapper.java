/*
 * Registers FabRippleColorSkin as the handler for FloatingActionButton's rippleColor attribute in
 * the shared attribute map.
 */
package com.huawei.skinner.attr;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Map;

import unnamed.FabRippleColorSkin;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * FloatingActionButtonColorMapper
 * FloatingActionButton 颜色换肤
 */
public class FloatingActionButtonColorMapper implements WidgetClassListener {
    /**
     * Only rippleColor is mapped here; no other FloatingActionButton attribute gets an entry from
     * this class.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("rippleColor", FloatingActionButton.class),
                FabRippleColorSkin.class);
    }
}
