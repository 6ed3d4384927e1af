package com.huawei.quickcard.action;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.fastapp.CardContext;
import com.huawei.fastapp.QuickCardLogger;
import com.huawei.quickcard.core.R;

import java.util.Map;

/**
 * Hands an action bound on a card view (click, change, video events ...) to the card that owns the
 * view. The card is the CardContext stored on the view under quick_card_context; a view outside a
 * card, or an empty action, dispatches nothing.
 */
public final class ActionDispatcher {
    private static final String TAG = "ActionDispatcher";

    private ActionDispatcher() {
    }

    /**
     * @param view the view the action was bound on
     * @param action the action string from the card's layout
     * @param params the event's parameters, may be null
     */
    public static void dispatch(View view, String action, @Nullable Map<String, Object> params) {
        if (view == null || TextUtils.isEmpty(action)) {
            return;
        }
        Object tag = view.getTag(R.id.quick_card_context);
        if (!(tag instanceof CardContext)) {
            QuickCardLogger.error(TAG, "view is not in a card, action dropped: " + action);
            return;
        }
        ((CardContext) tag).handleEvent(action, view, params);
    }
}
