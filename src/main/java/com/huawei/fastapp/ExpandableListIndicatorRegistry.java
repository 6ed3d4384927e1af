/*
 * Registers skin attribute handlers for ExpandableListView. Each entry maps an attribute name,
 * scoped to that view class, to the SkinAttr subclass that applies it. As with Map.put, an
 * existing key is replaced.
 */
package com.huawei.fastapp;

import android.widget.ExpandableListView;

import java.util.Map;

public class ExpandableListIndicatorRegistry implements HandlerRegistrar {
    @Override
    public void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> mapper) {
        // Expandable ListView 扩展指示器
        mapper.put(AttrKeyRegistry.AttributeKey.of("groupIndicator", ExpandableListView.class), ExpandableListGroupIndicatorAttr.class);
        mapper.put(AttrKeyRegistry.AttributeKey.of("childIndicator", ExpandableListView.class), ExpandableListViewIndicatorAttr.class);
        // Expandable ListView 扩展Divider
        mapper.put(AttrKeyRegistry.AttributeKey.of("childDivider", ExpandableListView.class), ExpandableListDividerAttr.class);
    }
}
