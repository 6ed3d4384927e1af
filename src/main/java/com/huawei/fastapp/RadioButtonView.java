/*
 * Radio button widget that hosts a Weex component and an optional gesture listener. Drawable state
 * changes go to DrawableStateHelper with the bound component, which is null until setComponent is
 * called. Touch events pass through the standard radio button handling and then to the gesture
 * listener.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * Basic radio button
 */
public class RadioButtonView extends AppCompatRadioButton implements ComponentHost, GestureTarget {
    private WXComponent component;

    private ComponentListener gestureHandler;

    public RadioButtonView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.updateDrawableState(this, component);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return gestureHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The platform handler runs first and the listener is always called. The event counts as
        // consumed if either of them consumes it.
        boolean result = super.onTouchEvent(event);
        if (gestureHandler != null) {
            result |= gestureHandler.onTouch(event);
        }
        return result;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentListener gestureHandler) {
        this.gestureHandler = gestureHandler;
    }
}
