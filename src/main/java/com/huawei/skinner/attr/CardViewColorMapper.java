/*
 * Adds one entry to the shared attribute map, so that CardView's cardBackgroundColor attribute is
 * handled by BackgroundColorAttribute.
 */
package com.huawei.skinner.attr;

import androidx.cardview.widget.CardView;

import java.util.Map;

import com.huawei.fastapp.BackgroundColorAttribute;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

/**
 * CardViewColorMapper
 * Support CardView背景
 */
public class CardViewColorMapper implements WidgetClassListener {
    /**
     * The caller owns the map; this method only adds to it and keeps no state of its own.
     */
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attrTypeMap) {
        // 自定义颜色换肤控件属性
        attrTypeMap.put(AttrType.of("cardBackgroundColor", CardView.class),
                BackgroundColorAttribute.class);
    }
}
