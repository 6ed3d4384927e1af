/*
 * Red badge drawn over a tab view, either as a fixed-size dot or as short text. setTargetView
 * places the badge in a FrameLayout holding the target, wrapping the target in a new one when
 * needed, and the margin and gravity setters then position it inside that frame. setBadgeView and
 * setBadgeText switch between the two modes, tracked by dotMode; the setters that cast to
 * FrameLayout.LayoutParams rely on the params set in the constructor.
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

import com.huawei.fastapp.utils.FastAppLog;

import java.io.UnsupportedEncodingException;

public class BadgeTextView extends AppCompatTextView {

    private static final String TAG = BadgeTextView.class.getSimpleName();

    private static final String RED_COLOR = "#ff0000";

    private boolean dotMode = true;

    public BadgeTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 5 dp gives 13.75 + 0.5 = 14.25, cast to 14.
     */
    private int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void init() {
        initLayoutParams();
        initTextStyle();
    }

    private void initLayoutParams() {
        // No params exist yet during construction, so the badge starts as wrap-content, aligned to
        // the top end corner of its frame.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(
                new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.TOP
                )
            );
        }
    }

    private void initTextStyle() {
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1));
        setRoundedBackground(9, Color.parseColor(RED_COLOR));
        setGravity(Gravity.CENTER);
    }

    public boolean isDotMode() {
        return dotMode;
    }

    /**
     * Zeroes the other three margins so only the offset from the end edge remains.
     */
    public void setBadgeRightMargin(int rightMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = rightMargin;
        FastAppLog.debug(TAG, "rightMargin=" + layoutParams.rightMargin);
        layoutParams.bottomMargin = 0;
        setLayoutParams(layoutParams);
    }

    public void setBadgeText(String text) {
        dotMode = false;
        // Drops the fixed size a dot set, so the text is measured to fit.
        setMinWidth(0);
        setMaxWidth(Integer.MAX_VALUE);
        setMinHeight(0);
        setMaxHeight(Integer.MAX_VALUE);
        try {
            // Length counts GBK bytes, one per ASCII character and two per Chinese one: 99+ is 3
            // bytes and shown, 1000+ is 5 and replaced by three dots, two Chinese characters are 4
            // and shown; text must not be null.
            int len = text.getBytes("GBK").length;
            FastAppLog.debug(TAG, "text len=" + len);

            if (len > 4) {
                setText("...");
            } else {
                setText(text);
            }
        } catch (UnsupportedEncodingException e) {
            FastAppLog.debug(TAG, "fail to get message len in GBK");
        }
    }

    public void setBadgeView(int dotSizeInDp) {
        dotMode = true;
        setText("");
        // setWidth and setHeight fix both minimum and maximum, so the dot keeps this size until
        // setBadgeText resets those bounds.
        setWidth(dpToPx(dotSizeInDp));
        setHeight(dpToPx(dotSizeInDp));
        setRoundedBackground(9, Color.parseColor(RED_COLOR));
    }

    public void setRedViewGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target; a null target just removes it.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        if (target.getParent() instanceof FrameLayout) {
            FrameLayout frameContainer = (FrameLayout) target.getParent();
            // Clipping is turned off so a badge reaching past the frame edge is still drawn.
            frameContainer.setClipChildren(false);
            frameContainer.addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            ViewGroup tabContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            tabContainer.setLayoutParams(targetParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

            // The index is read before removal so the wrapper takes the target's slot with the
            // target's own params, while the target fills the wrapper.
            int index = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            parentContainer.addView(tabContainer, index, targetParams);
            tabContainer.addView(target);
            tabContainer.setClipChildren(false);
            tabContainer.addView(this);
        } else {
            FastAppLog.error(TAG, "targetView must have parent view.");
        }
    }

    private void setRoundedBackground(int rectRadius, int color) {
        int radius = dpToPx(rectRadius);
        // Eight values give the x and y radius of each of the four corners, all equal here.
        float[] roundCorner = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

        RoundRectShape roundRectShape = new RoundRectShape(roundCorner, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        // setBackground exists only from API 16, so on older devices the badge gets no background.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(shapeDrawable);
        }
    }
}
