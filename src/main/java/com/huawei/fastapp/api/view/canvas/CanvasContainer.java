/*
 * Frame layout that holds at most one canvas drawing view, sized to fill it, and passes gesture,
 * click and touch listeners on to that view while keeping the component reference itself.
 * Listeners go only to the view present at call time and are not stored, so setCanvasView must run
 * before them.
 */
package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

public class CanvasContainer extends FrameLayout implements ComponentHost, GestureTarget {

    private CanvasView canvasView;
    public WXComponent component = null;


    public CanvasContainer(Context context) {
        super(context);
        // A ViewGroup with no background skips its own draw pass unless this flag is cleared.
        setWillNotDraw(false);

        // Clear inner cache
        setChildrenDrawingCacheEnabled(false);
        setChildrenDrawnWithCacheEnabled(false);
    }

    /**
     * Requests layout for a child that has no size yet.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is still drawn in this pass; the requested layout gives it a size on a later
        // frame.
        if (child.getWidth() <= 0 || child.getHeight() <= 0) {
            child.requestLayout();
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        if (canvasView != null) {
            return canvasView.getGesture();
        }
        return null;
    }

    public void setCanvasView(CanvasView view) {
        removeAllViews();
        if (view != null) {
            // Both -1 values mean MATCH_PARENT; any earlier child was removed above, so a null
            // view leaves the container empty and the forwarding methods do nothing.
            addView(view, new LayoutParams(-1, -1));
        }
        canvasView = view;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        if (canvasView != null) {
            canvasView.setGesture(gesture);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        if (canvasView != null) {
            canvasView.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        if (canvasView != null) {
            canvasView.setOnTouchListener(listener);
        }
    }
}
