/*
 * Describes one video to play: its addresses, id, name, app id, access token and extra play
 * parameter, plus flags for caching, live mode, local saving, full-screen-only, initial landscape,
 * hidden play and failed playback. Instances come from the nested Builder, whose setters chain and
 * whose build() copies every builder field into a new object. After construction only the subtitle
 * view can change, through setSubtitleView; all other values stay as built.
 */
package com.huawei.appgallery.videokit.api;

import android.view.View;

public class VideoBaseInfo {
    private String mediaId;
    // 播放post请求的地址
    private String postUrl;
    // 视频播放地址
    private String mediaUrl;
    private String name;
    private String appId;
    private String playParam;

    private String accessToken;

    // 是否能缓存
    private boolean isNeedCache = false;
    // 是否是直播视频
    private boolean isOnLive = false;
    // 是否保存到本地
    private boolean isSaveLocal;
    private boolean isInitLandscape;
    private boolean isOnlyFullScreen;
    // 视频不支持隐藏播放
    private boolean unSupportHidePlay;
    // true为视频播放失败 false为正常
    private boolean isCannotPlay = false;
    /**
     * Holds a reference to a live View, so this object keeps that view reachable while it is
     * itself held.
     */
    private View subtitleView;

    /**
     * Copies each builder value at this moment, so later setter calls on the builder don't alter
     * this object and one builder can yield several instances. The View is shared by reference,
     * not cloned. Passing a Builder here directly is the same as calling build().
     */
    public VideoBaseInfo(Builder builder) {
        this.mediaId = builder.mediaId;
        this.mediaUrl = builder.mediaUrl;
        this.postUrl = builder.postUrl;
        this.name = builder.name;
        this.isNeedCache = builder.isNeedCache;
        this.isOnLive = builder.isOnLive;
        this.isSaveLocal = builder.isSaveLocal;
        this.isOnlyFullScreen = builder.isOnlyFullScreen;
        this.isInitLandscape = builder.isInitLandscape;
        this.subtitleView = builder.subtitleView;
        this.unSupportHidePlay = builder.unSupportHidePlay;
        this.isCannotPlay = builder.isCannotPlay;
        this.playParam = builder.playParam;
        this.appId = builder.appId;
        this.accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Defaults to false unless the builder set it.
     */
    public boolean getIsCannotPlay() {
        return isCannotPlay;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    public String getPlayParam() {
        return playParam;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public View getSubtitleView() {
        return subtitleView;
    }

    public boolean isInitLandscape() {
        return isInitLandscape;
    }

    public boolean isNeedCache() {
        return isNeedCache;
    }

    public boolean isOnLive() {
        return isOnLive;
    }

    public boolean isOnlyFullScreen() {
        return isOnlyFullScreen;
    }

    public boolean isSaveLocal() {
        return isSaveLocal;
    }

    public boolean isUnSupportHidePlay() {
        return unSupportHidePlay;
    }

    /**
     * 为字幕设置
     * @param subtitleView SubtitleView
     */
    public void setSubtitleView(View subtitleView) {
        // Replaces the view in place; null is accepted and clears it, since nothing is checked.
        this.subtitleView = subtitleView;

    }

    /**
     * Unset strings and the view stay null, and unset flags stay false. build() can run again
     * after more setter calls, so setMediaUrl(a).build() followed by setMediaUrl(b).build() gives
     * two infos that differ only in media URL.
     */
    public static final class Builder {
        private String mediaId;
        private String mediaUrl;
        private String postUrl;
        private String name;
        private boolean isNeedCache = false;
        private boolean isOnLive = false;
        private boolean isSaveLocal;
        private boolean isInitLandscape;
        private boolean isOnlyFullScreen;
        private boolean unSupportHidePlay;
        private boolean isCannotPlay = false;
        private String playParam;
        private String accessToken;
        private View subtitleView;
        private String appId;

        public VideoBaseInfo build() {
            return new VideoBaseInfo(this);
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setInitLandscape(boolean initLandscape) {
            isInitLandscape = initLandscape;
            return this;
        }

        public Builder setIsCannotPlay(boolean isCannotPlay) {
            this.isCannotPlay = isCannotPlay;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNeedCache(boolean needCache) {
            isNeedCache = needCache;
            return this;
        }

        public Builder setOnLive(boolean onLive) {
            isOnLive = onLive;
            return this;
        }

        public Builder setOnlyFullScreen(boolean onlyFullScreen) {
            isOnlyFullScreen = onlyFullScreen;
            return this;
        }

        public Builder setPlayParam(String playParam) {
            this.playParam = playParam;
            return this;
        }

        public Builder setPostUrl(String postUrl) {
            this.postUrl = postUrl;
            return this;
        }

        public Builder setSaveLocal(boolean saveLocal) {
            isSaveLocal = saveLocal;
            return this;
        }

        public Builder setSubtitleView(View subtitleView) {
            this.subtitleView = subtitleView;
            return this;
        }

        public Builder setUnSupportHidePlay(boolean unSupportHidePlay) {
            this.unSupportHidePlay = unSupportHidePlay;
            return this;
        }
    }
}
