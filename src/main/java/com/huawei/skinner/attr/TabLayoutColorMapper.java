/*
 * Registers TabLayout handlers for the normal tab text colour, the selected tab text colour and
 * the indicator colour in the shared attribute map.
 */
package com.huawei.skinner.attr;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

import com.huawei.fastapp.TabLayoutIndicatorColorAttr;
import com.huawei.fastapp.TabSelectedTextColorAttr;
import com.huawei.fastapp.TabTextColorAttr;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * TabLayout 颜色换肤
 */
public class TabLayoutColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("tabTextColor", TabLayout.class), TabTextColorAttr.class);
        // The selected text colour is a separate key from tabTextColor and has its own handler
        // class, so both attributes can be mapped together.
        attrTypeMap.put(AttrType.of("tabSelectedTextColor", TabLayout.class),
                TabSelectedTextColorAttr.class);
        // The indicator colour entry completes the three; Map.put replaces any earlier value
        // stored under an equal key.
        attrTypeMap.put(AttrType.of("tabIndicatorColor", TabLayout.class),
                TabLayoutIndicatorColorAttr.class);
    }
}
