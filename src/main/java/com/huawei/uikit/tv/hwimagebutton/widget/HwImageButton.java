/*
 * Extends the base image button with TV focus behavior. When view focus and window focus are both
 * held, it starts a focus path animation, plays focus-in or focus-out scale animators and switches
 * elevation, possibly after a delay. An Enter or D-pad center key-up plays a click scale
 * animation. With gradient animation enabled, the background is wrapped in a GradientTintDrawable.
 * A TintAnimator sharing the same HwGradientAnimatorMgr pushes image tint colors back through
 * TintCallback. A waiting state hides the image drawable and dims the background by a resource
 * alpha. On every layout pass it places a progress bar in the parent's overlay, centered over the
 * icon area.
 */
package com.huawei.uikit.tv.hwimagebutton.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.huawei.uikit.hwcommon.anim.FocusEffectUtils;
import com.huawei.uikit.hwcommon.anim.FocusScaleAnimators;
import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.huawei.uikit.hwcommon.anim.TintAnimator;
import com.huawei.uikit.hwcommon.drawable.GradientTintDrawable;
import com.huawei.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.tv.focus.FocusPathDrawer;
import com.huawei.uikit.tv.hwimagebutton.R;

/**
 * TV image button with focus path, elevation, scale and gradient animations and a waiting state.
 */
public class HwImageButton extends com.huawei.uikit.hwimagebutton.widget.HwImageButton {
    private static final String TAG = "HwImageButton";

    /**
     * Applied to the progress bar's indeterminate drawable only when that drawable is an
     * HwLoadingDrawableImpl.
     */
    private int waitingIconColor;

    private boolean gradientAnimEnabled;

    private boolean scaleAnimEnabled;

    private boolean waitingEnabled = false;

    private HwProgressBar progressBar;

    /**
     * Shared by the wrapped background drawable and tintAnimator, so both animate under one
     * manager.
     */
    private HwGradientAnimatorMgr gradientAnimatorMgr = new HwGradientAnimatorMgr();

    /**
     * Null until applyBackgroundTint succeeds; once set, setElevationDelayed switches from
     * immediate to delayed elevation changes.
     */
    private TintAnimator tintAnimator;

    private Path path = new Path();

    private Rect rect = new Rect();

    private FocusPathDrawer focusHelper;

    private int focusedPathColor;

    /**
     * The requested elevation; when elevationEnabled is true it is applied only while focused, and
     * 0 is used otherwise.
     */
    private float elevation;

    /**
     * Overwritten by initAttributes, whose attribute default is false.
     */
    private boolean elevationEnabled = true;

    private Runnable elevationRunnable;

    private AnimatorSet scaleAnimatorSet;

    private ValueAnimator focusInAnimator;

    private ValueAnimator focusOutAnimator;

    /**
     * Fraction multiplied into the background alpha while waiting, read from a dimen resource.
     */
    private float waitingAlpha;

    /**
     * Background alpha saved on entering the waiting state and restored on leaving it.
     */
    private int originalAlpha;

    private boolean focused;

    private boolean windowFocused;

    private TintCallback tintCallback = new TintCallback();

    private Drawable originalDrawable;

    public HwImageButton(Context context) {
        super(context);
        init(super.getContext(), null, R.attr.hwImageButtonStyle);
    }

    public HwImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(super.getContext(), attrs, R.attr.hwImageButtonStyle);
    }

    public HwImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(super.getContext(), attrs, defStyleAttr);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reporting no overlapping rendering lets the framework apply view alpha without an
        // offscreen layer.
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FocusEffectUtils.prepareParent(getParent());
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        // Seeds the cached flags so later focus changes are compared against the state at attach
        // time.
        updateFocusEffect(focused && windowFocused);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeProgressBar();
        // Drops any pending delayed elevation so it cannot run after the view leaves the window.
        removeCallbacks(elevationRunnable);
        if (focusHelper != null) {
            focusHelper.stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasFocus() && focusedPathColor != 0 && hasWindowFocus()) {
            FocusEffectUtils.updateOutlinePath(getContext(), getOutlineProvider(), this, rect, path);
            focusHelper.draw(canvas, path, rect, focusedPathColor);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Uses the cached windowFocused and compares before focused is updated, so a flip is
        // detected from the old combined state.
        if (isStateChanged(gainFocus, windowFocused)) {
            updateFocusEffect(gainFocus);
        }
        this.focused = gainFocus;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyUpFlag = (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER);
        if (scaleAnimEnabled && keyUpFlag) {
            // Cancels any running focus-in or focus-out scale so it does not fight the click
            // animation; the key is still passed to super either way.
            cancelAnimators();
            scaleAnimatorSet.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (waitingEnabled) {
            // Runs on every layout because the progress bar's position depends on the button's
            // current size, scale and location.
            showProgressBar();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isStateChanged(focused, hasWindowFocus)) {
            updateFocusEffect(hasWindowFocus);
        }
        this.windowFocused = hasWindowFocus;
    }

    /**
     * @param tint tint
     */
    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        // Wraps the current background again with the new tint list, but only when
        // gradientAnimEnabled is set.
        applyBackgroundTint(tint);
    }

    /**
     * setElevation
     * @param elevation elevation
     */
    @Override
    public void setElevation(float elevation) {
        this.elevation = elevation;
        // With focus elevation enabled, the stored value waits for focus logic instead of being
        // applied now.
        if (!elevationEnabled) {
            super.setElevation(elevation);
        }
    }

    /**
     * @param tint tint
     */
    @Override
    public void setImageTintList(ColorStateList tint) {
        super.setImageTintList(tint);
        // Forwards the new list to tintAnimator so the image color animates toward it.
        updateTint();
    }

    /**
     * set button status as waiting
     * @param waitingEnable whether waiting status is enabled
     */
    @Override
    public void setWaitingEnable(boolean waitingEnable) {
        // Returning early on an unchanged flag keeps originalAlpha from being overwritten by the
        // already dimmed alpha.
        if (waitingEnable == this.waitingEnabled) {
            return;
        }
        if (waitingEnable) {
            setOriDrawableVisible(false);
            waitingEnabled = true;
            originalAlpha = getBackground().getAlpha();
            // For example, alpha 255 and waitingAlpha 0.5 give Math.round(127.5) = 128.
            getBackground().setAlpha(Math.round(originalAlpha * waitingAlpha));
        } else {
            // Enabling does not add the progress bar here; it is placed by showProgressBar from
            // onLayout.
            removeProgressBar();
            setOriDrawableVisible(true);
            waitingEnabled = false;
            getBackground().setAlpha(originalAlpha);
        }
        invalidateOutline();
    }

    private void updateTint() {
        if (tintAnimator != null) {
            tintAnimator.animateColor("text_color", getImageTintList(), tintCallback);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes must be read first, because applyBackgroundTint and the elevation line below
        // depend on the flags they set.
        initAttributes(context, attrs, defStyleAttr);
        focusHelper = new FocusPathDrawer(getContext(), this);
        scaleAnimatorSet = FocusScaleAnimators.createClickAnimator(this);
        focusInAnimator = FocusScaleAnimators.createFocusInAnimator(this);
        focusOutAnimator = FocusScaleAnimators.createFocusOutAnimator(this);
        applyBackgroundTint(getBackgroundTintList());
        // An unfocused button with focus elevation enabled starts at elevation 0; otherwise the
        // stored elevation is used.
        super.setElevation(elevationEnabled && !isFocused() ? 0f : elevation);
        waitingAlpha = getWaitingStateAlpha();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.HwImageButton, defStyleAttr, 0);
        waitingIconColor = ta.getColor(R.styleable.HwImageButton_hwImageButtonWaitingIconColor, 0);
        gradientAnimEnabled = ta.getBoolean(R.styleable.HwImageButton_hwFocusedGradientAnimEnabled, false);
        scaleAnimEnabled = ta.getBoolean(R.styleable.HwImageButton_hwFocusedScaleAnimEnabled, false);
        focusedPathColor = ta.getColor(R.styleable.HwImageButton_hwFocusedPathColor, 0);
        elevationEnabled = ta.getBoolean(R.styleable.HwImageButton_hwFocusedElevationEnabled, false);
        ta.recycle();
    }

    private void applyBackgroundTint(ColorStateList tint) {
        if (!gradientAnimEnabled) {
            return;
        }
        Drawable background = getBackground();
        // A missing background or tint leaves the background unwrapped and no tint animator is
        // created.
        if (background == null || tint == null) {
            return;
        }
        GradientTintDrawable backgroundTint =
                new GradientTintDrawable(background, tint);
        backgroundTint.setAnimatorMgr(gradientAnimatorMgr);
        setBackground(backgroundTint);
        setupTintAnimator();
    }

    private void updateFocusEffect(boolean gainFocus) {
        if (gainFocus) {
            if (focusedPathColor != 0) {
                focusHelper.startAnimation();
            }
        } else {
            focusHelper.stopAnimation();
        }
        // The chosen animator's duration is used as the elevation delay even when scale animation
        // is disabled.
        ValueAnimator animator = gainFocus ? focusInAnimator : focusOutAnimator;
        setElevationDelayed(gainFocus, animator.getDuration());
        if (scaleAnimEnabled) {
            cancelAnimators();
            animator.start();
        }
    }

    // While a tint animation is set up, the elevation is applied only after the focus animation.
    private void setElevationDelayed(boolean gainFocus, long delay) {
        if (!elevationEnabled) {
            return;
        }
        removeCallbacks(elevationRunnable);
        final float delayedElevation = gainFocus ? elevation : 0f;
        if (tintAnimator == null) {
            super.setElevation(delayedElevation);
        } else {
            // Elevation drops to 0 at once, and the target value is applied only after the focus
            // animation's duration.
            super.setElevation(0f);
            elevationRunnable = new Runnable() {
                @Override
                public void run() {
                    HwImageButton.super.setElevation(delayedElevation);
                }
            };
            postDelayed(elevationRunnable, delay);
        }
    }

    // True when the combined "focused and window focused" state flips.
    private boolean isStateChanged(boolean focus, boolean windowFocus) {
        boolean lastEffect = focused && windowFocused;
        boolean currentEffect = focus && windowFocus;
        return (lastEffect && !currentEffect) || (!lastEffect && currentEffect);
    }

    private class TintCallback implements TintAnimator.Callback {
        @Override
        public void onColorChanged(int color) {
            Drawable draw = getDrawable();
            // Tint updates are skipped while waiting, when the image drawable has been cleared.
            if (!waitingEnabled && draw != null) {
                draw.setTint(color);
            }
        }

        @Override
        public void onColorStateListChanged(ColorStateList tint) {
            // Goes through setImageTintList, which also hands the list to tintAnimator via
            // updateTint.
            setImageTintList(tint);
        }

        @Override
        public void onAnimationEnd() {
        }
    }

    private void setupTintAnimator() {
        // Created once; later calls reuse the same animator and only refresh its target tint.
        if (tintAnimator == null) {
            tintAnimator = new TintAnimator(HwImageButton.this, null);
            gradientAnimatorMgr.addAnimator(tintAnimator);
        }
        updateTint();
    }

    private void showProgressBar() {
        if (!waitingEnabled) {
            return;
        }
        if (progressBar == null) {
            // Created lazily; if instantiation fails, the failure is logged and nothing is shown.
            progressBar = HwProgressBar.instantiate(getContext());
            if (progressBar == null) {
                Log.e(TAG, "createProgressbar: HwProgressBar instantiate null!");
                return;
            }
        }
        float imageWidth = getImageWidth() * getScaleX();
        float imageHeight = getImageHeigth() * getScaleY();
        float buttonWidth = getWidth() * getScaleX();
        float buttonHeight = getHeight() * getScaleY();
        // The rectangle is centered on the scaled button. For example, a 100x100 button at scale 1
        // with a 40x40 icon gives left 30, top 30, right 70, bottom 70.
        float left = buttonWidth / 2.0f - imageWidth / 2;
        float right = buttonWidth / 2.0f + imageWidth / 2;
        float top = buttonHeight / 2.0f - imageHeight / 2;
        float bottom = buttonHeight / 2.0f + imageHeight / 2;
        progressBar.layout((int) left, (int) top, (int) right, (int) bottom);
        ViewGroup parent = null;
        if (getParent() instanceof ViewGroup) {
            parent = (ViewGroup) getParent();
        }
        if (parent == null) {
            Log.w(TAG, "HwImageButton::create progressbar fail");
            return;
        }
        int[] textPos = new int[2];
        getLocationOnScreen(textPos);
        int[] parentPos = new int[2];
        parent.getLocationOnScreen(parentPos);
        // The difference of screen positions converts the rectangle from button-relative to
        // parent-relative coordinates.
        int xOffset = textPos[0] - parentPos[0];
        int yOffset = textPos[1] - parentPos[1];
        progressBar.offsetLeftAndRight(xOffset);
        progressBar.offsetTopAndBottom(yOffset);
        Drawable p = progressBar.getIndeterminateDrawable();
        if (p instanceof HwLoadingDrawableImpl) {
            ((HwLoadingDrawableImpl) p).setColor(waitingIconColor);
        }
        // An overlay is drawn above the parent's children and is not laid out by the parent, hence
        // the manual layout and offsets above.
        parent.getOverlay().add(progressBar);
    }

    private void removeProgressBar() {
        if (progressBar != null) {
            ViewGroup parent = null;
            if (progressBar.getParent() instanceof ViewGroup) {
                parent = (ViewGroup) progressBar.getParent();
            }
            if (parent != null) {
                parent.removeView(progressBar);
            }
            // Clearing the reference makes the next showProgressBar create a fresh instance.
            progressBar = null;
        }
    }

    private void cancelAnimators() {
        if (focusInAnimator != null && focusInAnimator.isRunning()) {
            focusInAnimator.cancel();
        }
        if (focusOutAnimator != null && focusOutAnimator.isRunning()) {
            focusOutAnimator.cancel();
        }
        if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
            scaleAnimatorSet.cancel();
        }
    }

    /**
     * Maps known circle button heights to their icon heights; any other height falls back to the
     * default icon height.
     */
    private float getImageHeigth() {
        float iconHeight = getResources().
                getDimension(R.dimen.hwimagebutton_circle_default_icon_height);
        int imageButtonHeight = getHeight();
        if (imageButtonHeight == (int) getResources().getDimension(
                R.dimen.hwimagebutton_circle_default_height)) {
            iconHeight = getResources().
                    getDimension(R.dimen.hwimagebutton_circle_default_icon_height);
        } else if (imageButtonHeight == (int) getResources().getDimension(
                R.dimen.hwimagebutton_circle_large_height)) {
            iconHeight = getResources().getDimension(
                    R.dimen.hwimagebutton_circle_large_icon_height);
        } else if (imageButtonHeight == (int) getResources().getDimension(
                R.dimen.hwimagebutton_circle_small_height)) {
            iconHeight = getResources().getDimension(
                    R.dimen.hwimagebutton_circle_small_icon_height);
        }
        return iconHeight;
    }

    private float getImageWidth() {
        float iconWidth = getResources().getDimension(
                R.dimen.hwimagebutton_circle_default_icon_width);
        // Same width-to-icon-width mapping as getImageHeigth, with the default icon width as
        // fallback.
        int imageButtonWidth = getWidth();
        if (imageButtonWidth == (int) getResources().getDimension(
                R.dimen.hwimagebutton_circle_default_width)) {
            iconWidth = getResources().getDimension(R.dimen.hwimagebutton_circle_default_icon_width);
        } else if (imageButtonWidth == (int) getResources().getDimension(
                R.dimen.hwimagebutton_circle_large_width)) {
            iconWidth = getResources().getDimension(R.dimen.hwimagebutton_circle_large_icon_width);
        } else if (imageButtonWidth == (int) getResources().getDimension(
                R.dimen.hwimagebutton_circle_small_width)) {
            iconWidth = getResources().getDimension(R.dimen.hwimagebutton_circle_small_icon_width);
        }
        return iconWidth;
    }

    private float getWaitingStateAlpha() {
        TypedValue whiteStateAlpha = new TypedValue();
        // Resolves references and reads the dimen as a raw float rather than a pixel size.
        getResources().getValue(R.dimen.hwimagebutton_waiting_alpha, whiteStateAlpha, true);
        return whiteStateAlpha.getFloat();
    }

    private void setOriDrawableVisible(boolean bVisible) {
        if (!bVisible) {
            // The drawable is saved before clearing so leaving the waiting state can restore it.
            originalDrawable = getDrawable();
            setImageDrawable(null);
        } else {
            setImageDrawable(originalDrawable);
        }
    }
}
