/*
 * Registers CoordinatorLayoutStatusBarSkin as the handler for CoordinatorLayout's
 * statusBarBackground attribute in the shared attribute map.
 */
package com.huawei.skinner.attr;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Map;

import unnamed.CoordinatorLayoutStatusBarSkin;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * 主内容CoordinatorLayout 颜色换肤
 */
public class CoordinatorLayoutColorMapper implements WidgetClassListener {
    /**
     * Like the other mappers, it writes into the map it is passed and returns nothing, so it has
     * to run before the map is read.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("statusBarBackground", CoordinatorLayout.class),
                CoordinatorLayoutStatusBarSkin.class);
    }
}
