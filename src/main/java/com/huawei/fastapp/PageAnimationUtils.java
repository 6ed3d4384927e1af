/*
 * Runs 300 ms horizontal slide transitions between two page views, sized from the screen width.
 * animateForward slides the previous view out to the right. At the same time the current view
 * slides in from half a screen to the left and may call a listener when it ends. animateBackward
 * plays the reverse and resets the current view's x when it finishes. Outside dark mode both
 * directions also cross-fade the two views' alpha.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXViewUtils;

/**
 * 页面转场动画
 */
public class PageAnimationUtils {
    private static final String TAG = "PageAnimationUtils";

    public interface AnimationEndListener{
        void onAnimationEnd();
    }

    /**
     * With a 1080 px screen, preView moves from 0 to 1080 while curView moves from -540 (1080 >>
     * 1) to 0, all within 300 ms.
     */
    public static void animateForward(
            final Context context, final View preView, final View curView, final AnimationEndListener listener) {
        final int screenWidth = WXViewUtils.getScreenWidth(context);
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(preView, "translationX", 0, screenWidth);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(curView, "translationX", -(screenWidth >> 1), 0);
        final AnimatorSet animatorSet = new AnimatorSet();
        // In dark mode only the translations run, so neither view's alpha changes.
        if (!CommonUtils.isDarkModeActive(context)) {
            animatorSet.playTogether(animator2,
                ObjectAnimator.ofFloat(preView, "alpha", 1f, 0f),
                animator1,ObjectAnimator.ofFloat(curView, "alpha", 0f, 1f));
        } else {
            animatorSet.playTogether(animator2, animator1);
        }
        animatorSet.setDuration(300);
        // With a null listener no end callback is attached; the listener runs before the adapter's
        // default handling.
        if (null != listener) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                    super.onAnimationEnd(animation);
                }
            });

        }
        animatorSet.start();
    }

    /**
     * Mirror of animateForward: preView returns from screenWidth to 0 while curView moves from 0
     * to minus half the screen width.
     */
    public static void animateBackward(final Context context, final View preView, final View curView) {
        final int screenWidth = WXViewUtils.getScreenWidth(context);
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(preView, "translationX", screenWidth, 0);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(curView, "translationX", 0, -(screenWidth >> 1));
        final AnimatorSet animatorSet = new AnimatorSet();
        if (!CommonUtils.isDarkModeActive(context)) {
            animatorSet.playTogether(animator1,
                ObjectAnimator.ofFloat(preView, "alpha", 0f, 1f),
                animator2,
                ObjectAnimator.ofFloat(curView, "alpha", 1f, 0f));
        } else {
            animatorSet.playTogether(animator1, animator2);
        }
        animatorSet.setDuration(300);
        // The end handler always runs here, whatever the theme.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FastLogUtils.e(TAG, "onAnimationEnd called.");
                // Puts curView back at x 0, removing the minus half-screen offset that animator2
                // leaves behind.
                curView.setX(0);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }
}
