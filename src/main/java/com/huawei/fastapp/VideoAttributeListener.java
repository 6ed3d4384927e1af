package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.huawei.quickcard.video.view.VideoView;

import java.util.Map;

/**
 * VideoAttributeListener
 *
 */
public interface VideoAttributeListener {

    /**
     * Called when the attributes change
     *
     * @param state        the video view state
     * @param attributes   attribute value
     */
    void onAttributesChanged(VideoView state, @Nullable Map<String, Object> attributes);
}
