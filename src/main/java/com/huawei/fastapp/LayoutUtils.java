package com.huawei.fastapp;

import android.widget.FrameLayout;

import com.huawei.fastapp.webapp.NativeComponent;

/**
 * Layout of native components over a web page.
 */
public class LayoutUtils {
    /**
     * Places the component's wrapper at the component's box: its size is the box size, its
     * margins the box's left and top within the page's component container.
     */
    public static FrameLayout.LayoutParams createLayoutParams(NativeComponentHost page, NativeComponent<?> component) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) component.getWidth3(),
            (int) component.getHeight3());
        params.leftMargin = (int) component.getLeft();
        params.topMargin = (int) component.getTop();
        return params;
    }
}
