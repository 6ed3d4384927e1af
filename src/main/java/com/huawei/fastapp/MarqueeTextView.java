package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.api.component.MarqueeText;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;

/**
 * The marquee component's text view: one line scrolled across the view, to the left (default) or
 * to the right, scrollAmount pixels per step (as an HTML marquee: a step every 85 ms, here spread
 * over frames), loop times (-1 = forever). It starts once laid out and can be stopped/started.
 */
public class MarqueeTextView extends TextView implements ComponentHost {
    private static final long FRAME_MS = 16L;

    private static final float STEP_MS = 85f;

    private static final int DEFAULT_SCROLL_AMOUNT = 6;

    private MarqueeText component;

    private String direction = "left";

    private int loopValue = -1;

    private int loopsDone;

    private int scrollAmount = DEFAULT_SCROLL_AMOUNT;

    private float offset;

    private boolean layoutReady;

    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step();
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = (MarqueeText) component;
    }

    @Override
    public MarqueeText getComponent() {
        return component;
    }

    /**
     * "left" or "right": the way the text moves.
     */
    public void setDirection(String direction) {
        this.direction = "right".equals(direction) ? "right" : "left";
        if (running) {
            resetOffset();
        }
    }

    /**
     * The layout direction of the text ("rtl" / "ltr").
     */
    public void setDir(String dir) {
        setLayoutDirection("rtl".equals(dir) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public void setLoopValue(int loopValue) {
        this.loopValue = loopValue;
        loopsDone = 0;
    }

    public void setScrollAmount(int scrollAmount) {
        this.scrollAmount = scrollAmount < 0 ? DEFAULT_SCROLL_AMOUNT : scrollAmount;
    }

    /**
     * "hidden" hides the text (keeping its place), anything else shows it.
     */
    public void setVisible(String visibility) {
        setVisibility("hidden".equals(visibility) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Called by the component once the view has a width: the marquee starts.
     */
    public void onLayoutReady() {
        layoutReady = true;
        startMarquee();
    }

    public void startMarquee() {
        if (running || !layoutReady) {
            return;
        }
        running = true;
        loopsDone = 0;
        resetOffset();
        post(frame);
    }

    public void stopMarquee() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMarquee();
        super.onDetachedFromWindow();
    }

    private float textWidth() {
        CharSequence text = getText();
        return TextUtils.isEmpty(text) ? 0f : getPaint().measureText(text, 0, text.length());
    }

    private void resetOffset() {
        // the text enters from the side it moves away from
        offset = "left".equals(direction) ? -getWidth() : textWidth();
        scrollTo((int) offset, 0);
    }

    private void step() {
        float delta = scrollAmount * FRAME_MS / STEP_MS;
        boolean passed;
        if ("left".equals(direction)) {
            offset += delta;
            passed = offset >= textWidth();
        } else {
            offset -= delta;
            passed = offset <= -getWidth();
        }
        if (passed) {
            loopsDone++;
            if (loopValue > 0 && loopsDone >= loopValue) {
                stopMarquee();
                return;
            }
            resetOffset();
            return;
        }
        scrollTo((int) offset, 0);
    }

}
