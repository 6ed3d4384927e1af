package com.huawei.fastapp;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PressStateHelper {
    /**
     * Feedback time is the platform pressed-state duration plus the tap timeout, so a press passes
     * a hold time that outlasts a tap being recognised.
     */
    private static final long pressFeedbackDuration =
        ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();

    private static boolean updateActiveState(CardContext card, View view, boolean pressed) {
        if (card == null) {
            return false;
        }
        // Only a press carries a duration; a release passes 0, which ends the active state without
        // a hold.
        long duration = pressed ? pressFeedbackDuration : 0L;
        return card.dispatchEvent(view, "active", pressed, duration);
    }

    /**
     * Sets the card's "active" state on press and clears it on release or cancel.
     */
    public static boolean onTouchFeedback(View v, MotionEvent event) {
        if (v == null) {
            return false;
        }
        if (!v.isEnabled()) {
            return false;
        }
        // The owning card is read from the view's tag; views without a CardContext tag get no
        // feedback.
        Object tag = v.getTag(com.huawei.quickcard.core.R.id.quick_card_context);
        if (!(tag instanceof CardContext)) {
            return false;
        }
        CardContext card = (CardContext) tag;
        // Only DOWN sets the state. UP and CANCEL clear it, and any other action returns false
        // without dispatching.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return updateActiveState(card, v, true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            return updateActiveState(card, v, false);
        }
        return false;
    }
}
