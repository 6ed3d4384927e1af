package com.huawei.fastapp;

import android.view.animation.Interpolator;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Animates a zoom frame by frame, using the interpolator of the target.
 */
public class AnimationFrameUpdater implements Runnable {
    private final long startTime;
    private final float from;
    private final float to;
    private final float pivotX;
    private final float pivotY;
    DraweeZoomTouchHandler target;

    /**
     * 构造方法
     *
     * @param target 图片缩放触摸handler
     * @param from 起始缩放值
     * @param to 目标缩放值
     * @param pivotX 缩放中心x
     * @param pivotY 缩放中心y
     */
    public AnimationFrameUpdater(DraweeZoomTouchHandler target, float from, float to, float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // The start time is taken at construction, so any delay before the first run counts toward
        // the duration.
        startTime = System.currentTimeMillis();
        this.from = from;
        this.to = to;
        this.target = target;
    }

    private float getInterpolatedProgress() {
        Interpolator interpolator = target.getInterpolator();
        float durationMs = target.getAnimationDuration();
        // Elapsed share of the duration, capped at 1. For example, 150 ms into a 300 ms animation
        // gives 0.5.
        float fraction = Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / durationMs);
        return interpolator.getInterpolation(fraction);
    }

    @Override
    public void run() {
        SimpleDraweeView view = target.getView();
        // Returns without posting again once the view is gone, which ends the animation.
        if (view == null) {
            return;
        }
        float scale;
        final float progress = getInterpolatedProgress();
        // For example, from 1 to 3 at progress 0.5 gives 2.
        scale = from + (to - from) * progress;
        // The absolute scale becomes a ratio of the current scale. For example, a target of 2 at a
        // current scale of 1.6 passes 1.25.
        target.quadTo(scale / target.getScale(), pivotX, pivotY);
        // If we're not done yet, we just post again as this is likely to take more
        // than one frame to complete
        if (progress < 1) {
            target.postOnAnimationCompat(view, this);
        }
    }
}
