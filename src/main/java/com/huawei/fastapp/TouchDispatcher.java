package com.huawei.fastapp;

import android.view.MotionEvent;

public interface TouchDispatcher {
    Object dispatch(MotionEvent arg0);

    default boolean onTextTouch(MotionEvent arg0) {
        return false;
    }

}
