/*
 * A check box view that carries a WXComponent and an optional touch listener. Drawable state
 * changes are passed to DrawableStateHelper together with the stored component. Touch events go to
 * the normal check box handling and also to the listener.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

public class ComponentCheckBox extends AppCompatCheckBox implements ComponentHost, GestureTarget {
    private WXComponent component;
    private ComponentListener gesture;

    public ComponentCheckBox(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after super so the helper sees the updated state. The component is null until
        // setComponent is called.
        DrawableStateHelper.updateDrawableState(this, this.component);
    }

    @Override
    public void setComponent(WXComponent wXComponent) {
        this.component = wXComponent;
    }

    @Override
    public WXComponent getComponent() {
        return this.component;
    }

    @Override
    public void setGesture(ComponentListener componentListener) {
        this.gesture = componentListener;
    }

    @Override
    public ComponentListener getGesture() {
        return this.gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        ComponentListener componentListener = this.gesture;
        // The non-short-circuit | makes sure the listener still gets the event when super already
        // handled it. The result is true if either one handled it.
        return componentListener != null ? onTouchEvent | componentListener.onTouch(motionEvent) : onTouchEvent;
    }
}
