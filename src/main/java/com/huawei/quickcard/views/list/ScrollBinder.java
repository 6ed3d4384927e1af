/*
 * Binds the scroll event. A value bound with a hint installs a listener that passes each scroll
 * event's data to EventDispatcher with rawValue. A plain value removes the listener.
 */
package com.huawei.quickcard.views.list;

import androidx.annotation.NonNull;

import com.huawei.fastapp.EventHandler;
import com.huawei.quickcard.action.EventDispatcher;

public class ScrollBinder implements EventHandler<QListView> {

    @Override
    public void bindTextWithHint(@NonNull QListView element, String attrName, String rawValue) {
        element.setOnScrollEvent((e) -> EventDispatcher.dispatch(element, rawValue, e));
    }

    @Override
    public void bindText(@NonNull QListView element, String rawValue) {
        element.setOnScrollEvent(null);
    }
}
