/*
 * Plays a list of drawable resources in one ImageView: each frame fades in, is held, fades out,
 * and then the next frame is shown. The animators run the fades, while delayed messages on a
 * main-looper Handler mark when each fade ends. msgShowNext, sent after a fade-in, calls
 * onFadeInFinished, and msgFadeOut, sent after a fade-out, calls showNextFrame, which sets the
 * next image and fades it in. setFrames starts the cycle, and release cancels it and nulls the
 * fields, which the private steps check before acting.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * 帧动画生成器
 * 实现帧之间淡入淡出的动画
 *
 */
public class ImageFrameAnimator {
    /**
     * 相邻显示和消失之间的距离
     */
    private static final int fadeDelayMs = 200;

    /**
     * 淡入完成消息
     */
    private static final int msgShowNext = 1;

    /**
     * 淡出完成消息
     */
    private static final int msgFadeOut = 2;

    /**
     * 正在显示的imageview
     */
    private ImageView imageView;

    /**
     * 图片显示动画
     */
    private Animator fadeInAnimator;

    /**
     * 图片淡出动画
     */
    private Animator fadeOutAnimator;

    /**
     * 动画监听器
     */
    private FrameListener listener;

    /**
     * 图片的id列表
     */
    private int[] frames = new int[0];

    /**
     * 当前图片位置
     */
    private int frameIndex = 0;

    /**
     * 是否循环播放
     */
    private boolean loop;

    /**
     * Built on the main looper, so the steps that touch the ImageView run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return false;
            }

            switch (msg.what) {
                case msgShowNext:
                    onFadeInFinished();
                    break;
                case msgFadeOut:
                    showNextFrame();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * ImageFrameAnimator
     *
     * @param context Context
     * @param imageView imageView
     */
    public ImageFrameAnimator(Context context, ImageView imageView) {
        this.imageView = imageView;
        // Starting transparent makes the first startAnimation take the fade-in branch.
        imageView.setAlpha(0.0f);
        fadeInAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_pic_in);
        fadeOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_pic_out);
    }

    private void startFadeIn() {
        if (imageView == null) {
            return;
        }

        fadeInAnimator.setTarget(imageView);
        fadeInAnimator.start();

        // Clearing both message types first leaves only one pending step, so a restart cannot
        // leave an older message driving a second cycle.
        handler.removeMessages(msgShowNext);
        handler.removeMessages(msgFadeOut);
        handler.sendEmptyMessageDelayed(msgShowNext, fadeInAnimator.getDuration());
    }

    private void startFadeOut(long delay) {
        if (imageView == null) {
            return;
        }

        if (delay > 0) {
            fadeOutAnimator.setStartDelay(delay);
        }
        fadeOutAnimator.setTarget(imageView);
        fadeOutAnimator.start();

        handler.removeMessages(msgShowNext);
        handler.removeMessages(msgFadeOut);
        // The message is timed to the fade-out length plus its start delay, for example the 200 ms
        // hold plus the animator's duration.
        handler.sendEmptyMessageDelayed(msgFadeOut, fadeOutAnimator.getDuration() + delay);
    }

    private void onFadeInFinished() {
        if (imageView == null) {
            return;
        }

        // Reads as fadeOutAnimator == null || (!loop && on the last frame). Without looping, the
        // last frame stays fully opaque and the cycle stops here.
        if (fadeOutAnimator == null || !loop && frameIndex >= frames.length - 1) {
            imageView.setAlpha(1.0f);
            return;
        }

        startFadeOut(fadeDelayMs);
    }

    private void showNextFrame() {
        if (frames == null || fadeInAnimator == null || imageView == null) {
            return;
        }

        if (frameIndex < frames.length - 1) {
            ++frameIndex;
        } else {
            if (!loop) {
                return;
            }
            frameIndex = 0;
        }

        // Catches an empty frame array in loop mode: frameIndex wraps to 0, which is greater than
        // length - 1 = -1, so nothing is indexed.
        if (frameIndex > frames.length - 1) {
            return;
        }
        imageView.setImageResource(frames[frameIndex]);

        notifyFrameChanged(frames[frameIndex]);

        startFadeIn();
    }

    private void notifyFrameChanged(int id) {
        // Reads the field once so the null check and the call use the same listener.
        FrameListener localListener = listener;
        if (localListener != null) {
            localListener.onFrameChanged(id);
        }
    }

    private void startAnimation() {
        if (imageView == null) {
            return;
        }

        // With no frames, the view is hidden, cleared with resource 0, and the listener receives
        // 0.
        if (frames.length == 0) {
            imageView.setAlpha(0.0f);
            imageView.setImageResource(0);
            notifyFrameChanged(0);
            return;
        }

        frameIndex = 0;
        imageView.setImageResource(frames[0]);
        notifyFrameChanged(frames[frameIndex]);

        if (frameIndex < frames.length - 1 || loop) {
            // If the view is already mostly visible, frame 0 fades out first and the cycle
            // continues from frame 1 instead of fading frame 0 in.
            if (imageView.getAlpha() < 0.5f) {
                startFadeIn();
            } else {
                startFadeOut(0);
            }
            return;
        }

        // Reached only with one frame and no loop: both animators are ended and the single frame
        // is shown fully opaque.
        fadeInAnimator.end();
        fadeOutAnimator.end();

        imageView.setAlpha(1.0f);
    }

    /**
     * 释放所有动画相关资源
     */
    public void release() {
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();

        imageView = null;
        fadeInAnimator = null;
        fadeOutAnimator = null;
        listener = null;
        frames = new int[0];

        handler.removeMessages(msgShowNext);
        handler.removeMessages(msgFadeOut);
    }

    /**
     * 暂停动画
     */
    public void pause() {
        // Only the animators are paused; pending handler messages keep their original delay.
        if (fadeInAnimator != null) {
            fadeInAnimator.pause();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.pause();
        }
    }

    /**
     * 恢复动画
     */
    public void resume() {
        if (fadeInAnimator != null) {
            fadeInAnimator.resume();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.resume();
        }
    }

    /**
     * 设置图片列表
     *
     * @param doLoop 是否循环播放
     * @param frameResIds 图片资源id数组
     */
    public void setFrames(boolean doLoop, int... frameResIds) {
        // The ids are copied, so later changes to the caller's array do not affect playback.
        // Calling this again restarts from frame 0.
        this.frames = Arrays.copyOf(frameResIds, frameResIds.length);
        this.loop = doLoop;
        startAnimation();
    }

    /**
     * 设置动画监听器
     *
     * @param listener FrameListener
     */
    public void setFrameListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * 当前帧切换监听器
     */
    public interface FrameListener {
        /**
         * 当前帧变化通知
         *
         * @param id 新的帧资源id
         */
        void onFrameChanged(int id);
    }
}
