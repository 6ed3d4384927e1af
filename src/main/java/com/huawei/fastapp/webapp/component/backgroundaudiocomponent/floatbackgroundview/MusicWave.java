/*
 * Draws an animated equalizer of five rounded green bars. A WaveAnimator runnable, handed off once
 * by start, recomputes each bar height from the sine of a shared phase every refresh interval. It
 * then posts a message to a main-looper handler that invalidates the view, and onDraw paints the
 * current heights bottom-aligned. stop clears the running flag so redraws and phase changes pause,
 * and release ends the loop and drops the handler.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.android.hms.agent.common.q;

import java.util.ArrayList;
import java.util.List;

public class MusicWave extends View {
    private static final String LOG_TAG = "MusicWave";
    private int barCount; //共有的柱子数
    private float barWidth; //柱子的宽度
    private float barGap; //两个柱之间的间隔
    private int refreshIntervalMs; //刷新的时间间隔(单位:毫秒)
    private Paint paint = null; //画笔
    private List<Bar> bars; //画的柱
    /**
     * Bottom edge of every bar, set in onLayout to the view height minus the bottom padding.
     */
    private float baseY; //总高度中 柱底的高度
    private boolean running = false; //标志动画是否正在运行
    private WaveAnimator waveAnimator; //刷新的线程
    /**
     * Bound to the main looper, so invalidate runs on the UI thread whatever thread sends the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicWave.this.invalidate();
        }
    };

    public MusicWave(Context context) {
        super(context);
        initBars();
    }

    public MusicWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBars();
    }

    public MusicWave(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBars();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画柱
        float currentL = getPaddingLeft() + 0;
        // Bars go from left to right, each barWidth wide with barGap between neighbours, and grow
        // upward from baseY.
        for (int i = 0; i < bars.size(); i++) {
            //画圆角矩形 (left,  top,  right,  bottom,  rx,  ry,  paint)
            canvas.drawRoundRect(currentL, baseY - bars.get(i).getHeight4(), currentL + barWidth, baseY, 60f, 60f, paint);
            currentL += barGap + barWidth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        baseY = getHeight() - getPaddingBottom();
        // Spreads the leftover inner width over barCount - 1 gaps, so the outer bars sit at the
        // padding edges. For example, an inner width of 60 px and a bar width of 9 px give (60 -
        // 45) / 4 = 3.75 px.
        barGap = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);//间隙的宽度
    }

    /**
     * dp转化为pix
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates, so 3 dp at density 2.625 gives 7.875 and becomes 7 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return (int) px;
    }

    /**
     * 初始化5条bar
     */
    private void initBars() {
        this.barCount = 5;
        this.barWidth = dpToPx(getContext(), 3);
        this.refreshIntervalMs = 50;

        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(Color.GREEN);

        bars = new ArrayList<>();
        bars.clear();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Heights start as a symmetric low-high-low profile of the inner height at this moment,
        // and the animator overwrites them once it runs.
        bars.add(new Bar(h * 0.3f));
        bars.add(new Bar(h * 0.6f));
        bars.add(new Bar(h * 0.9f));
        bars.add(new Bar(h * 0.6f));
        bars.add(new Bar(h * 0.3f));
    }

    /**
     * 开始动画
     */
    public void start() {
        // One WaveAnimator is reused, and it is submitted only when it is created.
        if (waveAnimator == null) {
            waveAnimator = new WaveAnimator();
            q.b.a(waveAnimator);
        }
        // Calling start again after stop resumes the existing animator rather than submitting a
        // new one.
        running = true;
    }

    /**
     * 结束动画
     */
    public void stop() {
        // The animator keeps computing heights but stops posting redraws and advancing the phase,
        // so the bars freeze, and invalidate draws their last state.
        running = false;
        invalidate();
    }

    public void release() {
        // The volatile flag ends the run loop on its next check. Removing pending messages and
        // nulling the handler stop any further redraws.
        waveAnimator.stopped = true;
        handler.removeCallbacksAndMessages(null);
        waveAnimator = null;
        handler = null;
    }

    /**
     * 波浪动画线程类
     */
    public class WaveAnimator implements Runnable {
        volatile boolean stopped = false;
        float omega = 0;

        @Override
        public void run() {
            // Besides the stop flag, the loop also ends once the phase reaches Integer.MAX_VALUE.
            while (!stopped && omega < Integer.MAX_VALUE) {
                try {
                    float rate;
                    for (int i = 0; i < bars.size(); i++) {
                        // Adding the bar index shifts each bar's phase by one radian. For example,
                        // at omega 0 the rates are 0, 0.84, 0.91, 0.14 and 0.76 of the inner
                        // height.
                        rate = (float) Math.abs(Math.sin(omega + i));
                        bars.get(i).setHeight(rate * (baseY - getPaddingTop()));
                    }
                    Thread.sleep(refreshIntervalMs);
                    // The handler is read once into a local, so a release that nulls the field
                    // cannot cause a null dereference between the check and the send.
                    Handler h = handler;
                    if (running && !stopped && h != null) {
                        h.sendEmptyMessage(0);//通知刷新
                        // The phase advances 0.1 per frame and only while running. With a 50 ms
                        // interval that is about 2 radians per second.
                        omega = (float) (omega + 0.1);
                    }
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, e.toString());
                }
            }
        }
    }

    class Bar {
        private float height;

        Bar(float height) {
            this.height = height;
        }

        float getHeight4() {
            return height;
        }

        void setHeight(float height) {
            this.height = height;
        }
    }
}
