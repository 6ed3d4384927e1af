/*
 * Passes touches that land outside a dialog's content area to the dialog itself, so it can treat
 * them as outside taps. The content rectangle is rebuilt on each touch from the window origin
 * captured at construction plus the content view's current offset and size. The dialog gets a
 * copied event, rewritten when needed.
 */
package com.huawei.fastapp;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class DialogTouchListener implements View.OnTouchListener {
    @NonNull
    private final Dialog dialog;
    private final int windowLeft;
    private final int windowTop;
    private final int touchSlop;

    public DialogTouchListener(@NonNull Dialog dialog,
        @NonNull Rect rect) {
        this.dialog = dialog;
        windowLeft = rect.left;
        windowTop = rect.top;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(dialog.getContext());
        touchSlop = viewConfiguration.getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
        View contentView = view.findViewById(android.R.id.content);
        int left = windowLeft + contentView.getLeft();
        int right = contentView.getWidth() + left;
        int top = windowTop + contentView.getTop();
        int bottom = contentView.getHeight() + top;
        RectF contentRect = new RectF(left, top, right, bottom);
        // Touches inside the content return false, so the view handles them as usual.
        if (contentRect.contains(event.getX(), event.getY())) {
            return false;
        }
        MotionEvent motionEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            motionEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before Android P the copy becomes a down event placed just past the touch slop, at
        // (-(slop+1), -(slop+1)); for example a slop of 16 gives (-17, -17), outside the window's
        // top-left corner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            motionEvent.setAction(MotionEvent.ACTION_DOWN);
            motionEvent.setLocation(-(touchSlop + 1), -(touchSlop + 1));
        }
        view.performClick();
        return dialog.onTouchEvent(motionEvent);
    }
}
