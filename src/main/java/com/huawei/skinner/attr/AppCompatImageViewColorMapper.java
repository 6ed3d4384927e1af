/*
 * Adds one entry to the shared attribute map, so that the srcCompat attribute on
 * AppCompatImageView is handled by ImageViewSkinAttr.
 */
package com.huawei.skinner.attr;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Map;

import com.huawei.fastapp.ImageViewSkinAttr;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * AppCompatImageView srcCompat 换肤属性
 */
public class AppCompatImageViewColorMapper implements WidgetClassListener {
    /**
     * The map is filled in place and nothing is returned; the key pairs the attribute name with
     * the widget class literal.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义换肤控件属性
        attrTypeMap.put(AttrType.of("srcCompat", AppCompatImageView.class),
                ImageViewSkinAttr.class);
    }
}
