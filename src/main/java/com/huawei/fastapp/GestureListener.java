package com.huawei.fastapp;

public class GestureListener {
    public void onFling(float arg0, float arg1, float arg2, float arg3) {
    }

    public void onScale(float arg0, float arg1, float arg2) {
    }

    public void onScroll(float arg0, float arg1) {
    }

}
