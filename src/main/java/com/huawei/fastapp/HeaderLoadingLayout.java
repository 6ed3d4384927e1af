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

    public void setHeaderBackgroundColor(int arg0) {
        this.headerBackgroundColor = arg0;
    }

    public void setHeaderBackgroundTextStyle(String arg0) {
        this.headerBackgroundTextStyle = arg0;
    }

    public void showRefreshing() {
    }

    public void stopAnimation() {
    }

}
