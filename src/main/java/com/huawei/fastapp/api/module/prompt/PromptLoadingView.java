/*
 * A LinearLayout that sends back-key events to the listener set through setOnKeyListener and
 * reports them as handled; other keys follow normal dispatch.
 */
package com.huawei.fastapp.api.module.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class PromptLoadingView extends LinearLayout {
    private OnKeyListener keyListener;

    public PromptLoadingView(Context context) {
        super(context);
    }

    public PromptLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromptLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                this.keyListener != null) {
            // No action check, so this fires for both key down and key up; the listener's return
            // value is ignored.
            this.keyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
            dispatch = true;
        }
        // A handled back key short-circuits, skipping the superclass dispatch.
        return dispatch || super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // Kept locally so dispatchKeyEvent can reach the listener.
        this.keyListener = listener;
        super.setOnKeyListener(listener);
    }
}
