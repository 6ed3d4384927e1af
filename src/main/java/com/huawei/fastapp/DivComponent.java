/*
 * Produces the view for the "div" tag: a BaseComponentView whose Yoga node lays its children out
 * in a row and may shrink (flex-shrink 1) when space is short.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaFlexDirection;

public class DivComponent extends ViewFactory<BaseComponentView> {
    @Override
    protected BaseComponentView newView(Context context) {
        BaseComponentView instance = new BaseComponentView(context);
        instance.getYogaNode().setFlexDirection(YogaFlexDirection.ROW);
        instance.getYogaNode().setFlexShrink(1);
        return instance;
    }

    @NonNull
    @Override
    public String getTagName() {
        return "div";
    }
}
