/*
 * Registers handlers for BottomNavigationView's item text colour and item icon tint in the shared
 * attribute map, with one handler class per attribute name.
 */
package com.huawei.skinner.attr;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Map;

import unnamed.BottomNavigationIconTint;
import unnamed.BottomNavigationTextColor;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * 底部菜单颜色映射
 */
public class BottomNavigationColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("itemTextColor", BottomNavigationView.class),
                BottomNavigationTextColor.class);
        // NavigationViewColorMapper registers the same two attribute names, and its keys differ
        // from these only in the widget class passed to AttrType.of.
        attrTypeMap.put(AttrType.of("itemIconTint", BottomNavigationView.class),
                BottomNavigationIconTint.class);
    }
}
