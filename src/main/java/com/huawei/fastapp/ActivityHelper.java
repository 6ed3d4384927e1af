/*
 * Hooks one global-layout listener onto the activity's decor view between onStart and onDestroy,
 * and turns each layout pass into a keyboard height for the registered callbacks. onStart must run
 * once the window exists. onDestroy detaches the listener and drops every callback, so callbacks
 * must be registered again after a later onStart.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the soft keyboard height of a web app's activity: while started, each layout change of
 * the window compares the visible frame with the window height and tells the registered callbacks
 * the new keyboard height (KeyboardModule's onKeyboardHeightChange) when it changed.
 */
public class ActivityHelper {
    private final Activity activity;

    private final List<BleCallback> callbacks = new ArrayList<>();

    private final Rect visibleFrame = new Rect();

    /**
     * checkKeyboardHeight never yields -1, so the first layout pass always notifies, even when the
     * height is 0.
     */
    private int keyboardHeight = -1;

    /**
     * Non-null only while attached; onStart checks it so the listener is never added twice.
     */
    private View observedView;

    /**
     * Kept in a field so onDestroy removes the very instance that onStart added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboardHeight;

    public ActivityHelper(Context context) {
        // Any non-Activity context leaves this null, and onStart then does nothing.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public void registerCallback(BleCallback callback) {
        // Null and duplicate callbacks are ignored, so each callback hears a change once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void onStart() {
        if (activity == null || activity.getWindow() == null || observedView != null) {
            return;
        }
        observedView = activity.getWindow().getDecorView();
        observedView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void onDestroy() {
        if (observedView != null) {
            observedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            observedView = null;
        }
        callbacks.clear();
    }

    private void checkKeyboardHeight() {
        if (observedView == null) {
            return;
        }
        observedView.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: a root view 2400 px tall with a visible bottom of 1500 gives 900; a frame
        // reaching past the root clamps to 0.
        int height = Math.max(0, observedView.getRootView().getHeight() - visibleFrame.bottom);
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        // Iterates a copy so a callback can register another one during notification without
        // breaking the loop.
        for (BleCallback callback : new ArrayList<>(callbacks)) {
            callback.onStatusChanged(height);
        }
    }

}
