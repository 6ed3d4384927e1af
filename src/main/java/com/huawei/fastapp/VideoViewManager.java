/*
 * Binds the "video" card tag to a VideoView created from the given context, and in its constructor
 * maps attribute, style and event names to handler objects. One VideoAttributeHandler instance
 * serves every playback attribute, one BorderRadiusHandler serves all five corner-radius keys, and
 * one VideoDirectionHandler serves the layout-direction keys. A single VideoEventBinder is
 * registered for all eleven player event names. Each manager instance makes its own handler
 * objects, which are shared among the keys of their group.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.quickcard.video.view.VideoView;

/**
 * VideoViewManager
 */
public class VideoViewManager extends BaseCardComponent<VideoView> {
    /**
     * VideoViewManager构造函数
     */
    public VideoViewManager() {
        VideoAttributeHandler videoAttributeHandler = new VideoAttributeHandler();
        // Every playback-related key, from src to autoStopLength, goes to the same handler object.
        registerStyleHandler("src", videoAttributeHandler);
        registerStyleHandler("poster", videoAttributeHandler);
        registerStyleHandler("autoplay", videoAttributeHandler);
        registerStyleHandler("muted", videoAttributeHandler);
        registerStyleHandler("controls", videoAttributeHandler);
        registerStyleHandler("objectFit", videoAttributeHandler);
        registerStyleHandler("orientation", videoAttributeHandler);
        registerStyleHandler("titlebar", videoAttributeHandler);
        registerStyleHandler("title", videoAttributeHandler);
        registerStyleHandler("fullscreenEnable", videoAttributeHandler);
        registerStyleHandler("autoStopLength", videoAttributeHandler);

        // The shorthand radius and the four per-corner radius keys share one handler.
        BorderRadiusHandler radiusHandler = new BorderRadiusHandler<>();
        registerStyleHandler("borderRadius", radiusHandler);
        registerStyleHandler("borderBottomLeftRadius", radiusHandler);
        registerStyleHandler("borderBottomRightRadius", radiusHandler);
        registerStyleHandler("borderTopLeftRadius", radiusHandler);
        registerStyleHandler("borderTopRightRadius", radiusHandler);


        // Both dir and flexDirection reach the same direction handler.
        VideoDirectionHandler videoDirectionHandler = new VideoDirectionHandler();
        registerStyleHandler("dir", videoDirectionHandler);
        registerStyleHandler("flexDirection", videoDirectionHandler);

        VideoEventBinder videoEventBinder = new VideoEventBinder();
        // Lifecycle, progress, seek, fullscreen and network events all go through one binder.
        registerAction("prepared", videoEventBinder);
        registerAction("start", videoEventBinder);
        registerAction("playing", videoEventBinder);
        registerAction("pause", videoEventBinder);
        registerAction("error", videoEventBinder);
        registerAction("finish", videoEventBinder);
        registerAction("timeupdate", videoEventBinder);
        registerAction("seeking", videoEventBinder);
        registerAction("seeked", videoEventBinder);
        registerAction("fullscreenchange", videoEventBinder);
        registerAction("networkchanged", videoEventBinder);
    }


    @NonNull
    @Override
    public String getTagName() {
        return "video";
    }

    @Override
    protected VideoView newView(Context context) {
        // Each call returns a new VideoView built with the context passed in.
        return new VideoView(context);
    }
}
