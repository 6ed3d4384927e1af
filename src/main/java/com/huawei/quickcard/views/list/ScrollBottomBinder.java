package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.TextViewBinder3;
import com.huawei.quickcard.action.EventDispatcher;

public class ScrollBottomBinder implements TextViewBinder3<QListView> {

    @Override
    public void bind(@NonNull QListView element, String attrName, String rawValue) {
        // Each scroll-bottom fires the handler named by rawValue with no event payload; unbind
        // clears it with null.
        element.setOnScrollBottomEvent(() -> EventDispatcher.dispatch(element, rawValue, null));
    }

    @Override
    public void unbind(@NonNull QListView element, String rawValue) {
        element.setOnScrollBottomEvent(null);
    }
}
