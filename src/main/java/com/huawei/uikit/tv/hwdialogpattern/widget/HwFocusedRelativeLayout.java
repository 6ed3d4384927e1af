/*
 * A RelativeLayout that works as a checkable row. Its checked flag is copied onto a child radio
 * button that is looked up after inflation. While the view is selected and its window has focus,
 * it draws an animated outline path in a configured color through FocusPathDrawer. The selected
 * and window-focus flags are cached in fields, so isStateChanged can tell when the combined
 * "selected and window focused" condition flips. setSelected and onWindowFocusChanged call it
 * before refreshing their field, and onAttachedToWindow seeds both fields. A path color of 0,
 * which is the default when the attribute is absent, turns off drawing and starting the animation.
 */
package com.huawei.uikit.tv.hwdialogpattern.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.huawei.uikit.hwcommon.anim.FocusEffectUtils;
import com.huawei.uikit.tv.focus.FocusPathDrawer;
import com.huawei.uikit.tv.hwdialogpattern.R;

/**
 * Checkable relative layout that draws a focused path while selected and the window has focus.
 */
public class HwFocusedRelativeLayout extends RelativeLayout implements Checkable {
    /**
     * Reused on every draw to receive the outline geometry filled in by
     * FocusEffectUtils.updateOutlinePath.
     */
    private Path path = new Path();

    private Rect rect = new Rect();

    /**
     * Read from hwFocusedPathColor with a default of 0; 0 suppresses both onDraw's path and
     * updateFocusEffect's animation start.
     */
    private int focusedPathColor;

    private boolean checked = false;

    private FocusPathDrawer focusHelper;

    /**
     * Last known selected flag, compared against the new value by isStateChanged before it is
     * overwritten.
     */
    private boolean selected;

    private boolean windowFocused;

    /**
     * Stays null when no child has the radio button id; setChecked then only updates the internal
     * flag.
     */
    private RadioButton radioButton;

    public HwFocusedRelativeLayout(Context context) {
        this(context, null);
    }

    public HwFocusedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwFocusedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HwFocusedRelativeLayout(Context context,
        AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * get check state
     * @return current check state
     */
    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        FocusEffectUtils.prepareParent(parent);
        if (parent != null) {
            // The null check guards the grandparent lookup; the parent itself is passed even when
            // null.
            FocusEffectUtils.prepareParent(parent.getParent());
        }
        // Seeding both fields at attach time makes later flips measured against the attached
        // state, not stale values from a previous attachment.
        selected = isSelected();
        windowFocused = hasWindowFocus();
        updateFocusEffect(selected && windowFocused);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (focusHelper != null) {
            focusHelper.stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three conditions must hold on every frame; losing selection or window focus stops
        // the path on the next draw even if the animation is still winding down.
        if (isSelected() && hasWindowFocus() && focusedPathColor != 0) {
            FocusEffectUtils.updateOutlinePath(getContext(), getOutlineProvider(), this, rect, path);
            focusHelper.draw(canvas, path, rect, focusedPathColor);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        radioButton = findViewById(R.id.hwdialogpattern_radiobutton);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The check must run before windowFocused is updated. For example, selected true and
        // windowFocused false, then focus is gained: the last effect was false and the current
        // effect is true, so the animation starts.
        if (isStateChanged(isSelected(), hasWindowFocus)) {
            // A flip caused only by window focus means the effect is now on exactly when
            // hasWindowFocus is true.
            updateFocusEffect(hasWindowFocus);
        }
        this.windowFocused = hasWindowFocus;
    }

    /**
     * Change the checked state of this view.
     * @param checked check state
     */
    @Override
    public void setChecked(boolean checked) {
        // Only a real change is forwarded, so repeated calls with the same value do not touch the
        // radio button.
        if (this.checked != checked) {
            this.checked = checked;
            if (radioButton != null) {
                radioButton.setChecked(checked);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Same ordering as onWindowFocusChanged: compare first, then store the new selected value.
        if (isStateChanged(selected, hasWindowFocus())) {
            updateFocusEffect(selected);
        }
        this.selected = selected;
    }

    /**
     * toggle
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * init attributes
     * @param context context
     * @param attrs AttributeSet
     * @param defStyleAttr defaultStyle
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        focusHelper = new FocusPathDrawer(getContext(), this);
        TypedArray ta = context.obtainStyledAttributes(attrs,
            R.styleable.HwFocusedRelativeLayout, defStyleAttr, 0);

        focusedPathColor = ta.getColor(R.styleable.HwFocusedRelativeLayout_hwFocusedPathColor, 0);

        ta.recycle();
    }

    /**
     * update focus effect
     * @param gainFocus gain focus
     */
    private void updateFocusEffect(boolean gainFocus) {
        if (gainFocus) {
            // Gaining focus with color 0 starts nothing, while losing focus always stops the
            // animation regardless of color.
            if (focusedPathColor != 0) {
                focusHelper.startAnimation();
            }
        } else {
            focusHelper.stopAnimation();
        }
    }

    // True when the combined "selected and window focused" state flips.
    private boolean isStateChanged(boolean selected, boolean windowFocus) {
        boolean lastEffect = this.selected && this.windowFocused;
        boolean currentEffect = selected && windowFocus;
        // Equivalent to lastEffect != currentEffect, so it is true only when the combined
        // condition turns on or off.
        return (lastEffect && !currentEffect) || (!lastEffect && currentEffect);
    }
}
