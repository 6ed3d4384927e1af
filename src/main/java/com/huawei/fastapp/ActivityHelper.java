package com.huawei.fastapp;

import android.content.Context;

public class ActivityHelper {
    public ActivityHelper(Context arg0) {
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

}
