package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;

public class FastTabPager {
    public FastTabPager(Context arg0) {
    }

    public FastTabPager() {
    }

    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent arg0) {
        return false;
    }

}
