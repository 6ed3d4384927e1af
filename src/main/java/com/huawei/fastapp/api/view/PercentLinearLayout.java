/*
 * LinearLayout host that resizes percent-sized children before each measure pass and lets a
 * gesture listener see every touch. The bound component, cast to a container, supplies the
 * children whose params are rewritten. Touch handling runs the LinearLayout first and the listener
 * after it.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * LinearLayout host that applies percent child sizes and forwards touches to its gesture
 */
public class PercentLinearLayout extends LinearLayout implements ComponentHost, GestureTarget {
    private WXComponent component;
    private ComponentListener gesture;

    public PercentLinearLayout(Context context) {
        super(context);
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent sizes are written into the child params first, so the LinearLayout measure that
        // follows uses them.
        PercentLayoutHelper.applyPercentSize(widthMeasureSpec, heightMeasureSpec,
                CommonUtils.castTo(component, WXVContainer.class, true));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (gesture != null) {
            // Both handlers always run when a listener is set; the event counts as consumed if
            // either returns true.
            result = result | gesture.onTouch(event);
        }
        return result;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentListener gestureListener) {
        this.gesture = gestureListener;
    }
}
