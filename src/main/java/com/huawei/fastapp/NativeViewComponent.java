package com.huawei.fastapp;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Built-in card component "native-view": a frame into which the host app puts a native view of its
 * own; the card styles it like any other view (size, margin, background ...).
 */
public class NativeViewComponent extends BaseCardComponent<FrameLayout> {
    @NonNull
    @Override
    public String getTagName() {
        return "native-view";
    }

    @Override
    protected FrameLayout newView(Context context) {
        return new FrameLayout(context);
    }
}
