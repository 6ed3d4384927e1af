/*
 * Shows a full-size overlay with a tip bubble pointing at an anchor view. showAt waits for the
 * anchor's next layout, then copies the anchor's size and window position onto a placeholder
 * target view. It then registers a listener on the tip text that sets the bubble's arrow offset
 * from the text height after each of its layouts. Any touch on the overlay hides it. dismiss only
 * unregisters that text listener, and the tip width is capped at two-thirds of the screen width,
 * again on configuration changes.
 */
package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.app.util.UiHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.ref.WeakReference;

public class HistoryBubbleTip extends FrameLayout {
    private static final String TAG = "HistoryToMyBubbleTip";
    private View targetView;
    private TextView tipView;

    private BubbleLayout bubbleLayout;

    /**
     * The listener holds this tip only through a weak reference, so registering it on the tip
     * text's observer adds no strong reference back to the overlay.
     */
    private BubbleTipLayoutListener layoutListener;

    public HistoryBubbleTip(Context context) {
        this(context, null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Nothing is resized when the text view was not found in the inflated layout.
        if (tipView == null) {
            return;
        }
        if (getContext() != null) {
            // Integer math caps the tip at two-thirds of the current screen width; for example, a
            // 1080 px wide screen gives 720 px.
            int maxWidth = ScreenUtils.getScreenWidth(getContext()) * 2 / 3;
            FastAppLog.debug(TAG, "maxWidth: " + maxWidth);
            tipView.setMaxWidth(maxWidth);
        }
    }

    public HistoryBubbleTip(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_history_to_my_bubble_tip, this);
        targetView = findViewById(R.id.vTarget);
        tipView = findViewById(R.id.tvTip);
        bubbleLayout = findViewById(R.id.vBubbleLayout);
        int maxWidth = ScreenUtils.getScreenWidth(context) * 2 / 3;
        FastAppLog.debug(TAG, "maxWidth: " + maxWidth);
        tipView.setMaxWidth(maxWidth);
        // The listener returns true, so every touch is consumed by the overlay and none reaches
        // the views below while it is visible.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setVisibility(View.GONE);
                return true;
            }
        });
        layoutListener = new BubbleTipLayoutListener(this);
    }

    public HistoryBubbleTip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showAt(@NonNull final View anchor) {
        setVisibility(View.VISIBLE);
        // Positioning waits for a layout pass because the anchor's size and window position are
        // only valid once it has been laid out.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = anchor.getViewTreeObserver();
                // Removing itself on the first call makes the positioning run once per showAt
                // call.
                vto.removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams params =
                        IntentUtils.cast(targetView.getLayoutParams(), RelativeLayout.LayoutParams.class,
                        false);
                params.width = anchor.getWidth();
                params.height = anchor.getHeight();
                int[] location = new int[2];
                int[] location1 = new int[2];
                // location1 holds the overlay's window position and location the anchor's; the top
                // margin subtracts the overlay's y, while the left margin uses the anchor's window
                // x as is.
                getLocationInWindow(location1);
                anchor.getLocationInWindow(location);
                FastAppLog.debug(TAG, "location in window:  x:" + location[0] + "  y:" + location[1]
                        + "  getX:" + anchor.getX() + "  getY:" + anchor.getY());

                // The top margin is relative to this overlay. Example: anchor at y 300 and overlay
                // at window y 100 gives a margin of 200.
                params.leftMargin = location[0];
                params.topMargin = location[1] - location1[1];
                targetView.setLayoutParams(params);
                bubbleLayout.setDirection(2);
                // This listener is not removed after it fires, so the arrow offset is recomputed
                // on every layout of the tip text until dismiss is called.
                tipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        });
    }


    /**
     * Only unregisters the arrow listener; visibility is unchanged, so the overlay stays on screen
     * until touched or hidden elsewhere.
     */
    public void dismiss() {
        // The isAlive check avoids the IllegalStateException that a dead ViewTreeObserver throws
        // on removal.
        if (tipView.getViewTreeObserver().isAlive()) {
            tipView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private static class BubbleTipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<HistoryBubbleTip> bubbleTipRef;

        public BubbleTipLayoutListener(HistoryBubbleTip bubbleTip) {
            this.bubbleTipRef = new WeakReference<>(bubbleTip);
        }

        @Override
        public void onGlobalLayout() {
            // When no tip is obtained from the weak reference, the callback does nothing.
            HistoryBubbleTip bubbleTip = CollectionUtils.getReference(bubbleTipRef);
            if (bubbleTip != null) {
                int radius = UiHelper.dpToPx(bubbleTip.getContext(), 8);
                // The offset is the 8 dp radius plus half the text height, minus an eighth of the
                // radius; at 3 px per dp with a 60 px text, that is 24 + 30 - 3 = 51.
                int offset = radius + bubbleTip.tipView.getHeight() / 2 - radius / 8;
                FastAppLog.debug(TAG, "offset:" + offset + " tmp:" + UiHelper.dpToPx(bubbleTip.getContext(), 24));
                bubbleTip.bubbleLayout.setArrowOffset(offset, true);
            }
        }

    }
}
