package com.huawei.fastapp;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain container put around a video's host view; the video component never takes it as its
 * host view (see Video.setHostView).
 */
public class VideoWrapperView extends FrameLayout {
    public VideoWrapperView(Context context) {
        super(context);
    }
}
