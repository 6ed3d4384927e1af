/*
 * Installs or removes click listeners on a view. bindText clears any listener. bindTextWithHint
 * attaches one that logs the stored event string and hands it, with the clicked view, to
 * ActionDispatcher. Neither method reads the attrKey argument.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.quickcard.action.ActionDispatcher;

public class ClickEventProcessor<T extends View> implements EventHandler<T> {

    private static final String TAG = "ClickEventProcessor";

    @Override
    public void bindText(@NonNull T view, String attrKey) {
        view.setOnClickListener(null);
    }

    @Override
    public void bindTextWithHint(@NonNull T view, String attrKey, String eventStr) {
        view.setOnClickListener(new ClickListener(eventStr));
    }

    private static class ClickListener implements View.OnClickListener {

        /**
         * Fixed when the listener is built, so binding again replaces the listener rather than
         * changing this string.
         */
        private final String eventStr;

        public ClickListener(String eventStr) {
            this.eventStr = eventStr;
        }

        @Override
        public void onClick(View v) {
            QuickCardLogger.debug(TAG, "clicked view, eventStr:" + this.eventStr);
            ActionDispatcher.dispatch(v, eventStr, null);
        }
    }
}
