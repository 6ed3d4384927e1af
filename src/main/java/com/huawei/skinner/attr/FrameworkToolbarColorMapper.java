/*
 * Registers handlers for the title and subtitle text colours of the framework
 * android.widget.Toolbar, the counterpart of the androidx entries in AppCompatToolbarColorMapper.
 */
package com.huawei.skinner.attr;

import android.widget.Toolbar;

import java.util.Map;

import unnamed.LegacyToolbarSubtitleTextColor;
import unnamed.ToolbarTitleColorSkin;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * FrameWork Toolbar颜色映射
 */
public class FrameworkToolbarColorMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("titleTextColor", Toolbar.class), ToolbarTitleColorSkin.class);
        // The attribute names match those of the androidx mapper, but these keys use
        // android.widget.Toolbar.class and are bound to different handler classes.
        attrTypeMap.put(AttrType.of("subtitleTextColor", Toolbar.class),
                LegacyToolbarSubtitleTextColor.class);
    }
}
