package com.huawei.fastapp.api.view;

/**
 * Told when a component (video, web view) enters or leaves full screen, so the host activity can
 * adapt its window.
 */
public interface FullscreenActivity {
    void onFullscreenChange(boolean isFullscreen);
}
