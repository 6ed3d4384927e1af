/*
 * Builds and toggles LayoutTransitions for a page container. A page added to the group slides in
 * from the right edge while fading in. A removed page slides back out to the right while fading
 * out. Both take 300 ms and start at once.
 */
package com.huawei.fastapp.e0.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class PageTransitions {
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    public static void disableLayoutTransition(ViewGroup viewGroup) {
        // Does nothing when the group has no transition; only appear and disappear are switched,
        // while change animations keep their setting.
        LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        }
    }

    public static void enableLayoutTransition(ViewGroup viewGroup) {
        LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
            layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
        }
    }

    public static void applySlideTransition(ViewGroup viewGroup) {
        final DisplayMetrics display = viewGroup.getContext().getResources().getDisplayMetrics();
        // custom animation
        LayoutTransition layoutTransition = new LayoutTransition();
        // The offset is the screen width, so a page starts fully off screen. With a 1080 px width,
        // translationX animates from 1080 to 0.
        int animationPartOffset = display.widthPixels;
        layoutTransition.setAnimator(LayoutTransition.APPEARING, createSlideInAnimator(animationPartOffset));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, createSlideOutAnimator(animationPartOffset));
        // Zero start delays remove LayoutTransition's default waiting, so motion begins as soon as
        // a page is added or removed.
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, DEFAULT_ANIMATION_DURATION);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, DEFAULT_ANIMATION_DURATION);
        // Replaces any transition the group had; call this before toggling with enable or disable.
        viewGroup.setLayoutTransition(layoutTransition);
    }

    private static Animator createSlideInAnimator(int animationPartOffset) {
        AnimatorSet animator = new AnimatorSet();
        // Null target: LayoutTransition clones the animator and sets each added or removed child
        // as its target.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(null, "translationX", animationPartOffset, 0f);
        animator.playTogether(fadeIn, slideIn);
        return animator;
    }

    private static Animator createSlideOutAnimator(int animationPartOffset) {
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(null, "translationX", 0f, animationPartOffset);
        animator.playTogether(fadeOut, slideOut);
        return animator;
    }
}
