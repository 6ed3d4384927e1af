package com.huawei.fastapp;

import android.content.Context;

public class BaseComponentView {
    public BaseComponentView(Context arg0) {
    }

    public BaseComponentView() {
    }

    public Object getYogaNode() {
        return null;
    }

}
