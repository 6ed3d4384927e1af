/*
 * Groups ViewPropertyAnimatorCompat animators so they share a duration, interpolator and listener
 * and start together. Setters and play are ignored while the set is started. startAnimations
 * applies the shared settings to each animator and starts it. The proxy listener turns the
 * per-view callbacks into one start and one end for the whole set, clearing isStarted when the
 * last animator ends; start cancels a running set.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * ViewAnimatorSet
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ViewAnimatorSet {
    /**
     * listener
     */
    ViewPropertyAnimatorListener listener;

    /**
     * animators
     */
    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();

    /**
     * proxyListener
     */
    private final ViewPropertyAnimatorListenerAdapter proxyListener = new ViewPropertyAnimatorListenerAdapter() {
        // Counts end callbacks so the real listener hears a single end, only after every animator
        // in the list has finished.
        private int endCount = 0;

        private boolean started = false;

        @Override
        public void onAnimationEnd(View view) {
            endCount += 1;
            // The end is forwarded with a null view because it stands for the whole set; with
            // three animators, three end callbacks must arrive first.
            if (endCount == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                reset();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (started) {
                return;
            }
            started = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        // Clears the counters and the started flag so the same set can be started again.
        void reset() {
            endCount = 0;
            started = false;
            markStopped();
        }
    };

    /**
     * A negative value keeps each animator's own duration; zero is still applied.
     */
    private long duration = -1;

    private Interpolator interpolator;

    private boolean isStarted;

    /**
     * Cancels all animators if they were started
     */
    public void start() {
        if (!isStarted) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        isStarted = false;
    }

    /**
     * Mark this animator stopped
     */
    void markStopped() {
        isStarted = false;
    }

    /**
     * Adds an animator unless the set has already been started.
     *
     * @param animator animator to add
     * @return object
     */
    public ViewAnimatorSet play(ViewPropertyAnimatorCompat animator) {
        if (!isStarted) {
            animators.add(animator);
        }
        return this;
    }

    /**
     * Play sequentially: the next animator is delayed by the duration of the first one
     *
     * @param first 前一个动画
     * @param next  后一个动画
     * @return object
     */
    public ViewAnimatorSet playSequentially(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat next) {
        // Both animators are added whether or not the set has started. next's delay uses first's
        // duration as read now, so a later setDuration on the set changes durations but not this
        // delay.
        animators.add(first);
        next.setStartDelay(first.getDuration());
        animators.add(next);
        return this;
    }

    public ViewAnimatorSet setDuration(long duration) {
        if (!isStarted) {
            this.duration = duration;
        }
        return this;
    }

    public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!isStarted) {
            this.interpolator = interpolator;
        }
        return this;
    }

    public ViewAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
        if (!isStarted) {
            this.listener = listener;
        }
        return this;
    }

    public void startAnimations() {
        if (isStarted) {
            return;
        }
        for (ViewPropertyAnimatorCompat animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // The proxy is attached only when a listener is set, so without one nothing calls
            // markStopped and the set stays started until start() cancels it.
            if (listener != null) {
                animator.setListener(proxyListener);
            }
            animator.start();
        }
        isStarted = true;
    }
}
