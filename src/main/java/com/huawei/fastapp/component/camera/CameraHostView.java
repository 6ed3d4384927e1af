/*
 * Shows a camera preview as the view of a Weex component. It keeps the owning component and an
 * optional gesture listener, and passes each touch event to both the preview and that listener.
 * The component and the listener are only stored here and read back by the code that set them.
 */
package com.huawei.fastapp.component.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

public class CameraHostView extends PreviewView implements ComponentHost, GestureTarget {

    public WXComponent component;

    public CameraHostView(@NonNull Context context) {
        super(context);
    }

    public CameraHostView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraHostView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraHostView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    /**
     * Null until setGesture is called. While it is null, touch events reach only the preview's own
     * handling.
     */
    private ComponentListener gesture;

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The preview handles the event first. The listener's result is then joined with the
        // non-short-circuit |, so the listener sees every event even after the preview has
        // consumed it. The event counts as handled if either side returns true.
        boolean isMotion = super.onTouchEvent(event);
        if (gesture != null) {
            isMotion = isMotion | gesture.onTouch(event);
        }
        return isMotion;
    }
}
