package com.huawei.fastapp;

import android.view.MotionEvent;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface OnSingleTapListener{

    /**
     * Notified when a single-tap occurs.
     *
     * @param e The motion event of the single-tap.
     * @return true if the event is consumed, else false
     */
    boolean onSingleTapUp(MotionEvent e);

}
