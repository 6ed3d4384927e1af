package com.huawei.fastapp;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * ClickableSpan that performs an accessibility action on its parent node when clicked.
 */
public final class AccessibleClickSpan extends ClickableSpan {

    private final int spanId;
    private final AccessibilityNodeInfoCompat listener;
    private final int actionId;

    /**
     * The Bundle key under which the id of the clicked ClickableSpan is passed to the action.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static final String SPAN_ID_KEY = "ACCESSIBILITY_CLICKABLE_SPAN_ID";

    /**
     * Keeps the information that is used when this span is clicked.
     *
     * @param spanId - the integer id of the ClickableSpan
     * @param listener - the AccessibilityNodeInfoCompat the action is performed on
     * @param action - the id of the action to perform
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public AccessibleClickSpan(int spanId, AccessibilityNodeInfoCompat listener, int action) {
        // Fields are final, so each span stays bound to one id, node and action.
        this.spanId = spanId;
        this.listener = listener;
        this.actionId = action;
    }

    /**
     * When clicked, passes this ClickSpan's id to {@link AccessibilityNodeInfoCompat#performAction}.
     * The id is keyed to {@link AccessibleClickSpan#SPAN_ID_KEY} in a Bundle.
     */
    @Override
    public void onClick(final @NonNull View view) {
        Bundle arguments = new Bundle();
        arguments.putInt(SPAN_ID_KEY, spanId);
        // The action receives the span id under SPAN_ID_KEY, so it can tell which span was
        // clicked; the clicked view is not used.
        listener.performAction(actionId, arguments);
    }
}
