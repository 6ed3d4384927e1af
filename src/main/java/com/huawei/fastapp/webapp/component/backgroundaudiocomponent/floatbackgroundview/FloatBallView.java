package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.huawei.fastapp.FloatBallManager;

/**
 * The collapsed float ball of the background audio: a round button at the screen edge. Dragging it
 * vertically (or tapping it) reports the start and current y to the drag listener, which opens the
 * panel there.
 */
public class FloatBallView extends FrameLayout {
    private static final int BALL_COLOR = 0xCC333333;

    private final FloatBallManager.DragListener dragListener;

    private final int touchSlop;

    private int downRawY;

    private boolean dragging;

    public FloatBallView(Activity activity, FloatBallManager.DragListener listener) {
        super(activity);
        this.dragListener = listener;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(BALL_COLOR);
        ball.setStroke(2, Color.WHITE);
        setBackground(ball);
        setClickable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = (int) event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag opens the panel where the finger stopped; a tap opens it in place.
                int currentY = dragging ? (int) event.getRawY() : downRawY;
                if (dragListener != null) {
                    dragListener.onMove(downRawY, currentY);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
