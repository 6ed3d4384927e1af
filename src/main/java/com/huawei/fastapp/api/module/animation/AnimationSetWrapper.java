/*
 * Wraps one Android AnimatorSet per component so it can be started, paused, resumed, reversed,
 * ended or cancelled, with per-API-level fallbacks that act on the child animators directly on
 * older platforms. Callers add child animators through playTogether and set duration, delay,
 * interpolator, repeat count, fill mode and origin before calling start. When the set starts, the
 * inner listener reports to the callback, applies the transform origin as the host view's pivot,
 * and gives each child its repeat count plus an end listener chosen by the child's first animated
 * property name. Those end listeners and cancel put the component's current style values back on
 * the view, the end listeners only when fill mode is not forwards. Detaching the host view cancels
 * the set.
 */
package com.huawei.fastapp.api.module.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.animation.EaseInterpolator;
import com.taobao.weex.ui.component.animation.Transform;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.List;

/**
 * Animation set wrapper.
 */
public class AnimationSetWrapper {
    private static final String TAG = "WXAnimationSet";

    /**
     * Registered on the host view by start; its detach handler cancels this animation.
     */
    private AttachListener attachListener;
    private AnimatorSet animatorSet;
    /**
     * Holds one of the FillMode strings; only "forwards" keeps animated values after a child ends,
     * and any other value, null included, restores styles.
     */
    private String fillMode;
    /**
     * Applied as the host view's pivot each time the set starts; null leaves the pivot as it is.
     */
    private TransformOrigin origin;
    /**
     * Total number of runs as given by the caller; applyRepeatCount turns it into the extra-run
     * count that ValueAnimator expects.
     */
    private int repeatCount;

    /**
     * Read once from the component in the constructor and used to put stored transform values back
     * on the view.
     */
    private Transform transform;
    /**
     * Cleared by start and otherwise changed only through setEnded, so it reflects whatever the
     * caller reports.
     */
    private boolean ended;
    private WXComponent component;
    private AnimationCallback callback = null;

    /**
     * Starts with fill mode none, an ease interpolator and the set listener that drives callbacks
     * and child setup. The component must be non-null, because its transform is read here.
     */
    public AnimationSetWrapper(WXComponent component, AnimationCallback callback) {
        this.callback = callback;
        this.fillMode = FillMode.FILL_NONE;
        attachListener = new AttachListener();
        this.component = component;
        transform = component.getTransform();
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new EaseInterpolator());
        animatorSet.addListener(new AnimationListener());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AnimationSetWrapper cloneFrom(AnimationSetWrapper anim, WXComponent component,
                                                AnimationCallback callback) {
        // Timing, interpolator, repeat count and fill mode are copied, but children and origin are
        // not, so the caller adds animators again. A null anim yields a wrapper with default
        // settings.
        AnimationSetWrapper copy = new AnimationSetWrapper(component, callback);
        if (anim != null) {
            AnimatorSet s = anim.getAnimatorSet();
            // AnimatorSet reports -1 when no duration was set on it, so only a real value is
            // copied and each child keeps its own duration otherwise.
            if (s.getDuration() > -1) {
                copy.setDuration(s.getDuration());
            }
            copy.setStartDelay(s.getStartDelay());
            if (s.getInterpolator() != null) {
                copy.setInterpolator(s.getInterpolator());
            }
            copy.setRepeatCount(anim.repeatCount);
            copy.setFillMode(anim.fillMode);
        }
        return copy;
    }

    /**
     * how to apply style once animation completed.
     */
    public interface FillMode {

        String FILL_NONE = "none";
        String FILL_FORWARDS = "forwards";
    }

    /**
     * Puts back every transform part plus opacity (default 1), background color (Color.TRANSPARENT
     * when missing or not parsed), width and height from the component's current style. Unlike the
     * per-child end listeners, it ignores fill mode.
     */
    private void applyStyles() {
        if (transform != null) {
            transform.applyRotate();
            transform.applyRotateX();
            transform.applyRotateY();
            transform.applyScaleX();
            transform.applyScaleY();
            transform.applyTranslationX();
            transform.applyTranslationY();
        }

        if (component != null) {
            component.setOpacity(component.getCurStateStyleFloat("opacity", 1.0f));
            int color = WXResourceUtils.getColor(component.getCurStateStyleString("backgroundColor",
                    "transparent"), Color.TRANSPARENT);
            component.setBackgroundColor(color);

            String width = component.getCurStateStyleString("width", null);
            component.setWidth(width);

            String height = component.getCurStateStyleString("height", null);
            component.setHeight(height);
        }
    }

    /**
     * Set transform origin
     *
     * @param origin new origin.
     */
    public void setOrigin(TransformOrigin origin) {
        this.origin = origin;
    }

    /**
     * Set repeat count
     *
     * @param count repeat count
     */
    public void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    /**
     * Set start delay time before animation
     *
     * @param delay the new delay in milliseconds
     */
    public void setStartDelay(long delay) {
        if (animatorSet != null) {
            animatorSet.setStartDelay(delay);
        }
    }

    /**
     * Start animation
     */
    public void start() {
        // Cleared first so that a restarted wrapper reads as not ended.
        ended = false;
        animatorSet.start();
        View view = component.getHostView();
        // Removing before adding leaves a single registration even after repeated starts, so one
        // detach cancels once.
        if (view != null) {
            // clear listener set before
            view.removeOnAttachStateChangeListener(attachListener);
            // add listener then
            view.addOnAttachStateChangeListener(attachListener);
        }
    }

    /**
     * Cancel animation
     */
    public void cancel() {
        // Cancelling fires onAnimationCancel, which reaches callback.cancel. applyStyles then
        // restores style values even in forwards fill mode.
        animatorSet.cancel();
        applyStyles();
    }

    /**
     * End current animation
     */
    public void end2() {
        // On API 19 to 25 each child is ended directly before the set itself is ended. From API 26
        // only the set-level end runs. Ending fires the children's end listeners, so non-forwards
        // properties are restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<Animator> childList = animatorSet.getChildAnimations();
            for (Animator animator : childList) {
                ((ValueAnimator) animator).end();
            }
        }
        animatorSet.end();
    }

    /**
     * get duration of each animation
     *
     * @return duration each animation.
     */
    public long getDuration() {
        // Returns -1 when no duration was set on the set.
        return animatorSet.getDuration();
    }

    /**
     * get delay of each animation
     *
     * @return the delay
     */
    public long getStartDelay() {
        return animatorSet != null ? animatorSet.getStartDelay() : 0;
    }

    /**
     * Get animator set
     *
     * @return animator set
     */
    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * Whether this animation is ended
     *
     * @return boolean value;
     */
    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    /**
     * Whether this animation would apply to HostView once ended.
     *
     * @return boolean value;
     */
    public boolean isFillForwards() {
        // Comparing from the constant makes a null fill mode count as not forwards.
        return FillMode.FILL_FORWARDS.equals(fillMode);
    }

    /**
     * Whether this animation is paused
     *
     * @return boolean value;
     */
    public boolean isPaused() {
        boolean result = false;
        // isPaused exists only from API 19. Earlier levels report false, which fits pause2
        // cancelling there instead of pausing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = animatorSet.isPaused();
        }
        return result;
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    /**
     * Whether this animation is started
     *
     * @return boolean value;
     */
    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    /**
     * pause current animation
     */
    public void pause2() {
        // From API 26 the set pauses as a whole. On API 19 to 25 each child is paused instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                animatorSet.pause();
            } else {
                List<Animator> childList = animatorSet.getChildAnimations();
                for (Animator animator : childList) {
                    ((ValueAnimator) animator).pause();
                }
            }
        } else {
            // pausing is not available before Android 4.4, so cancel instead
            animatorSet.cancel();
        }
    }

    /**
     * Children should be ValueAnimators, because setupChildAnimations, end2, pause2 and resume2
     * cast each child to that type.
     */
    public void playTogether(Animator[] items) {
        animatorSet.playTogether(items);
    }

    /**
     * resume to continue animation which is paused before.
     */
    public void resume2() {
        // Mirrors pause2: set-level resume from API 26 and per-child resume on API 19 to 25. Below
        // API 19 pause2 cancelled the set, so resuming means starting again from the beginning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                animatorSet.resume();
            } else {
                List<Animator> childList = animatorSet.getChildAnimations();
                for (Animator animator : childList) {
                    ((ValueAnimator) animator).resume();
                }
            }
        } else {
            // restart the animation before Android 4.4
            this.start();
        }
    }

    public void reverse2() {
        // Below API 26 each ValueAnimator child is reversed on its own, and any other child type
        // is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animatorSet.reverse();
        } else {
            List<Animator> childList = animatorSet.getChildAnimations();
            for (Animator animator : childList) {
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).reverse();
                } else {
                    FastLogUtils.e(TAG, "animator is not instanceof ValueAnimator");
                }
            }
        }
    }

    /**
     * Set fill mode, define how to apply style once animation completed.
     *
     * @param fillMode fill mode
     */
    public void setFillMode(String fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * Returns this for chaining. A duration set on an AnimatorSet overrides the duration of every
     * child.
     */
    public AnimationSetWrapper setDuration(long duration) {
        animatorSet.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
    }

    /**
     * Set-level listener: forwards start, end and cancel to the callback, and prepares the origin
     * and children whenever the set starts.
     */
    private class AnimationListener extends AnimatorListenerAdapter {

        /**
         * Unknown property names get no end listener, so those properties keep their animated
         * values after the child ends.
         */
        private void addPropertyListener(ValueAnimator valueAnimator, String propertyName) {
            switch (propertyName) {
                case "translationX":
                    addTranslationXListener(valueAnimator);
                    break;
                case "translationY":
                    addTranslationYListener(valueAnimator);
                    break;
                case "rotationX":
                    addRotationXListener(valueAnimator);
                    break;
                case "rotationY":
                    addRotationYListener(valueAnimator);
                    break;
                case "alpha":
                    addOpacityListener(valueAnimator);
                    break;
                case "width":
                    addWidthListener(valueAnimator);
                    break;
                case "height":
                    addHeightListener(valueAnimator);
                    break;
                case "backgroundColor":
                    addBackgroundColorListener(valueAnimator);
                    break;
                case "scaleX":
                    addScaleXListener(valueAnimator);
                    break;
                case "scaleY":
                    addScaleYListener(valueAnimator);
                    break;
                case "rotation":
                    addRotationListener(valueAnimator);
                    break;
                default:
                    break;
            }
        }

        /**
         * Each add*Listener attaches an end listener that restores one property from the
         * component's current style unless fill mode is forwards. Fill mode is read when the child
         * ends, not when the listener is attached.
         */
        private void addBackgroundColorListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        // A missing style gives "transparent", and a value that cannot be parsed
                        // falls back to Color.TRANSPARENT.
                        int color = WXResourceUtils.getColor(component
                                .getCurStateStyleString("backgroundColor",
                                        "transparent"), Color.TRANSPARENT);
                        component.setBackgroundColor(color);
                    }
                }
            });
        }

        private void addOpacityListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        // With no opacity in the current style, the view returns to fully opaque
                        // (1.0).
                        component.setOpacity(component.getCurStateStyleFloat("opacity", 1.0f));
                    }
                }
            });
        }

        private void addRotationListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        // Transform properties are restored from the stored Transform rather than
                        // from the style map.
                        transform.applyRotate();
                    }
                }
            });
        }

        private void addScaleXListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        transform.applyScaleX();
                    }
                }
            });
        }

        private void addRotationYListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        transform.applyRotateY();
                    }
                }
            });
        }

        private void addRotationXListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        transform.applyRotateX();
                    }
                }
            });
        }

        private void addTranslationYListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        transform.applyTranslationY();
                    }
                }
            });
        }

        private void addTranslationXListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        transform.applyTranslationX();
                    }
                }
            });
        }

        private void addScaleYListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        transform.applyScaleY();
                    }
                }
            });
        }

        private void addWidthListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        // A null width, when the style has none, is passed through to the
                        // component unchanged.
                        String width = component.getCurStateStyleString("width", null);
                        component.setWidth(width);
                    }
                }
            });
        }

        private void addHeightListener(ValueAnimator animator) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!isFillForwards()) {
                        String height = component.getCurStateStyleString("height", null);
                        component.setHeight(height);
                    }
                }
            });
        }

        /**
         * Rebinds the origin to the current host view on every start, so pivots come from the
         * view's size at that moment.
         */
        private void applyOrigin() {
            if (origin != null) {
                origin.setView(component.getHostView());
                origin.applyPivot(component.getInstance());
            }
        }

        /**
         * Each child gets the repeat count. A child with at least one PropertyValuesHolder also
         * gets an end listener picked by the name of its first holder. Children without holders
         * get only the repeat count.
         */
        private void setupChildAnimations() {
            List<Animator> childList = animatorSet.getChildAnimations();
            for (Animator animator : childList) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                applyRepeatCount(valueAnimator);
                PropertyValuesHolder[] values = valueAnimator.getValues();
                if (values == null || values.length < 1) {
                    continue;
                }
                String propertyName = values[0].getPropertyName();
                addPropertyListener(valueAnimator, propertyName);

            }
        }

        private void applyRepeatCount(ValueAnimator valueAnimator) {
            // ValueAnimator counts extra runs, not total runs: 3 becomes 2 and 1 becomes 0. Zero
            // and negative values pass through, so -1 (ValueAnimator.INFINITE) stays infinite.
            valueAnimator.setRepeatCount(repeatCount > 0 ? repeatCount - 1 : repeatCount);
        }


        @Override
        public void onAnimationCancel(Animator animation) {
            // The Animator contract calls onAnimationEnd after a cancel, so the callback sees
            // cancel followed by finish.
            if (AnimationSetWrapper.this.callback != null) {
                AnimationSetWrapper.this.callback.cancel();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (AnimationSetWrapper.this.callback != null) {
                AnimationSetWrapper.this.callback.finish();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (AnimationSetWrapper.this.callback != null) {
                AnimationSetWrapper.this.callback.start();
            }
            // Origin and child setup happen here rather than in the constructor, because children
            // are added later through playTogether and the host view can change between starts.
            applyOrigin();
            setupChildAnimations();
        }

    }

    /**
     * Only detachment matters. Cancelling restores styles, and the listener removes itself, so the
     * next start registers it afresh.
     */
    class AttachListener implements View.OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            AnimationSetWrapper.this.cancel();
            v.removeOnAttachStateChangeListener(this);
        }

    }
}
