package com.huawei.fastapp;

import android.view.View;

/**
 * Binds a card event (click, longpress, video events ...) to a view: the event type comes as the
 * text and the action to run as the hint, as ActionsAttributeHandler hands them on.
 *
 * @param <T> view type
 */
public interface EventHandler<T extends View> extends TextBinder<T> {
}
