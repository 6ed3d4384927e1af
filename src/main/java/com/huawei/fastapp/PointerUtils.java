package com.huawei.fastapp;

import android.view.MotionEvent;

/**
 * Touch pointer helpers.
 */
public class PointerUtils {
    /**
     * The index of the pointer that a pointer up/down action refers to.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

}
