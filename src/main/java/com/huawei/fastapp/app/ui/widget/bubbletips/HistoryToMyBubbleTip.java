/*
 * Shows a bubble tip under an anchor view that hides on touch. showAt waits for the anchor's next
 * layout. It then sizes and places a placeholder view over the anchor, relative to this view's own
 * screen position. It points the BubbleLayout arrow up, may widen its end margin, and sets the
 * HwBubbleLayout arrow position. Finally it attaches a weakly held listener to the text view, and
 * each later layout of the text re-derives the BubbleLayout arrow offset from the text height. The
 * text width is capped at two thirds of the screen width, and the cap is recomputed on
 * configuration change.
 */
package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import java.lang.ref.WeakReference;

/**
 * Bubble tip shown below an anchor view
 *
 */
public class HistoryToMyBubbleTip extends FrameLayout {
    private static final String TAG = "HistoryToMyBubbleTip";
    /**
     * Dp value subtracted from the HwBubbleLayout arrow position.
     */
    private static final int ARROW_MARGIN = 11;
    /**
     * Dp base, plus 12 dp, for the HwBubbleLayout arrow position.
     */
    private static final int OFFSET_MARGIN = 24;

    private BubbleLayout bubbleLayout;
    private HwBubbleLayout hwBubbleLayout;
    private View targetView;
    private TextView textView;
    private Context context;
    private boolean isRtl;
    /**
     * One instance is created in init and reused, so removeLayoutListener removes the same object
     * that showAt added.
     */
    private HistoryBubbleLayoutListener layoutListener;

    public HistoryToMyBubbleTip(Context context) {
        this(context, null);
    }

    public HistoryToMyBubbleTip(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryToMyBubbleTip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
        // Read only later, inside the showAt layout callback, so setting it after init is enough.
        isRtl = LayoutDirectionUtils.isRtl(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_history_to_my_bubble_tip, this);
        targetView = findViewById(R.id.vTarget);
        textView = findViewById(R.id.tvBubbleText);
        bubbleLayout = findViewById(R.id.vBubbleLayout);
        hwBubbleLayout = findViewById(R.id.hwBlt);
        // Maximum 2/3 of screen width
        final int maxWidth = 2 * ScreenUtils.getScreenWidth(context) / 3;
        FastLogUtils.d(TAG, "maxWidth: " + maxWidth);
        textView.setMaxWidth(maxWidth);
        // Any touch delivered to this view hides it and is consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setVisibility(GONE);
                return true;
            }
        });
        layoutListener = new HistoryBubbleLayoutListener(this);
    }

    /**
     * Remove the layout listener of the text view
     */
    public void removeLayoutListener() {
        // A ViewTreeObserver that is no longer alive throws IllegalStateException on use, hence
        // the check.
        if (textView.getViewTreeObserver().isAlive()) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Display the bubble box below the anchor view
     * @param anchor Anchor view, the bubble appears at the bottom of the anchor view
     * @param offset Extra end margin of the bubble layout
     */
    public void showAt(@NonNull final View anchor, final int offset) {
        // Made visible first so a layout pass runs and the anchor callback below fires.
        setVisibility(VISIBLE);
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the placement below runs a single time per showAt call.
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams lp =
                    CommonUtils.castTo(targetView.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
                lp.width = anchor.getWidth();
                lp.height = anchor.getHeight();
                int[] location2 = new int[2];
                int[] location3 = new int[2];
                getLocationOnScreen(location3);
                // Example: anchor at screen (40, 500) and this view at screen y 120 give
                // leftMargin 40 and topMargin 380, which places the placeholder exactly over the
                // anchor.
                anchor.getLocationOnScreen(location2);
                FastLogUtils.d(TAG, "location in window:  x:" + location2[0] + "  y:" + location2[1] + "  getX:"
                    + anchor.getX() + "  getY:" + anchor.getY());
                lp.leftMargin = location2[0];
                lp.topMargin = location2[1] - location3[1];

                targetView.setLayoutParams(lp);

                // Arrow on the top edge so the bubble points up at the anchor.
                bubbleLayout.setDirection(BubbleLayout.DIRECTION_TOP);
                // Bubble end margin is shifted by the offset
                if (offset > 0) {
                    ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
                    if (params instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                        // New end margin is the current end margin for the layout direction plus
                        // offset.
                        layoutParams.setMarginEnd((isRtl ? ScreenUtils.getRtlMarginEnd(bubbleLayout)
                            : ScreenUtils.getLtrMarginEnd(bubbleLayout)) + offset);
                        bubbleLayout.setLayoutParams(layoutParams);
                    }
                }

                // Gets the arrowhead margin to the edge
                int bubbleRadius2 = (int) ((2 - Math.sqrt(2)) * 2 * hwBubbleLayout.getBubbleRadius());
                int margin = UiHelper.dpToPx(context, ARROW_MARGIN);
                // bubbleRadius2 is (2 - √2) × 2 × radius; a radius of 16 px gives 18. At density 1
                // the position is 36 − 18 − 11 = 7 px.
                int calculatePosition =
                    UiHelper.dpToPx(context, (OFFSET_MARGIN + 12)) - bubbleRadius2 - margin;
                hwBubbleLayout.setArrowPosition(calculatePosition);

                // Added only after placement, so arrow offset updates follow text layouts of a
                // shown tip; removeLayoutListener detaches it.
                textView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the two-thirds cap, since the screen width may differ after rotation.
        if (textView != null && getContext() != null) {
            // Maximum 2/3 of screen width
            final int maxWidth = 2 * ScreenUtils.getScreenWidth(getContext()) / 3;
            FastLogUtils.d(TAG, "maxWidth: " + maxWidth);
            textView.setMaxWidth(maxWidth);
        }
    }

    /**
     * Static and weakly referenced so the text view's observer does not keep this tip alive.
     */
    private static class HistoryBubbleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<HistoryToMyBubbleTip> ownerRef;

        public HistoryBubbleLayoutListener(HistoryToMyBubbleTip owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onGlobalLayout() {
            HistoryToMyBubbleTip owner = CollectionUtils.getReferent(ownerRef);
            if (owner != null) {
                // Same 8 dp as BubbleLayout's arrow size.
                int rectLength = UiHelper.dpToPx(owner.getContext(), 8);
                // Arrow offset: half the text height plus the arrow size, less an eighth of it
                int offset = owner.textView.getHeight() / 2 + rectLength - rectLength / 8;
                FastLogUtils.d(TAG, "offset:" + offset + " tmp:" + UiHelper.dpToPx(owner.getContext(), OFFSET_MARGIN));
                // Offset is counted from the end edge; text height 40 px at density 1 gives 20 + 8
                // − 1 = 27, so in LTR the arrow sits 27 px from the right. Repeated equal offsets
                // return early without redraw.
                owner.bubbleLayout.setArrowOffset(offset, true);
            }
        }
    }
}
