package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.TextViewBinder3;
import com.huawei.quickcard.action.EventDispatcher;

public class ScrollTouchUpBinder implements TextViewBinder3<QListView> {

    @Override
    public void bind(@NonNull QListView element, String attrName, String rawValue) {
        // Each touch-up after a scroll fires the handler named by rawValue with no payload; unbind
        // clears it with null.
        element.setOnScrollTouchUpEvent(() -> EventDispatcher.dispatch(element, rawValue, null));
    }

    @Override
    public void unbind(@NonNull QListView element, String rawValue) {
        element.setOnScrollTouchUpEvent(null);
    }
}
