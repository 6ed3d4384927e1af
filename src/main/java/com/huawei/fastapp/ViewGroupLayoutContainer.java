package com.huawei.fastapp;

import android.view.ViewGroup;

public class ViewGroupLayoutContainer {
    public ViewGroupLayoutContainer(ViewGroup arg0) {
    }

}
