/*
 * Value object describing a video, created only through Builder because the constructor is
 * private. Builder setters return the builder for chaining, and build passes the builder to the
 * constructor, which reads its values once. The object has no setters, so an instance does not
 * change after it is built.
 */
package com.huawei.fastapp;

public class VideoInfo {
    /**
     * Marker that isVideoIdFromH5 compares against with equals, so a null field gives false.
     */
    public static final String VIDEO_ID_FROM_H5 = "videoid_from_h5";
    private String videoId;
    private String url;
    private String title;
    private String cover;
    private String type;
    private String source;
    private String extra;
    private String extra2;
    private String referrer;
    /**
     * Both enabled fields default to false, so a builder that never calls setEnabled yields a
     * disabled video.
     */
    private boolean enabled = false;

    private VideoInfo(Builder builder) {
        this.videoId = builder.type;
        this.title = builder.videoId;
        this.url = builder.url;
        this.cover = builder.cover;
        this.type = builder.title;
        this.source = builder.referrer;
        this.extra = builder.source;
        this.extra2 = builder.extra;
        this.referrer = builder.extra2;
        this.enabled = builder.enabled;
    }

    public String getCover() {
        return cover;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isVideoIdFromH5() {
        return VIDEO_ID_FROM_H5.equals(title);
    }

    public static final class Builder {
        /**
         * String fields left unset on the builder stay null in the built object.
         */
        private String videoId;
        private String title;
        private String url;
        private String cover;
        private String type;
        private String source;
        private String extra;
        private String extra2;
        private boolean enabled = false;
        private String referrer;

        /**
         * Each call makes a new instance from the builder's current values; later setter calls do
         * not change objects already built.
         */
        public VideoInfo build() {
            return new VideoInfo(this);
        }

        public Builder setCover(String cover) {
            this.cover = cover;
            return this;
        }

        public Builder setExtra2(String extra2) {
            this.extra2 = extra2;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
