package com.huawei.quickcard.action;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Fires component events (rating changes, list scrolls ...) at the card that owns the view, through
 * ActionDispatcher. An event object that is not already a parameter map is passed under "detail".
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static void fireEvent(View view, String eventName, @Nullable Map<String, Object> params) {
        ActionDispatcher.dispatch(view, eventName, params);
    }

    @SuppressWarnings("unchecked")
    public static void dispatch(View view, String eventName, @Nullable Object event) {
        Map<String, Object> params = null;
        if (event instanceof Map) {
            params = (Map<String, Object>) event;
        } else if (event != null) {
            params = new HashMap<>(1);
            params.put("detail", event);
        }
        ActionDispatcher.dispatch(view, eventName, params);
    }
}
