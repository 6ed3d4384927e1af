/*
 * Shows a small red badge over another view, either as a bare dot or as short white bold text on a
 * rounded red background. The constructor sets the default style and top-end FrameLayout params.
 * setTargetView then puts the badge into a FrameLayout that holds the target. The margin and
 * gravity setters edit those same params, so they need the badge to keep FrameLayout.LayoutParams.
 */
package com.huawei.fastapp.webapp.module.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.UnsupportedEncodingException;

/**
 * 带数字的小红点. 切换时,通过isRedDotMode判断当前状态,来改变小红点的类型
 *
 */
public class TabBadgeView extends AppCompatTextView {
    private static final String TAG = TabBadgeView.class.getSimpleName();

    private static final String DEFAULT_COLOR = "#ff0000";
    // 是否展示小圆点,
    private boolean redDotMode = true;

    public TabBadgeView(Context context) {
        super(context);
        init();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 9 dp at density 2.75 gives
     * 24.75 + 0.5 = 25.25, so 25 px.
     */
    private int dpToPx(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void init() {
        initLayoutParams();
        initStyle();
    }

    private void setRoundBackground(int dp, int color) {
        int raidus = dpToPx(dp);
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // entries.
        float[] outerR = new float[]{raidus, raidus, raidus, raidus, raidus, raidus, raidus, raidus};
        RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
        bgDrawable.getPaint().setColor(color);
        // setBackground only exists from API 16, so older devices keep no background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(bgDrawable);
        }
    }

    private void initLayoutParams() {
        // Keeps params that are already FrameLayout params; otherwise wrap-content params with top
        // and end gravity pin the badge to the corner of its FrameLayout.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        setLayoutParams(lp);
    }

    private void initStyle() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1));
        setRoundBackground(9, Color.parseColor(DEFAULT_COLOR));
        setGravity(Gravity.CENTER);
    }

    public boolean isRedDotMode() {
        return redDotMode;
    }

    /**
     * 文本或者点的右侧距.
     *
     * @param rightMargin 右侧距(px)
     */
    public void setBadgeRightMargin(int rightMargin) {
        // The cast only works while the badge still holds FrameLayout params. Every other margin
        // is reset to zero, so only the inset from the end edge is left.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.rightMargin = rightMargin;
        FastLogUtils.d(TAG, "rightMargin=" + lp.rightMargin);
        lp.bottomMargin = 0;
        setLayoutParams(lp);
    }

    /**
     * 设置气泡上展示的数字. 数字最大长度为4个字节(GBK),超过的话用...替换.
     *
     * @param badgeText 文字
     */
    public void setBadgeText(String badgeText) {
        redDotMode = false;
        // Drops the fixed size a dot set, so the text is measured to fit.
        setMinWidth(0);
        setMaxWidth(Integer.MAX_VALUE);
        setMinHeight(0);
        setMaxHeight(Integer.MAX_VALUE);
        try {
            // Length is counted in GBK bytes, where an ASCII digit costs one byte and a Chinese
            // character two: "99" is 2 bytes and is shown, "12345" is 5 bytes and becomes "...".
            // If GBK is missing, the old text stays and only a debug line is logged.
            int len = badgeText.getBytes("GBK").length;
            FastLogUtils.d(TAG, "text len=" + len);
            String text =  len > 4 ? "..." :  badgeText;
            setText(text);
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.d(TAG, "fail to get message len in GBK");
        }
    }

    /**
     * 设置单独的小圆点的模式
     *
     * @param dotSize 点的直径.
     */
    public void setBadgeView(int dotSize) {
        redDotMode = true;
        setText("");
        // setWidth and setHeight fix both the minimum and the maximum size; setBadgeText undoes
        // this.
        setWidth(dpToPx(dotSize));
        setHeight(dpToPx(dotSize));

        setRoundBackground(9, Color.parseColor(DEFAULT_COLOR));
    }

    public void setRedViewGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /**
     * 设置附加的View，在targetView展示红点.每次均需传入一个targetView
     *
     * @param targetView 目标view
     */
    public void setTargetView(View targetView) {
        // Leaves any earlier parent first, because a view that still has a parent cannot be added
        // to another one; a null target just removes the badge.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            // remove BadgeView from its superParent
            ((ViewGroup) getParent()).removeView(this);
        }

        if (targetView == null) {
            return;
        }
        // An existing FrameLayout parent is reused, with the badge added after the target so it
        // draws on top. Turning off child clipping lets it draw past its own bounds.
        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout frameContainer = (FrameLayout) targetView.getParent();
            frameContainer.setClipChildren(false);
            frameContainer.addView(this);
        } else if (targetView.getParent() instanceof ViewGroup) {
            // use a new Container to wrap targetView，
            ViewGroup viewContainer = (ViewGroup) targetView.getParent();
            FrameLayout frameContainer = new FrameLayout(getContext());

            // The wrapper takes the target's params and its index in the old parent, while the
            // target fills the wrapper, so the layout around them stays the same. After this the
            // target's parent is a FrameLayout, so a later call takes the branch above and adds no
            // second wrapper.
            ViewGroup.LayoutParams fp1 = targetView.getLayoutParams();
            frameContainer.setLayoutParams(fp1);
            targetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            int index = viewContainer.indexOfChild(targetView);
            viewContainer.removeView(targetView);
            viewContainer.addView(frameContainer, index, fp1);
            frameContainer.addView(targetView);
            frameContainer.setClipChildren(false);
            frameContainer.addView(this);
        } else {
            FastLogUtils.e(TAG, "targetView must have parent view.");
        }
    }
}
