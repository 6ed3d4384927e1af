/*
 * Registers two skin attribute handlers for CollapsingToolbarLayout in the shared attribute map it
 * is given: statusBarScrim goes to StatusBarScrimAttr and contentScrim goes to ContentScrimAttr.
 */
package com.huawei.skinner.attr;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Map;

import com.huawei.fastapp.ContentScrimAttr;
import com.huawei.fastapp.StatusBarScrimAttr;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * CollapsingToolbarLayout 遮罩属性映射
 */
public class AppBarLayoutColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("statusBarScrim", CollapsingToolbarLayout.class),
                StatusBarScrimAttr.class);
        // Map.put replaces any handler already stored under an equal key, so the listener that
        // runs last wins for that attribute.
        attrTypeMap.put(AttrType.of("contentScrim", CollapsingToolbarLayout.class),
                ContentScrimAttr.class);
    }
}
