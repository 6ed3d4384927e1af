/*
 * Check box view that holds a Weex component and an optional gesture listener. Each change of
 * drawable state is passed on together with the component, and touch events go first to the check
 * box's own handling and then to the listener, reporting consumed if either one consumed the
 * event.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;

import com.huawei.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.huawei.fastapp.api.view.DrawableStateHelper;

public class WeexCheckBox extends HwCheckBox implements ComponentHost, GestureTarget {
    private WXComponent component;
    private ComponentListener gesture;

    public WeexCheckBox(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after super so that the helper sees the updated state; component is null until
        // setComponent is called.
        DrawableStateHelper.updateDrawableState(this, component);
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
        boolean ret = super.onTouchEvent(event);
        if (gesture != null) {
            // The listener is called even when the super handler already consumed the event, and
            // |= keeps true from either side.
            ret |= gesture.onTouch(event);
        }
        return ret;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }
}
