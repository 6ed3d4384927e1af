/*
 * Declares how skin attributes reach list views. The class-level annotations bind divider,
 * overScrollHeader and overScrollFooter to ListView setter methods by name, while listSelector
 * goes through a static adapter method.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
    @SkinMethod(
            attribute = "divider",
            method = "setDivider",
            type = ListView.class
    ),
    @SkinMethod(
            attribute = "overScrollHeader",
            method = "setOverscrollHeader",
            type = ListView.class
    ),
    @SkinMethod(
            attribute = "overScrollFooter",
            method = "setOverscrollFooter",
            type = ListView.class
    ),
})
public class ListViewSkinAdapter {
    // 系统标签名为：listSelector
    @SkinAdapter("listSelector")
    public static void applyListSelector(AbsListView view, Drawable listSelector) {
        // Works on any AbsListView, not only ListView, because setSelector is declared on
        // AbsListView.
        view.setSelector(listSelector);
    }
}
