package com.huawei.fastapp;

import android.view.View;

public class MenuItemClickListener {
    public Object onItemClick(View arg0, int arg1) {
        return null;
    }

}
