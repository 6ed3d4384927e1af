/*
 * Registers handlers for the title and subtitle text colours of the androidx Toolbar in the shared
 * attribute map.
 */
package com.huawei.skinner.attr;

import androidx.appcompat.widget.Toolbar;

import java.util.Map;

import unnamed.ToolbarColorSkin;
import unnamed.ToolbarSubtitleTextColor;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * AppCompat ToolBar属性映射
 */
public class AppCompatToolbarColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("titleTextColor", Toolbar.class), ToolbarColorSkin.class);
        // Keys use androidx.appcompat.widget.Toolbar; FrameworkToolbarColorMapper registers the
        // same attribute names for the framework android.widget.Toolbar with its own handler
        // classes.
        attrTypeMap.put(AttrType.of("subtitleTextColor", Toolbar.class),
                ToolbarSubtitleTextColor.class);
    }
}
