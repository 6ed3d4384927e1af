package com.huawei.fastapp;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Touch and gesture handling of a component's host view (GestureEventHandler is the implementation).
 */
public interface GestureHandler {
    /**
     * Passes a touch event of the host view.
     *
     * @return true if the event is consumed
     */
    boolean onTouch(MotionEvent event);

    boolean isEnabled();

    void onEventFired(String type);

    void onComponentAttached(@NonNull WXComponent component);

    void onAttributeChanged(String key);

    /**
     * Whether the last touch event was taken by a gesture, so the view should not handle it itself.
     * Handlers that do not track this answer false.
     */
    default boolean isConsumed() {
        return false;
    }
}
