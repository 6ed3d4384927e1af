/*
 * Registers three NavigationView handlers in the shared attribute map: item background, item text
 * colour and item icon tint, each attribute name paired with its own handler class.
 */
package com.huawei.skinner.attr;

import com.google.android.material.navigation.NavigationView;

import java.util.Map;

import unnamed.NavigationViewBackgroundSkin;
import com.huawei.fastapp.NavigationViewColorAttr;
import unnamed.NavigationViewTintSkin;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * NavigationView 颜色映射
 */
public class NavigationViewColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("itemBackground", NavigationView.class),
                NavigationViewBackgroundSkin.class);
        // itemTextColor and itemIconTint also appear in BottomNavigationColorMapper, and these
        // keys differ from those only in the widget class.
        attrTypeMap.put(AttrType.of("itemTextColor", NavigationView.class),
                NavigationViewColorAttr.class);
        attrTypeMap.put(AttrType.of("itemIconTint", NavigationView.class),
                NavigationViewTintSkin.class);
    }
}
