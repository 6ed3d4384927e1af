/*
 * Attaches text-view event callbacks that forward events to ActionDispatcher under a configured
 * action name. applyAttribute matches the action type "change", "selectionchange" or
 * "enterkeyclick" and gives the view a new ActionCallback. "change" needs a view implementing
 * ChangeNotifier, and the other two need InputActionView. Other views, other types and empty
 * inputs are ignored without error.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickcard.action.ActionDispatcher;

import java.util.Map;

public class TextViewActionsAttribute implements EventHandler {
    private void bindChangeListener(@NonNull TextView view, String actionName) {
        if (view instanceof ChangeNotifier) {
            ((ChangeNotifier) view)
                    .setChangeCallback(new ActionCallback(actionName));
        }
    }

    private void bindEnterKeyListener(@NonNull TextView view, String actionName) {
        if (view instanceof InputActionView) {
            ((InputActionView) view)
                    .setEnterKeyClickCallback(new ActionCallback(actionName));
        }
    }

    private void bindSelectionChangeListener(@NonNull TextView view, String actionName) {
        if (view instanceof InputActionView) {
            ((InputActionView) view)
                    .setSelectionChangeCallback(new ActionCallback(actionName));
        }
    }

    @Override
    public void bindText(@NonNull View view, String hint) {
        ViewAttrBinder.bindText(this, view, hint);
    }

    @Override
    public void bindTextWithHint(@NonNull View view, String actionType, String actionName) {
        // The cast throws ClassCastException for views that are not TextViews.
        applyAttribute((TextView) view, actionType, actionName);
    }

    public void applyAttribute(@NonNull TextView view,
                               String actionType,
                               String actionName) {
        // An empty type or name stops here, so no callback is set and any earlier one stays in
        // place.
        if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(actionName)) {
            return;
        }

        switch (actionType) {
            case "change":
                bindChangeListener(view, actionName);
                break;
            case "selectionchange":
                bindSelectionChangeListener(view, actionName);
                break;
            case "enterkeyclick":
                bindEnterKeyListener(view, actionName);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the action name. Each invocation dispatches that name with the firing view and the
     * event map, which may be null.
     */
    private static class ActionCallback implements ChangeCallback {
        private String eventName;

        public ActionCallback(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void invoke(TextView view, @Nullable Map<String, Object> map) {
            ActionDispatcher.dispatch(view, eventName, map);
        }
    }
}
