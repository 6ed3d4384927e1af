/*
 * A Switch that hosts a weex component and an optional gesture listener. Drawable state changes
 * are reported to DrawableStateHelper with the hosted component, and touch events go to both the
 * switch and the listener.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Switch;

import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

public class ComponentSwitchView extends Switch implements ComponentHost, GestureTarget {

    private WXComponent component;
    private ComponentListener gesture;

    public ComponentSwitchView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the superclass update, so the helper sees the new drawable state.
        DrawableStateHelper.updateDrawableState(this, this.component);
    }

    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public ComponentListener getGesture() {
        return this.gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        if (this.gesture != null) {
            // The non-short-circuit | makes sure the listener always receives the event. The event
            // counts as handled if either the switch or the listener handled it.
            return this.gesture.onTouch(motionEvent) | onTouchEvent;
        }
        return onTouchEvent;
    }

    @Override
    public void setComponent(WXComponent wXComponent) {
        this.component = wXComponent;
    }

    @Override
    public void setGesture(ComponentListener gestureHandler) {
        this.gesture = gestureHandler;
    }
}
