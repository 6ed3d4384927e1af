package com.huawei.fastapp.page;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame layout that reports its layout bounds to a listener instead of laying out its children.
 */
public class ObservableFrameLayout extends FrameLayout {
    public interface OnLayoutChangeListener {
        /**
         * Called on each layout pass with the new bounds.
         *
         * @param left   left position
         * @param top    top position
         * @param right  right position
         * @param bottom bottom position
         */
        void onLayoutChanged(int left, int top, int right, int bottom);
    }

    /**
     * Package-private, so code in this package can also set it without the setter.
     */
    OnLayoutChangeListener layoutListener = null;

    ObservableFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout is never called, so child views are not positioned here. The listener
        // gets the bounds on every pass, whether or not changed is true.
        if (layoutListener != null) {
            layoutListener.onLayoutChanged(left, top, right, bottom);
        }
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        this.layoutListener = listener;
    }
}
