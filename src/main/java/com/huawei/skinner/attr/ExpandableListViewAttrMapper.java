/*
 * Fills a caller-supplied map that pairs an attribute key with the SkinAttr class registered for
 * it. The callback keeps no state and returns nothing, so the caller owns the map and decides when
 * it runs.
 */
package com.huawei.skinner.attr;

import android.widget.ExpandableListView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import com.huawei.fastapp.ExpandableListDividerAttr;
import com.huawei.fastapp.ExpandableListViewIndicatorAttr;
import com.huawei.fastapp.ExpandableListGroupIndicatorAttr;

/**
 * Registers three ExpandableListView attributes. The divider attribute ListView registers is
 * separate from childDivider here, which only this mapper adds.
 */
public class ExpandableListViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        // Each key is built from the attribute name plus ExpandableListView.class, and each value
        // is a Class object rather than an instance.
        attr.put(AttrType.of("groupIndicator", ExpandableListView.class), ExpandableListGroupIndicatorAttr.class);
        attr.put(AttrType.of("childIndicator", ExpandableListView.class), ExpandableListViewIndicatorAttr.class);
        attr.put(AttrType.of("childDivider", ExpandableListView.class), ExpandableListDividerAttr.class);
    }
}
