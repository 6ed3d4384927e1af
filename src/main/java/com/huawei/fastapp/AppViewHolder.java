package com.huawei.fastapp;

import android.view.View;

public class AppViewHolder {
    public AppViewHolder(View arg0) {
    }

}
