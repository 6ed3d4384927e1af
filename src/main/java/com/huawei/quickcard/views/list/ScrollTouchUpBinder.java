/*
 * Binds the scroll touch-up event. The hinted form installs a callback dispatching rawValue with
 * null event data. The plain form clears that callback.
 */
package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.EventHandler;
import com.huawei.quickcard.action.EventDispatcher;

public class ScrollTouchUpBinder implements EventHandler<QListView> {

    @Override
    public void bindTextWithHint(@NonNull QListView element, String attrName, String rawValue) {
        element.setOnScrollTouchUpEvent(() -> EventDispatcher.dispatch(element, rawValue, null));
    }

    @Override
    public void bindText(@NonNull QListView element, String rawValue) {
        element.setOnScrollTouchUpEvent(null);
    }
}
