package com.huawei.fastapp.video;

import android.content.Context;
import android.view.ViewParent;
import android.widget.ProgressBar;

import com.huawei.fastapp.VideoTextureView;

/**
 * What MediaGestureHelper reads from the video host view whose gestures it handles (the
 * VideoHostView of either web app runtime).
 */
public interface GestureHost {
    Context getContext();

    ViewParent getParent();

    int getMeasuredWidth();

    int getMeasuredHeight();

    int getCurrentPosition();

    ProgressBar getProgressBar();

    VideoTextureView getVideoView();

    boolean isFullScreen();

    /**
     * Gestures allowed outside full screen.
     */
    boolean isPageGesture();

    /**
     * Seeking by a horizontal swipe allowed.
     */
    boolean isProgressGesture();

    /**
     * Volume/brightness swipes allowed in full screen.
     */
    boolean isFullScreenGesture();
}
