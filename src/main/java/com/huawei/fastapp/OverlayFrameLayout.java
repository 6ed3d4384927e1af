package com.huawei.fastapp;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverlayFrameLayout {
    public OverlayFrameLayout(Context arg0) {
    }

    public Object addView(FrameLayout arg0, ViewGroup.LayoutParams arg1) {
        return null;
    }

}
