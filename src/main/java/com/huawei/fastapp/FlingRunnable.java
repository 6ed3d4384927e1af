/*
 * Adds inertial scrolling to a zoomed image. fling derives scroll bounds from the host's display
 * rect and starts the OverScroller. run then re-posts itself through host.postOnAnimationCompat on
 * each frame, moving the image by the change in scroller position. lastX and lastY carry the
 * previous position from fling into run, so fling must be called before the runnable is posted;
 * abort ends it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 图片拖动支持惯性滑动
 */
public class FlingRunnable implements Runnable {
    private final OverScroller scroller;
    DraweeZoomTouchHandler host;
    private int lastX;
    private int lastY;

    /**
     * 构造函数
     * @param context 上下文
     * @param host 缩放处理者
     */
    public FlingRunnable(Context context, DraweeZoomTouchHandler host) {
        scroller = new OverScroller(context);
        this.host = host;
    }

    /**
     * 结束动画
     */
    public void abort() {
        scroller.abortAnimation();
    }

    /**
     * fling效果
     */
    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {

        RectF rect = host.getDisplayRectCopy();
        if (rect == null) {
            return;
        }

        // The scroll position is the negative of the rect's left edge; for example, left -50 gives
        // startX 50.
        final int startX = Math.round(-rect.left);
        final int minX, maxX, minY, maxY;

        // The image is wider than the view, so it may scroll from 0 to the overflow; for example,
        // width 1000 and view 600 give 0..400. Otherwise X stays pinned at startX.
        if (viewWidth < rect.width()) {
            minX = 0;
            maxX = Math.round(rect.width() - viewWidth);
        } else {
            minX = maxX = startX;
        }

        final int startY = Math.round(-rect.top);
        if (viewHeight < rect.height()) {
            minY = 0;
            maxY = Math.round(rect.height() - viewHeight);
        } else {
            minY = maxY = startY;
        }

        // If we actually can move, fling the scroller
        lastX = startX;
        lastY = startY;
        // The scroller is started unless the image already sits at the maximum on both axes.
        if (startX != maxX || startY != maxY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX,
                    maxX, minY, maxY, 0, 0);
        }
    }

    @Override
    public void run() {
        if (scroller.isFinished()) {
            return;
        }

        final ImageView view = host.getView();
        // Rescheduling stops once the view is gone or the scroller reports no further movement.
        if (view != null && scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();

            // The image moves opposite to scroll growth; for example, going from 50 to 60
            // translates it by -10.
            host.postTranslate(lastX - newX, lastY - newY);
            view.invalidate();

            lastX = newX;
            lastY = newY;

            // schedule the next runnable
            host.postOnAnimationCompat(view, this);
        }
    }
}
