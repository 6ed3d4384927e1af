/*
 * Carries the arguments for full-screen video playback through the UI protocol mechanism. A nested
 * Request holds the video URL and an int position, and the protocol object wraps one such request.
 */
package com.huawei.appmarket.support.video.fullscreen;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * 全屏播放视频的协议.
 */
public class FullScreenVideoPlayProtocol implements Protocol {

    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public static class Request implements Protocol.Request {

        private String videoUrl;

        /**
         * Plain int with no range check here; it is 0 until setPosition is called.
         */
        private int position;

        public int getPosition() {
            return position;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
