/*
 * Wraps another layout-change listener and, on each layout pass, judges from the view's bottom
 * edge, the screen orientation and the visible window frame whether the soft keyboard is showing.
 * It stores that verdict for isKeyboardShown and then forwards the event unchanged.
 */
package com.huawei.fastapp;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 根据布局变化判断软键盘是否弹出
 */
public class KeyboardListener implements View.OnLayoutChangeListener {
    private static final int NO_ORIENTATION = -1;

    private View view;

    private View.OnLayoutChangeListener delegate;

    private boolean keyboardShown = false;

    /**
     * Set by setIgnoreNextChange and cleared by the next layout pass, which then keeps lastBottom
     * from an earlier pass instead of taking the new bottom.
     */
    private boolean ignoreNextChange;

    private int lastBottom;

    private int lastOrientation;

    public KeyboardListener(@NonNull View view, View.OnLayoutChangeListener listener) {
        this.delegate = listener;
        this.view = view;
        this.lastOrientation = NO_ORIENTATION;
        this.lastBottom = -1;
        this.ignoreNextChange = false;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setIgnoreNextChange(boolean ignoreNextChange) {
        this.ignoreNextChange = ignoreNextChange;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        Resources resources = (v == null) ? null : v.getResources();
        if (this.view == null || resources == null) {
            FastLogUtils.e("KeyBoardChangeListener", "The view or resources is null.");
            return;
        }

        // Normally lastBottom equals bottom, so the check below reduces to bottom < oldBottom,
        // e.g. 1500 < 2200 when the view shrinks by 700 pixels.
        if (!ignoreNextChange) {
            lastBottom = bottom;
        } else {
            ignoreNextChange = false;
        }

        Rect rect = new Rect();
        this.view.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom;
        int outHeight = this.view.getRootView().getHeight() - visibleHeight;
        int orientation = resources.getConfiguration().orientation;
        // Reports shown only if lastBottom is below oldBottom and the orientation matches the
        // previous pass. The hidden height (root height minus visible frame bottom, e.g. 2400 -
        // 2280 = 120) must also exceed the navigation bar height. The first pass compares
        // against orientation -1, so it always reports hidden.
        if ((lastBottom - oldBottom) < 0 && lastOrientation == orientation
                && outHeight > DisplayUtil.getNavigationBarHeight(resources)) {
            keyboardShown = true;
        } else {
            keyboardShown = false;
        }
        lastOrientation = orientation;
        // The delegate runs after keyboardShown is updated, so it can call isKeyboardShown for
        // this pass. It is not reached when the view or the resources are missing.
        delegate.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
