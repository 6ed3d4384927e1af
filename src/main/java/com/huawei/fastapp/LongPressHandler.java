package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.quickcard.action.ActionDispatcher;

/**
 * Binds the card event "longpress": a long press on the view dispatches the bound action, as
 * ClickEventProcessor does for clicks. Unbinding removes the listener.
 */
public class LongPressHandler<T extends View> implements EventHandler<T> {
    private static final String TAG = "LongPressHandler";

    @Override
    public void bindText(@NonNull T view, String attrKey) {
        view.setOnLongClickListener(null);
        view.setLongClickable(false);
    }

    @Override
    public void bindTextWithHint(@NonNull T view, String attrKey, String eventStr) {
        view.setOnLongClickListener(v -> {
            QuickCardLogger.debug(TAG, "long pressed view, eventStr:" + eventStr);
            ActionDispatcher.dispatch(v, eventStr, null);
            return true;
        });
    }
}
