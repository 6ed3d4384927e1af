/*
 * Draws a TV focus effect on a LinearLayout: a scale animation or fixed scale, a focus outline
 * path, optional elevation changes, a click animation on the center or Enter key, and an optional
 * gradient-tinted background. The focus and window-focus callbacks pass the cached hasFocusState
 * and hasWindowFocusState to hasStateTransition, together with the new values. They start an
 * animation or toggle the path only when the effective focused state flips. Attaching to a window
 * seeds those caches and applies the starting state. Detaching drops pending elevation work and
 * hides the path. Style attributes read in the constructor set the defaults, and some can be
 * changed later through the setters.
 */
package com.huawei.uikit.tv.hwlistpattern.widget;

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
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.huawei.uikit.hwcommon.anim.FocusAnimators;
import com.huawei.uikit.hwcommon.anim.GradientAnimatorListener;
import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.huawei.uikit.hwcommon.anim.OutlinePathUtils;
import com.huawei.uikit.hwcommon.drawable.GradientTintDrawable;
import com.huawei.uikit.theme.utils.ThemeContextUtils;
import com.huawei.uikit.tv.focus.FocusPathDrawer;
import com.huawei.uikit.tv.hwlistpattern.R;

/**
 * Provides the list focus effect for TV platform.
 */
public class HwFocusGradientLinearLayout extends LinearLayout {
    private static final String TAG = "HwFocusGradientLinearLayout";

    /**
     * Scales set directly when scaleAnimEnabled is false.
     */
    private static final float NORMAL_SCALE = 1.0f;

    /**
     * Focused scale without animation: a 200 px wide item is drawn 210 px wide.
     */
    private static final float FOCUSED_SCALE = 1.05f;

    /**
     * Reused buffers that OutlinePathUtils.computeOutlinePath fills on each focused draw, so
     * onDraw allocates no new Path or Rect.
     */
    private Path focusPath = new Path();

    private Rect focusRect = new Rect();

    private ValueAnimator focusInAnimator;

    private ValueAnimator focusOutAnimator;

    private AnimatorSet clickAnimator;

    /**
     * Outline color. The attribute default is 0, and 0 stops the path from being shown or drawn.
     */
    private int focusedPathColor;

    /**
     * Pixel elevations; the int cast truncates the dimension. They are used only when
     * elevationEnabled is true.
     */
    private int focusedElevation;

    private int normalElevation;

    private boolean elevationEnabled;

    private boolean scaleAnimEnabled;

    private boolean itemClickAnimEnabled;

    /**
     * Pending delayed elevation restore. It is removed before a new one is posted and on detach.
     */
    private Runnable elevationRunnable;

    private boolean gradientAnimEnabled;

    private FocusPathDrawer focusPathDrawer;

    /**
     * Non-null once a gradient background has been installed. updateElevation uses it to choose
     * between setting elevation at once or after a delay.
     */
    private GradientAnimatorListener gradientListener;

    /**
     * Manager handed to each GradientTintDrawable; gradientListener is registered on it.
     */
    private HwGradientAnimatorMgr animatorMgr = new HwGradientAnimatorMgr();

    /**
     * Last view-focus and window-focus values seen by the callbacks. hasStateTransition compares
     * new values against these, so the callbacks write them only after both comparisons.
     */
    private boolean hasFocusState;

    private boolean hasWindowFocusState;

    /**
     * When true, the focus animation counts the view as focused only while the window also has
     * focus. When false, window focus is ignored for the animation. The outline path always
     * requires window focus.
     */
    private boolean windowFocusSensitive = true;

    public HwFocusGradientLinearLayout(Context context) {
        this(context, null);
    }

    public HwFocusGradientLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwFocusGradientLinearLayoutStyle);
    }

    public HwFocusGradientLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createThemedContext(context, defStyleAttr), attrs, defStyleAttr);
        // initAttributes reads through getContext(), which is the context returned by
        // createThemedContext, not the caller's raw context.
        initAttributes(getContext(), attrs, defStyleAttr);
    }

    private static Context createThemedContext(Context context, int defStyleAttr) {
        return ThemeContextUtils.wrapContext(context, defStyleAttr, R.style.Theme_Emui_HwFocusGradientLinearLayout);
    }

    /**
     * Reads the style attributes with Widget_Emui_HwFocusGradientLinearLayout as the fallback
     * style, then builds the path drawer and the three animators. applyGradientBackground runs
     * last because it needs gradientAnimEnabled and the background set during super construction.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.HwFocusGradientLinearLayout,
                defStyleAttr,
                R.style.Widget_Emui_HwFocusGradientLinearLayout);
        focusedPathColor =
            typedArray.getColor(R.styleable.HwFocusGradientLinearLayout_hwFocusedPathColor, 0);
        elevationEnabled =
            typedArray.getBoolean(
                R.styleable.HwFocusGradientLinearLayout_hwFocusedElevationEnabled, false);
        scaleAnimEnabled =
            typedArray.getBoolean(
                R.styleable.HwFocusGradientLinearLayout_hwFocusedScaleAnimEnabled, false);
        itemClickAnimEnabled =
            typedArray.getBoolean(
                R.styleable.HwFocusGradientLinearLayout_hwFocusedItemClickAnimEnabled, false);
        gradientAnimEnabled =
            typedArray.getBoolean(
                R.styleable.HwFocusGradientLinearLayout_hwFocusedGradientAnimEnabled, false);
        focusedElevation =
            (int)
                typedArray.getDimension(
                    R.styleable.HwFocusGradientLinearLayout_hwFocusGradientFocusedElevation, 0);
        normalElevation =
            (int)
                typedArray.getDimension(
                    R.styleable.HwFocusGradientLinearLayout_hwFocusGradientNormalElevation, 0);

        typedArray.recycle();

        focusPathDrawer = new FocusPathDrawer(getContext(), this);
        focusInAnimator = FocusAnimators.createFocusInAnimator(this);
        focusOutAnimator = FocusAnimators.createFocusOutAnimator(this);
        clickAnimator = FocusAnimators.createClickAnimator(this);
        applyGradientBackground(getBackgroundTintList());
    }

    /**
     * Check if the window focus is sensitive.
     *
     * @return true if the window focus is sensitive, false otherwise.
     */
    public boolean isWindowFocusSensitive() {
        return windowFocusSensitive;
    }

    /**
     * set window focus sensitive.
     *
     * @param sensitive is window focus sensitive?
     */
    public void setWindowFocusSensitive(boolean sensitive) {
        windowFocusSensitive = sensitive;
    }

    /**
     * set focused scale animation enabled.
     *
     * @param enable is focused scale animation enabled?
     */
    public void setFocusedScaleAnimEnabled(boolean enable) {
        scaleAnimEnabled = enable;
    }

    /**
     * Check if the scale animation of focus is enabled.
     *
     * @return true if the the scale animation of focus is enabled, false otherwise.
     */
    public boolean isFocusedScaleAnimEnabled() {
        return scaleAnimEnabled;
    }

    /**
     * set the state whether the animation of focused item is enabled during item clicked.
     *
     * @param enable is the animation of the focused item clicked?
     */
    public void setFocusedItemClickAnimEnabled(boolean enable) {
        itemClickAnimEnabled = enable;
    }

    /**
     * Check if the click animation of the focused item is enabled.
     *
     * @return true if the click animation of the focused item is enabled, false otherwise.
     */
    public boolean isFocusedItemClickAnimEnabled() {
        return itemClickAnimEnabled;
    }

    /**
     * Wraps the current background in a GradientTintDrawable driven by animatorMgr. Nothing
     * happens unless gradient animation is enabled and both a background and a tint list exist.
     * Each qualifying call wraps whatever background is current at that time.
     */
    private void applyGradientBackground(ColorStateList colorStateList) {
        if (!gradientAnimEnabled) {
            return;
        }
        Drawable background = getBackground();
        if (background == null || colorStateList == null) {
            return;
        }
        GradientTintDrawable gradientDrawable =
            new GradientTintDrawable(background, colorStateList);
        gradientDrawable.setAnimatorMgr(animatorMgr);
        setBackground(gradientDrawable);
        addGradientListener();
    }

    /**
     * Showing requires a non-zero focusedPathColor; hiding happens unconditionally.
     */
    private void setFocusPathVisible(boolean visible) {
        if (visible) {
            if (focusedPathColor != 0) {
                focusPathDrawer.show();
            }
        } else {
            focusPathDrawer.hide();
        }
    }

    /**
     * Without a gradient listener the target elevation is applied at once. With one, elevation is
     * zeroed first and the target follows after elevationDelay. Example: focusing with
     * focusedElevation 8 and a 250 ms animator gives elevation 0 now and 8 after 250 ms.
     */
    private void updateElevation(boolean focused, long elevationDelay) {
        if (!elevationEnabled) {
            return;
        }
        // Cancels an earlier restore so it cannot run after this newer update.
        removeCallbacks(elevationRunnable);

        final float elevation = focused ? focusedElevation : normalElevation;
        if (gradientListener == null) {
            super.setElevation(elevation);
        } else {
            /* Drop the elevation while the gradient drawable is in use */
            super.setElevation(0f);

            /* Restore the target elevation once the focus animation's duration has passed */
            elevationRunnable = new Runnable() {
                @Override
                public void run() {
                    // The qualified super call is how the anonymous class reaches the outer view's
                    // inherited setElevation.
                    HwFocusGradientLinearLayout.super.setElevation(elevation);
                }
            };
            postDelayed(elevationRunnable, elevationDelay);
        }
    }

    /**
     * Acts as an XOR of the previous and current effective focused states. With
     * checkWindowFocusSensitive false, window focus is ignored on both sides. Example: cached
     * focus true, cached window focus false, check on gives previous false. New focus true with
     * window focus true gives current true, so the result is true.
     */
    private boolean hasStateTransition(
        boolean focused, boolean hasWindowFocus, boolean checkWindowFocusSensitive) {
        boolean hasFocusState = this.hasFocusState;
        boolean hasWindowFocusState = this.hasWindowFocusState;
        boolean previousFocused = hasFocusState && (hasWindowFocusState || !checkWindowFocusSensitive);
        boolean currentFocused = focused && (hasWindowFocus || !checkWindowFocusSensitive);
        return (previousFocused && !currentFocused) || (!previousFocused && currentFocused);
    }

    private void startFocusAnimation(boolean focused) {
        // The chosen animator also supplies the elevation delay, even when the scale is applied
        // instantly.
        ValueAnimator animator = focused ? focusInAnimator : focusOutAnimator;
        updateElevation(focused, animator.getDuration());

        if (scaleAnimEnabled) {
            // Running animations are cancelled before the new one starts, so only one animator
            // runs at a time.
            cancelAnimations();
            animator.start();
        } else {
            float scale = focused ? FOCUSED_SCALE : NORMAL_SCALE;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /**
     * Cancels whichever of the three animators are running; called before any animator is started.
     */
    private void cancelAnimations() {

        if (focusInAnimator != null && focusInAnimator.isRunning()) {
            focusInAnimator.cancel();
        }
        if (focusOutAnimator != null && focusOutAnimator.isRunning()) {
            focusOutAnimator.cancel();
        }
        if (clickAnimator != null && clickAnimator.isRunning()) {
            clickAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent viewParent = getParent();
        if (viewParent == null) {
            // Without a parent the focus caches are not seeded and no starting state is applied.
            return;
        }
        // Lets this view draw outside its bounds inside the parent, so the scaled view is not cut
        // off at its edges.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).setClipChildren(false);
        }

        // Seeds both caches for later transition checks. The starting state skips the transition
        // check and requires both focus and window focus, whatever windowFocusSensitive is.
        hasFocusState = hasFocus();
        hasWindowFocusState = hasWindowFocus();
        boolean hasFocusBeforeWindow = hasFocusState && hasWindowFocusState;
        startFocusAnimation(hasFocusBeforeWindow);
        setFocusPathVisible(hasFocusBeforeWindow);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending elevation restore so it does not run after detach.
        removeCallbacks(elevationRunnable);
        if (focusPathDrawer != null) {
            focusPathDrawer.hide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws on every frame while the view has focus, the window has focus and the color is
        // non-zero. The outline is recomputed each time into focusPath and focusRect.
        if (hasFocus() && (focusedPathColor != 0) && hasWindowFocus()) {
            Context context = getContext();

            OutlinePathUtils.computeOutlinePath(context, getOutlineProvider(), this, focusRect, focusPath);
            focusPathDrawer.draw(canvas, focusPath, focusRect, focusedPathColor);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Uses the cached window focus because this callback reports only view focus. The path
        // check always passes true, so the path also depends on window focus.
        if (hasStateTransition(gainFocus, hasWindowFocusState, windowFocusSensitive)) {
            startFocusAnimation(gainFocus);
        }

        if (hasStateTransition(gainFocus, hasWindowFocusState, true)) {
            setFocusPathVisible(gainFocus);
        }

        // Written last so that both checks above compare against the old value.
        hasFocusState = gainFocus;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Mirrors onFocusChanged with the cached view focus. Because hasFocusState is true at this
        // point, the new window focus value alone decides the direction of any animation or path
        // change.
        if (hasStateTransition(hasFocusState, hasWindowFocus, windowFocusSensitive)) {
            startFocusAnimation(hasWindowFocus);
        }

        if (hasStateTransition(hasFocusState, hasWindowFocus, true)) {
            setFocusPathVisible(hasWindowFocus);
        }

        hasWindowFocusState = hasWindowFocus;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the key-up of D-pad center or Enter triggers the click animation, after running
        // animations are cancelled. The event still goes to super, so normal key handling is kept.
        if (itemClickAnimEnabled && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || keyCode == KeyEvent.KEYCODE_ENTER)) {
            cancelAnimations();
            clickAnimator.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void addGradientListener() {
        // Creates at most one listener per view, so repeated tint changes do not register
        // duplicates with animatorMgr.
        if (gradientListener == null) {
            gradientListener = new GradientAnimatorListener(this, null);
            animatorMgr.addListener(gradientListener);
        }
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        // The tint is applied normally first, then the background is wrapped in a gradient
        // drawable if that is enabled.
        super.setBackgroundTintList(tint);
        applyGradientBackground(tint);
    }
}
