package com.huawei.fastapp;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer over a web page that holds the page's native components.
 */
public class OverlayFrameLayout extends FrameLayout {
    public OverlayFrameLayout(Context context) {
        super(context);
    }
}
