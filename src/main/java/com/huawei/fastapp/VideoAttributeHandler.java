/*
 * Resolves and applies video attributes on a VideoView. resolve gives each known key a typed
 * PropertyValue with its own second argument, and bindValue routes the value to a matching private
 * setter on the player. isImmediate is false.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.quickcard.video.view.VideoView;
import com.huawei.quickcard.video.view.VideoPlayerView;

/**
 * Binds video attributes onto a VideoView: resolve supplies each key's default, bindValue
 * forwards the value to the player. VideoView is passed where a VideoPlayerView is expected,
 * so it must be one.
 */
public class VideoAttributeHandler implements ViewBinder<VideoView> {
    private void setPoster(VideoPlayerView videoPlayerView, String str) {
        videoPlayerView.setPoster(str);
    }

    private void setVideoURI(VideoPlayerView videoPlayerView, String str) {
        videoPlayerView.setVideoURI(str);
    }

    private void setAutoPlay(VideoPlayerView videoPlayerView, boolean z) {
        videoPlayerView.setAutoPlay(z);
    }

    private void setMuted(VideoPlayerView videoPlayerView, boolean z) {
        videoPlayerView.setMuted(z);
    }

    private void setObjectFit(VideoPlayerView videoPlayerView, String str) {
        videoPlayerView.setObjectFit(str);
    }

    private void setOrientation(VideoPlayerView videoPlayerView, String str) {
        videoPlayerView.setOrientation(str);
    }

    private void setControls(VideoPlayerView videoPlayerView, boolean z) {
        videoPlayerView.setControls(z);
    }

    private void setTitleBar(VideoPlayerView videoPlayerView, boolean z) {
        videoPlayerView.setTitleBar(z);
    }

    private void setTitle(VideoPlayerView videoPlayerView, String str) {
        videoPlayerView.setTitle(str);
    }

    private void setFullScreenEnable(VideoPlayerView videoPlayerView, boolean z) {
        videoPlayerView.setFullScreenEnable(z);
    }

    private void setAutoStopLength(VideoPlayerView videoPlayerView, float f) {
        // The float parameter is cast back to int, dropping any fraction.
        videoPlayerView.setAutoStopLength((int) f);
    }

    @Override
    @NonNull
    public PropertyValue resolve(String key, Object value) {
        // Keys are grouped by type: src, poster and title get an empty string; objectFit gets
        // contain; orientation gets landscape. autoplay and muted get false; controls, titlebar
        // and fullscreenEnable get true; autoStopLength gets 0.
        switch (key) {
            case "src":
            case "poster":
            case "title":
                return ValueFactory.ofString(value, "");
            case "objectFit":
                return ValueFactory.ofString(value, "contain");
            case "orientation":
                return ValueFactory.ofString(value, "landscape");
            case "autoplay":
            case "muted":
                return ValueFactory.ofBoolean(value, false);
            case "controls":
            case "titlebar":
            case "fullscreenEnable":
                return ValueFactory.ofBoolean(value, true);
            case "autoStopLength":
                return ValueFactory.ofFloat(value, 0.0F);
            default:
                // An unknown key yields an empty PropertyValue, which bindValue's default branch
                // then ignores.
                return new PropertyValue();
        }
    }

    @Override
    public boolean isImmediate() {
        return false;
    }

    @Override
    public void bindValue(@NonNull VideoView videoView, String key, PropertyValue propertyValue) {
        // Despite the @NonNull annotation, a null view, key or value makes the call do nothing.
        if (videoView != null && key != null && propertyValue != null) {
            switch (key) {
                case "src":
                    setVideoURI(videoView, propertyValue.getString());
                    break;
                case "poster":
                    setPoster(videoView, propertyValue.getString());
                    break;
                case "autoplay":
                    setAutoPlay(videoView, propertyValue.getBoolean());
                    break;
                case "muted":
                    setMuted(videoView, propertyValue.getBoolean());
                    break;
                case "objectFit":
                    setObjectFit(videoView, propertyValue.getString());
                    break;
                case "orientation":
                    setOrientation(videoView, propertyValue.getString());
                    break;
                case "controls":
                    setControls(videoView, propertyValue.getBoolean());
                    break;
                case "titlebar":
                    setTitleBar(videoView, propertyValue.getBoolean());
                    break;
                case "title":
                    setTitle(videoView, propertyValue.getString());
                    break;
                case "fullscreenEnable":
                    setFullScreenEnable(videoView, propertyValue.getBoolean());
                    break;
                case "autoStopLength":
                    // Unlike the other keys, autoStopLength is scaled to pixels with the view's
                    // display scale before it reaches the player, just as PaddingAttributeHandler
                    // does.
                    setAutoStopLength(videoView, DimensionUtils.toPixel(
                            DimensionUtils.getScale(videoView.getContext(), DimensionUtils.getViewConfig(videoView)),
                            propertyValue.getFloat()));
                    break;
                default:
                    break;
            }
        }
    }
}
