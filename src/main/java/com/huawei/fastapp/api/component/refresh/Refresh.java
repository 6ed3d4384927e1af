/*
 * Wraps content in a FrameLayout that turns a downward drag into a refresh event. PullLayout takes
 * over the touch stream once the finger moves down past the touch slop while no child can scroll
 * further up. On release it compares the drag distance with the threshold and calls onPulled.
 * onPulled and the refreshing attribute both go through setRefreshing, which shows or hides the
 * spinner. While refreshing is true new pulls are ignored, so the page must set it back to false.
 */
package com.huawei.fastapp.api.component.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ComponentHost;

import java.util.HashMap;
import java.util.Map;

/**
 * &lt;refresh&gt;: pulling its content down (when the content is at its top) by more than "offset"
 * fires "refresh" {refreshing: true} and shows a spinner until "refreshing" is set false.
 */
public class Refresh extends WXVContainer<FrameLayout> {
    private static final int DEFAULT_OFFSET_DP = 64;

    private boolean refreshing;

    /**
     * -1 means no offset was given; threshold() then uses 64 dp.
     */
    private float offsetPx = -1;

    public Refresh(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    protected FrameLayout createViewImpl() {
        PullLayout layout = new PullLayout(mContext);
        layout.setComponent(this);
        return layout;
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        switch (key) {
            case "refreshing":
                // Only text equal to true, ignoring case, turns refreshing on; anything else turns
                // it off.
                setRefreshing(Boolean.parseBoolean(Attributes.getString(value, "false")));
                return true;
            case "offset":
                // Zero or negative offsets also fall back to the default in threshold().
                offsetPx = Attributes.getFloat(getInstance(), value, -1f);
                return true;
            default:
                return super.setAttribute(key, value);
        }
    }

    private void setRefreshing(boolean value) {
        refreshing = value;
        FrameLayout host = getHostView();
        // Before the host view exists only the flag is stored and no spinner is touched.
        if (host instanceof PullLayout) {
            ((PullLayout) host).spinner.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    private void onPulled() {
        // Blocks a second refresh event while one is still running.
        if (refreshing) {
            return;
        }
        setRefreshing(true);
        Map<String, Object> params = new HashMap<>();
        params.put("refreshing", true);
        // The event fires after the spinner is shown, so a handler that sets refreshing false at
        // once hides it again.
        fireEvent("refresh", params);
    }

    private final class PullLayout extends FrameLayout implements ComponentHost {
        private final ProgressBar spinner;

        private WXComponent component;

        private final int touchSlop;

        private float downY;

        private boolean pulling;

        PullLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            spinner = new ProgressBar(context);
            spinner.setVisibility(View.GONE);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            super.addView(spinner, -1, params);
        }

        @Override
        public WXComponent getComponent() {
            return component;
        }

        @Override
        public void setComponent(WXComponent component) {
            this.component = component;
        }

        /**
         * Returns false if any content child can still scroll up, so a pull only starts when the
         * content is at its top. The spinner itself is skipped.
         */
        private boolean contentAtTop() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != spinner && child.canScrollVertically(-1)) {
                    return false;
                }
            }
            return true;
        }

        private float threshold() {
            // For the default case, at density 2.0 the threshold is 64 × 2 = 128 px.
            return offsetPx > 0 ? offsetPx : DEFAULT_OFFSET_DP * getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts afresh from its touch-down point.
                    downY = ev.getY();
                    pulling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag counts only after moving further down than the touch slop, so taps
                    // and small jitters still reach the children.
                    if (!refreshing && ev.getY() - downY > touchSlop && contentAtTop()) {
                        pulling = true;
                    }
                    break;
                default:
                    break;
            }
            // Returning true hands the rest of the gesture to onTouchEvent.
            return pulling;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!pulling) {
                return super.onTouchEvent(ev);
            }
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP) {
                // Distance is measured from the original touch-down, not from where pulling began;
                // e.g. with threshold 128, a release 130 px below the down point fires refresh.
                if (ev.getY() - downY >= threshold()) {
                    onPulled();
                }
                pulling = false;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                pulling = false;
            }
            return true;
        }
    }
}
