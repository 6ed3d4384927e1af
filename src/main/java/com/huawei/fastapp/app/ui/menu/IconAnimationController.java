/*
 * Plays a sequence of image resources in an ImageView by fading each frame in and out, optionally
 * looping. setFrames copies the frames and shows the first one, and a main-looper Handler drives
 * the rest. The in animation schedules MSG_IN_ANIMATION_END after its duration. onInAnimationEnd
 * starts the out animation after a 200 ms delay while more frames or repeat remain, and that
 * schedules MSG_NEXT_FRAME, which shows the next frame and fades it in. Each start clears both
 * pending messages so only one chain runs.
 */
package com.huawei.fastapp.app.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;

import java.util.Arrays;

/**
 * 图标动画控制器
 */
public class IconAnimationController {
    private static final int MSG_IN_ANIMATION_END = 1;
    private static final int MSG_NEXT_FRAME = 2;

    /**
     * Pause in milliseconds before a frame fades out, so each frame stays fully visible that long
     * after fading in.
     */
    private static final int FADE_DELAY_MS = 200;
    /**
     * Messages are handled on the main thread, so every frame change touches the ImageView there.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_IN_ANIMATION_END:
                    onInAnimationEnd();
                    break;
                case MSG_NEXT_FRAME:
                    nextFrame();
                    break;
                default:
                    // ignore
            }
            return false;
        }
    });
    private boolean repeat;
    private ImageView imageView;
    private Animator inAnimator;
    private Animator outAnimator;
    /**
     * Starts empty rather than null so length checks work before setFrames is called.
     */
    private int[] frames = new int[0];
    private int frameIndex = 0;
    private OnFrameChangedListener frameListener;

    /**
     * 回调一些中间状态
     *
     */
    public void setOnFrameChangedListener(OnFrameChangedListener frameChangedListener) {
        this.frameListener = frameChangedListener;
    }

    public interface OnFrameChangedListener {
        /**
         * 当前展示的帧发生变化
         *
         * @param resId 资源id
         */
        void onFrameChanged(int resId);
    }

    public IconAnimationController(@NonNull Context context, @NonNull ImageView imageView) {
        this.imageView = imageView;
        // Starts invisible; showFirstFrame uses the alpha to choose between fading in and fading
        // out first.
        imageView.setAlpha(0f);
        inAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_pic_in);
        outAnimator = AnimatorInflater.loadAnimator(context, R.animator.anim_pic_out);
    }

    private void startInAnimation() {
        if (imageView == null) {
            return;
        }
        inAnimator.setTarget(imageView);
        inAnimator.start();
        handler.removeMessages(MSG_NEXT_FRAME);
        handler.removeMessages(MSG_IN_ANIMATION_END);
        handler.sendEmptyMessageDelayed(MSG_IN_ANIMATION_END, inAnimator.getDuration());
    }

    private void startOutAnimation(long delayMs) {
        if (imageView == null) {
            return;
        }
        if (delayMs > 0) {
            outAnimator.setStartDelay(delayMs);
        }
        outAnimator.setTarget(imageView);
        outAnimator.start();
        handler.removeMessages(MSG_NEXT_FRAME);
        handler.removeMessages(MSG_IN_ANIMATION_END);
        handler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, outAnimator.getDuration() + delayMs);
    }

    private void onInAnimationEnd() {
        if (imageView == null) {
            return;
        }
        // With three frames and no repeat, the chain stops after the third fade-in at index 2,
        // leaving the image opaque.
        if (outAnimator != null && (repeat || frameIndex < frames.length - 1)) {
            startOutAnimation(FADE_DELAY_MS);
        } else {
            imageView.setAlpha(1f);
        }
    }

    private void nextFrame() {
        if (frames == null || inAnimator == null || imageView == null) {
            return;
        }
        if (frameIndex < frames.length - 1) {
            frameIndex += 1;
        } else if (repeat) {
            frameIndex = 0;
        } else {
            return;
        }
        if (frameIndex <= frames.length - 1) {
            imageView.setImageResource(frames[frameIndex]);
            notifyFrameChanged(frames[frameIndex]);
            startInAnimation();
        }
    }

    private void showFirstFrame() {
        if (imageView == null) {
            return;
        }
        if (frames.length == 0) {
            // With no frames the image is hidden and cleared, and the listener receives 0.
            imageView.setAlpha(0f);
            imageView.setImageResource(0);
            notifyFrameChanged(0);
        } else {
            frameIndex = 0;
            imageView.setImageResource(frames[frameIndex]);
            notifyFrameChanged(frames[frameIndex]);
            // A single frame without repeat is shown still: running animators are ended and the
            // image made opaque.
            if (frameIndex >= frames.length - 1 && !repeat) {
                inAnimator.end();
                outAnimator.end();
                imageView.setAlpha(1f);
            } else {
                // When the image is already mostly visible, frame 0 is set at once and faded out,
                // and nextFrame then moves on to frame 1.
                if (imageView.getAlpha() < 0.5f) {
                    startInAnimation();
                } else {
                    startOutAnimation(0);
                }
            }
        }
    }

    public void pauseAnimations() {
        if (inAnimator != null) {
            inAnimator.pause();
        }
        if (outAnimator != null) {
            outAnimator.pause();
        }
    }

    public void resumeAnimations() {
        if (inAnimator != null) {
            inAnimator.resume();
        }
        if (outAnimator != null) {
            outAnimator.resume();
        }
    }

    public void setFrames(boolean repeat, int... frames) {
        // A copy is kept, so later changes to the caller's array don't affect playback.
        this.frames = Arrays.copyOf(frames, frames.length);
        this.repeat = repeat;
        showFirstFrame();
    }

    private void notifyFrameChanged(int resId) {
        if (frameListener != null) {
            frameListener.onFrameChanged(resId);
        }
    }

    /**
     * 释放资源，下次使用需要初始化，否则Animator会空。
     */
    public void release() {
        // Once the fields are null, the queued handlers and the null-checking methods return
        // without doing anything.
        inAnimator.cancel();
        outAnimator.cancel();
        imageView = null;
        inAnimator = null;
        outAnimator = null;
        frameListener = null;
        frames = new int[0];
        handler.removeMessages(MSG_IN_ANIMATION_END);
        handler.removeMessages(MSG_NEXT_FRAME);
    }
}
