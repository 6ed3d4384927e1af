/*
 * Spinner view that serves as a component host, holding a WXComponent and an optional gesture
 * listener that are supplied through their setters. Touch events go to the spinner first and then
 * to the gesture listener. An event counts as consumed if either of them handled it.
 */
package com.huawei.fastapp.api.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * Spinner ViewHost
 */
public class SpinnerHost extends AppCompatSpinner implements ComponentHost, GestureTarget {

    private WXComponent component;

    private ComponentListener gesture;

    public SpinnerHost(Context context) {
        super(context);
    }

    public SpinnerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The spinner always sees the event before the listener, and the two results are OR-ed.
        // For example, if the spinner returns false and the listener returns true, the method
        // returns true.
        boolean gestureComsumed = super.onTouchEvent(event);
        if (gesture != null) {
            gestureComsumed |= gesture.onTouch(event);
        }
        return gestureComsumed;
    }

    /**
     * Performs a click on this view by delegating to the superclass.
     *
     * @return true if an assigned OnClickListener was called, false otherwise.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setComponent(WXComponent wxComponent) {
        this.component = wxComponent;
    }

    @Override
    public void setGesture(ComponentListener gestureDispatcher) {
        this.gesture = gestureDispatcher;
    }
}
