/*
 * Replaces each sub tab's view with one that draws a small red event badge near the end edge of
 * the tab text, on top of the normal tab drawing. getSubTabView makes every tab this widget builds
 * an AgSubTabView. Each view owns its own badge drawable, which its constructor sets up once, and
 * draw() paints the tab first and the badge second. Callers get the drawable through
 * getAgEventBadgeDrawable.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public class AgHwSubTabWidget extends HwSubTabWidget {
    public AgHwSubTabWidget(@NonNull Context context) {
        super(context);
    }

    public AgHwSubTabWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgHwSubTabWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected HwSubTabWidget.SubTabView getSubTabView(HwSubTab tab) {
        return new AgSubTabView(getContext(), tab);
    }

    public class AgSubTabView extends HwSubTabWidget.SubTabView {

        private final static String TAG = "MySubTabView";

        private final HwEventBadgeDrawable mEventBadgeDrawable = new HwEventBadgeDrawable();

        protected AgSubTabView(Context context, HwSubTab tab) {
            super(context, tab);
            this.mEventBadgeDrawable.parseAttrsAndInit(context, null, 0);
            this.mEventBadgeDrawable.setBadgeMode(1);
            this.mEventBadgeDrawable.setBackgroundColor(context.getResources().getColor(R.color.appgallery_color_badge_red));
            // Registering this view as the drawable's callback lets the drawable ask the view to
            // redraw when it invalidates itself.
            this.mEventBadgeDrawable.setCallback(this);
        }

        /**
         * The badge is a square of size pixels, pushed a third of its size past the end padding.
         * If dpToPx returns 18, deviation is 6: in LTR with width 200 and paddingEnd 24, left is
         * 170 and right is 188; in RTL with paddingEnd 24, left is 12 and right is 30.
         */
        private void drawEventBadgeDrawable(Canvas canvas) {
            int size = DisplayUtil.dpToPx(getContext(), 6);
            int deviation = size / 3;
            int left;
            if (isAppLayoutRtl()) {
                left = getPaddingEnd() - size + deviation;
            } else {
                left = getWidth() - getPaddingEnd() - deviation;
            }
            int right = left + size;
            Paint paint = getPaint();
            if (paint == null) {
                AppLogger.verboseLog(TAG, "paint is null.");
                return;
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            if (metrics == null) {
                AppLogger.verboseLog(TAG, "metrics is null.");
                return;
            }
            // Font metric top is negative and bottom is positive, so their sum moves the reference
            // line above the text baseline. With top -40 and bottom 10 it sits 30 px higher, and
            // with size 18 the badge spans from 12 px above that line to 6 px below it.
            int baseline = getBaseline() + (int) (metrics.top + metrics.bottom);
            this.mEventBadgeDrawable.setBounds(left, baseline - size + deviation, right, baseline + deviation);
            this.mEventBadgeDrawable.draw(canvas);
        }

        private boolean isAppLayoutRtl() {
            // The direction is read from the application context, not from this view's own layout
            // direction.
            return FormatUtils.isRtlLayout(AppContextHolder.getInstance().getContext());
        }

        @Override
        public void draw(Canvas canvas) {
            // The badge is drawn after super so that it covers the tab's text and not the other
            // way round.
            super.draw(canvas);
            drawEventBadgeDrawable(canvas);
        }

        public HwEventBadgeDrawable getAgEventBadgeDrawable() {
            return this.mEventBadgeDrawable;
        }

    }
}
