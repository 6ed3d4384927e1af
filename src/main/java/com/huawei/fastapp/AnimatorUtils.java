/*
 * Puts all given animators into the set to play together, after adding a do-nothing animator whose
 * duration equals the latest end time (start delay plus duration) among them.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class AnimatorUtils {
    public static void playTogetherWithDelay(@NonNull AnimatorSet animatorSet, @NonNull List<Animator> animators) {
        final int N = animators.size();
        long totalDelay = 0L;
        for (int i = 0; i < N; i++) {
            Animator animator = animators.get(i);
            // Example: children with delay 100 and duration 200, and delay 0 and duration 250,
            // give a total of 300.
            totalDelay = Math.max(totalDelay, animator.getStartDelay() + animator.getDuration());
        }

        // A no-op animator spanning the longest child keeps the set running for the full duration.
        Animator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(totalDelay);
        // The caller's list is changed in place, so it must support add.
        animators.add(0, animator);

        animatorSet.playTogether(animators);
    }
}
