/*
 * A FrameLayout whose onLayout forwards the bounds it receives to a single LayoutListener.
 * setOnLayoutChangeListener replaces any earlier listener, and passing null stops the callbacks.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.widget.FrameLayout;

public class ObservableFrameLayout extends FrameLayout {

    public interface LayoutListener {
        void onLayout2(int left, int top, int right, int bottom);
    }

    LayoutListener layoutListener = null;

    /**
     * Package-private, so only code in this package can construct it.
     */
    ObservableFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        LayoutListener l = layoutListener;
        if (l != null) {
            l.onLayout2(left, top, right, bottom);
        }
    }


    public void setOnLayoutChangeListener(LayoutListener l) {
        layoutListener = l;
    }
}
