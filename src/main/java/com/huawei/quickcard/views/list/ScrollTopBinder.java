/*
 * Binds the scroll-to-top event. The hinted form installs a callback that dispatches rawValue and
 * passes null data. The plain form clears that callback.
 */
package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.EventHandler;
import com.huawei.quickcard.action.EventDispatcher;

public class ScrollTopBinder implements EventHandler<QListView> {

    @Override
    public void bindTextWithHint(@NonNull QListView element, String attrName, String rawValue) {
        element.setOnScrollTopEvent(() -> EventDispatcher.dispatch(element, rawValue, null));
    }

    @Override
    public void bindText(@NonNull QListView element, String rawValue) {
        element.setOnScrollTopEvent(null);
    }
}
