/*
 * Adds three ListView entries to the attribute map, for overScrollHeader, divider and
 * overScrollFooter, each with its own SkinAttr class. The keys name ListView rather than
 * AbsListView, so they sit beside the listSelector entry that AbsListViewAttrMapper registers for
 * the parent class.
 */
package com.huawei.skinner.attr;

import android.widget.ListView;

import java.util.Map;

import com.huawei.fastapp.SkinAttr;
import com.huawei.skinner.attr.type.AttrType;
import com.huawei.skinner.callback.WidgetClassListener;

import unnamed.ListOverScrollHeaderInterceptor;
import unnamed.ListViewDividerSkinner;
import unnamed.ListViewOverscrollFooterSkinner;

public class ListViewAttrMapper implements WidgetClassListener {
    @Override
    public void onWidgetClassMap(Map<AttrType, Class<? extends SkinAttr>> attr) {
        attr.put(AttrType.of("overScrollHeader", ListView.class), ListOverScrollHeaderInterceptor.class);
        attr.put(AttrType.of("divider", ListView.class), ListViewDividerSkinner.class);
        attr.put(AttrType.of("overScrollFooter", ListView.class), ListViewOverscrollFooterSkinner.class);
    }
}
