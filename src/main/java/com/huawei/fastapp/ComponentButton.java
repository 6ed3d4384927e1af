/*
 * A button view that hosts a rendering component. It enforces a minimum size, forwards drawable
 * state changes to a shared helper together with the attached component, and dims a CSS background
 * while pressed. It also passes each touch event to an optional gesture listener. The component
 * and the listener are set from outside and read back through the getters; both stay null until
 * set.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.huawei.fastapp.api.view.DrawableStateHelper;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.CSSBackgroundDrawable;
import com.taobao.weex.ui.view.ComponentHost;

public class ComponentButton extends AppCompatButton implements ComponentHost, GestureTarget {
    /**
     * Minimum width and height in pixels, applied once in the constructor.
     */
    private static final int MIN_WIDTH = 184;    private static final int MIN_HEIGHT = 100;

    /**
     * Alpha used while pressed: 178 of 255, about 70 percent opacity; 255 restores full opacity on
     * release or cancel.
     */
    private static final int PRESSED_ALPHA = 178;

    private static final int OPAQUE_ALPHA = 255;

    private WXComponent component;
    private ComponentListener gesture;

    public ComponentButton(Context context) {
        super(context);
        setMinWidth(MIN_WIDTH);
        setMinHeight(MIN_HEIGHT);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the superclass has updated its state, so the helper sees the current pressed
        // or focused state; component may still be null here.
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
        int action = event.getAction();
        Drawable bg = getBackground();
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning true for ACTION_DOWN claims the gesture, so the view keeps receiving the
            // MOVE and UP events that follow even if super declined.
            ret = true;
            if (bg instanceof CSSBackgroundDrawable) {
                ((CSSBackgroundDrawable) bg).setAlpha(PRESSED_ALPHA);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (bg instanceof CSSBackgroundDrawable) {
                ((CSSBackgroundDrawable) bg).setAlpha(OPAQUE_ALPHA);
            }
        }
        if (gesture != null) {
            // The listener's result is OR-ed in, so the call reports the event consumed if either
            // side consumed it; the listener sees every action, not only down and up.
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
