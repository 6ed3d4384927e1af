package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HeaderLoadingLayout {
    private int headerBackgroundColor;
    private String headerBackgroundTextStyle;

    public HeaderLoadingLayout(Context arg0) {
    }

    public HeaderLoadingLayout(Context arg0, AttributeSet arg1) {
    }

    public HeaderLoadingLayout() {
    }

    public View createHeaderView(Context arg0, AttributeSet arg1) {
        return null;
    }

    public int getContentSize() {
        return 0;
    }

    public int getMeasuredHeight() {
        return 0;
    }

    public void onPull() {
    }

    public void onPull(int arg0) {
    }

    public void onRelease() {
    }

    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public void setHeaderBackgroundTextStyle(String headerBackgroundTextStyle) {
        this.headerBackgroundTextStyle = headerBackgroundTextStyle;
    }

    public void showRefreshing() {
    }

    public void stopAnimation() {
    }

}
