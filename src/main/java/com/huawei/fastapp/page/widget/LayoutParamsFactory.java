package com.huawei.fastapp.page.widget;

import android.widget.FrameLayout;

import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.page.context.ComponentContext;

/**
 * Layout of native component holders in the page's overlay layout.
 */
public class LayoutParamsFactory {
    private LayoutParamsFactory() {
    }

    /**
     * Places the holder at the component's box: its size is the box size, its margins the box's
     * left and top. A fixed (absolutely placed) component also follows the web view's scroll, as
     * PageView does when the web view scrolls.
     */
    public static FrameLayout.LayoutParams createLayoutParams(ComponentContext context, NativeComponent<?> component) {
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams((int) component.getWidth(), (int) component.getHeight());
        params.leftMargin = (int) component.getLeft();
        params.topMargin = (int) component.getTop();
        if (component.isVisible()) {
            params.leftMargin += context.getWebViewScrollX();
            params.topMargin += context.getWebViewScrollY();
        }
        return params;
    }
}
