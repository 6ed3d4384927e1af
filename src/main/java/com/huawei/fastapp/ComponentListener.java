package com.huawei.fastapp;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Receives attribute, event, touch, enabled-state and attach notifications for a WXComponent.
 */
public interface ComponentListener {
    void onAttributeChanged(String key);

    void onEventFired(String type);

    boolean onTouch(MotionEvent motionEvent);

    boolean isEnabled();

    void onComponentAttached(@NonNull WXComponent component);

    /**
     * Whether the last touch event was taken by a gesture, so the view should not handle it itself.
     * Listeners that do not track this answer false.
     */
    default boolean isConsumed() {
        return false;
    }
}
