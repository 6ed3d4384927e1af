/*
 * Binds the scroll-end event. The hinted form installs a callback dispatching rawValue without any
 * event data. The plain form clears that callback again.
 */
package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.EventHandler;
import com.huawei.quickcard.action.EventDispatcher;

public class ScrollEndBinder implements EventHandler<QListView> {

    @Override
    public void bindTextWithHint(@NonNull QListView element, String attrName, String rawValue) {
        element.setOnScrollEndEvent(() -> EventDispatcher.dispatch(element, rawValue, null));
    }

    @Override
    public void bindText(@NonNull QListView element, String rawValue) {
        element.setOnScrollEndEvent(null);
    }
}
