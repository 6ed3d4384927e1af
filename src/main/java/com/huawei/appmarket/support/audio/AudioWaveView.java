/*
 * Draws a translucent black disc with three rounded vertical bars whose tops move up and down at
 * random heights and speeds. onMeasure lays out the bars from the view size. Each onDraw moves
 * every bar one step before drawing it, so the motion advances only when the view redraws.
 * startAnimation posts a task that asks for a redraw about every 33 ms until stopAnimation removes
 * it.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.appmarket.hiappbase.R;

import java.lang.ref.WeakReference;

public class AudioWaveView extends View{

    
    private static final float TWO_THIRDS = 1.0f / 3 * 2;

    private static final float HALF = 0.5f;

    private static final float THIRD = 1.0f / 3;

    private static final float THREE_QUARTER = 0.75f;

    private static final float QUARTER = 0.25f;

    private static final long BASE_DURATION_MS = 500;

    private static final int FRAME_DELAY_MS = 33;

    private static final int BAR_COUNT = 2;

    private float barWidth;

    private float barStrokeWidth;

    private WaveBar barOne = new WaveBar();

    private WaveBar barTwo = new WaveBar();

    private WaveBar barThree = new WaveBar();

    private int waveColor;

    private Paint paint;

    private float viewWidth;

    private float viewHeight;

    /**
     * 77 of 255 gives the shadow disc roughly 30 percent opacity.
     */
    private static final int SHADOW_ALPHA = 77;

    private InvalidateTask invalidateTask;
    
    public AudioWaveView(Context context) {
        super(context);
        initView(context);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        invalidateTask = new InvalidateTask(this);
        waveColor = context.getResources().getColor(R.color.hiappbase_audio_frequency);

    }

    public void stopAnimation() {
        removeCallbacks(invalidateTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景阴影
        paint.setColor(Color.BLACK);
        paint.setAlpha(SHADOW_ALPHA);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // The disc is centred, and its diameter equals the view width.
        canvas.drawCircle(viewWidth * HALF, viewHeight * HALF, viewWidth * HALF, paint);
        paint.setColor(waveColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is one bar wide with round caps, so each line drawn becomes a rounded bar.
        paint.setStrokeWidth(barWidth);
        barOne.draw(canvas, paint);
        barTwo.draw(canvas, paint);
        barThree.draw(canvas, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // For a 90 by 90 view: bar width 6, tops limited to 30 and bottoms at 60, bars starting at
        // x 30, 42 and 54, each gap one bar wide, and the last bar ending at 60.
        barWidth = viewWidth / 15;
        barStrokeWidth = barWidth;
        float top = viewHeight * THIRD;
        float bottom = viewHeight * TWO_THIRDS;
        float startOne = viewWidth * THIRD;
        float startTwo = startOne + barWidth + barStrokeWidth;
        float startThree = startOne + barWidth * 2 + barStrokeWidth * 2;
        barOne.setBounds(startOne, top, startOne + barWidth, bottom);
        barTwo.setBounds(startTwo, top, startTwo + barWidth, bottom);
        barThree.setBounds(startThree, top, startThree + barWidth, bottom);

    }

    /**
     * Removing before posting keeps repeated calls from stacking frame loops and speeding up
     * redraws.
     */
    public void startAnimation() {
        //先停止再开始
        removeCallbacks(invalidateTask);
        post(invalidateTask);
    }

    /**
     * Tracks one bar's top edge as a y value, current. Each step moves it by speed toward target,
     * and each arrival reverses direction and picks a new target.
     */
    private static class WaveBar {
        private static final int DIRECTION_UP = 1;
        private static final int DIRECTION_DOWN = -1;
        private int direction;
        private float left;
        private float top;

        private float bottom;

        private float width;

        private float target;

        private float delta;

        private float current;

        private float speed;

        /**
         * The target moves a random 50 to 100 percent of the way toward top when direction is
         * DOWN, or toward bottom when it is UP, over 125 to 500 ms. For example, top 30, bottom
         * 60, factor 0.8 and 300 ms give target 36 and speed -24 / 300 * 33 = -2.64 px per frame.
         */
        public void startMove() {
            //反向
            direction = -direction;
            float startPoint = direction == DIRECTION_UP ? bottom : top;
            delta = (float) (Math.random() * HALF + HALF) * (startPoint - target);
            target = target + delta;
            float maxDuration = (float) (Math.random() * THREE_QUARTER + QUARTER) * BASE_DURATION_MS;
            speed = (delta / maxDuration) * FRAME_DELAY_MS;
        }

        public boolean reachedTarget() {
            return direction == DIRECTION_UP && current >= target ||
                direction == DIRECTION_DOWN && current <= target;
        }

        /**
         * Snaps to the target once it is reached or passed, so a bar never overshoots its bounds,
         * then starts the next move.
         */
        public void step() {
            current += speed;
            if (reachedTarget()) {
                current = target;
                startMove();
            }
        }

        public void draw(Canvas canvas, Paint paint) {
            step();
            // The bar runs from the bottom up to the current y, on the bar's centre line.
            canvas.drawLine(left + width * HALF, bottom, left + width * HALF, current, paint);
        }

        public void setBounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.bottom = bottom;
            direction = DIRECTION_DOWN;
            width = right - left;
            target = bottom;
            // Starts at the bottom. The first move from here has zero distance, so the first step
            // reverses at once into an upward move.
            current = bottom;
            startMove();
        }

    }
    /**
     * Holds the view weakly. The loop stops when the view is collected or when stopAnimation
     * removes the task. Each run requests a redraw and reposts itself after 33 ms, about 30 frames
     * per second.
     */
    private static class InvalidateTask implements Runnable {

        WeakReference<AudioWaveView> viewRef;

        public InvalidateTask(AudioWaveView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AudioWaveView view = viewRef.get();
            if (view != null) {
                view.postInvalidate();
                view.postDelayed(this, FRAME_DELAY_MS);
            }
        }
    }
}
