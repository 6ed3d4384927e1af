package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The thin loading bar above a web page: it fills from the left as the page loads (0 to 100) and hides when
 * the page has finished.
 */
public class ProgressBarView extends View {
    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint();

    private int webProgress;

    public ProgressBarView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The page finished loading: the bar is full and then hidden.
     */
    public void finishProgress() {
        setWebProgress(MAX_PROGRESS);
        setVisibility(View.INVISIBLE);
    }

    public Object setColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * The page's load progress (0 to 100); the bar shows while the page loads.
     */
    public void setWebProgress(int webProgress) {
        this.webProgress = Math.max(0, Math.min(MAX_PROGRESS, webProgress));
        if (this.webProgress < MAX_PROGRESS && getVisibility() != View.VISIBLE) {
            super.setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * webProgress / (float) MAX_PROGRESS;
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
