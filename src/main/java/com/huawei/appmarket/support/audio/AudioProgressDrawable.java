/*
 * Draws a circular progress ring: a full circle in the background color, then an arc in the
 * progress color that starts at the top and sweeps clockwise in proportion to progress over
 * maxProgress. Bounds changes cache the center and an arc rectangle inset by half the stroke
 * width, so the stroke stays inside the bounds. Each setter invalidates only when the value
 * actually changes.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appmarket.hiappbase.R;

/**
 * 音频进度条
 *
 */
public class AudioProgressDrawable extends Drawable {

    private Paint paint = new Paint();

    private int progress;

    private int maxProgress;

    private int backgroundColor;

    private int progressColor;

    /**
     * Stroke width in pixels, read from a dimension resource at construction; the arc inset and
     * the circle radius both use half of it.
     */
    private int strokeWidth;
    float centerX;
    float centerY;
    float arcLeft;
    float arcRight;
    float arcTop;
    float arcBottom;

    /**
     * -90 degrees is the top of the circle in Canvas angles, which grow clockwise.
     */
    private static final float START_ANGLE = -90;
    private static final float FULL_CIRCLE_DEGREES = 360;
    private static final float HALF_STROKE_FACTOR = 0.5F;

    public AudioProgressDrawable(Context context) {
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.hiappbase_audio_play_float_btn_progress_width);
        backgroundColor =  context.getResources().getColor(R.color.hiappbase_audio_progress_bg);
        progressColor = context.getResources().getColor(R.color.hiappbase_audio_progress);
        paint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        // Example: bounds 0,0,100,100 with stroke 8 give an arc rectangle of 4,4,96,96, so the 8
        // pixel stroke centred on it reaches exactly to the edges.
        arcTop = bounds.top + strokeWidth * HALF_STROKE_FACTOR;
        arcLeft = bounds.left + strokeWidth * HALF_STROKE_FACTOR;
        arcRight = bounds.right - strokeWidth * HALF_STROKE_FACTOR;
        arcBottom = bounds.bottom - strokeWidth * HALF_STROKE_FACTOR;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 画背景
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(backgroundColor);
        canvas.drawCircle(centerX, centerY, centerX - strokeWidth * HALF_STROKE_FACTOR, paint);

        // 画进度
        paint.setColor(progressColor);
        // Example: progress 30 of 120 gives 30 * 360 / 120 = 90 degrees, from the top round to the
        // right-hand side.
        float sweepAngle = progress * FULL_CIRCLE_DEGREES / maxProgress;
        // useCenter is false, so only the stroked arc is drawn, not a pie wedge.
        canvas.drawArc(new RectF(arcLeft, arcTop, arcRight, arcBottom), START_ANGLE, sweepAngle, false, paint);
    }

    public void setMaxProgress(int maxProgress) {
        // Comparing first avoids a redraw when a caller sets the same value on every tick.
        if (this.maxProgress != maxProgress) {
            this.maxProgress = maxProgress;
            invalidateSelf();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            invalidateSelf();
        }
    }

    public void setProgressColor(int color) {
        if (progressColor != color) {
            progressColor = color;
            invalidateSelf();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        if (this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            invalidateSelf();
        }
    }
}
