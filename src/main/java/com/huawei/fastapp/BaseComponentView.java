package com.huawei.fastapp;

import android.content.Context;

/**
 * The view of a div: a flex container laid out by its Yoga node (see TextContainer).
 */
public class BaseComponentView extends TextContainer {
    public BaseComponentView(Context context) {
        super(context);
    }
}
