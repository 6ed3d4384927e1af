package com.huawei.fastapp;

import android.view.MotionEvent;

/**
 * A host view that handles a tap itself before the component's click (the text layout view: a tap
 * on a link span of its text); true when it took the tap.
 */
public interface TouchDispatcher {
    boolean onTextTouch(MotionEvent event);
}
