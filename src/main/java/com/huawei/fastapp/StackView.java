package com.huawei.fastapp;

import android.content.Context;

public class StackView {
    public StackView(Context arg0) {
    }

    public String getTagName() {
        return null;
    }

    public StackView newView(Context arg0) {
        return this;
    }

}
