/*
 * Registers, in the map passed to onWidgetClassMap, the SkinAttr class for the listSelector
 * attribute on AbsListView. The key pairs the attribute name with the widget class.
 */
package com.huawei.skinner.attr;

import android.widget.AbsListView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.AbsListViewBackgroundSkin;

public class AbsListViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("listSelector", AbsListView.class), AbsListViewBackgroundSkin.class);
    }
}
