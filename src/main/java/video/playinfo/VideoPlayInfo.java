/*
 * Holds one video's display and reporting data: title, category, duration, URLs, log, video and
 * app ids, and the autoplay flag. Instances come only from Builder, since the constructor is
 * private and copies every field once. No setters exist, so values stay fixed after build.
 * isFromH5 flags instances whose videoId equals the VIDEO_ID_FROM_H5 marker.
 */
package video.playinfo;

public class VideoPlayInfo {
    /**
     * Marker videoId value recognised by isFromH5.
     */
    public static final String VIDEO_ID_FROM_H5 = "videoid_from_h5";

    private String title;

    private String category;

    /**
     * Kept as a string exactly as given; nothing here parses it.
     */
    private String duration;

    private String videoUrl; // video url

    private String playUrl;

    private String coverUrl;

    private String logId;

    private String videoId;

    private String appId;

    /**
     * Stays false unless Builder.setAutoPlay(true) was called.
     */
    private boolean autoPlay = false;

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLogId() {
        return logId;
    }

    public String getCategory() {
        return category;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAppId() {
        return appId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isFromH5() {
        // Called on the constant, so a null videoId simply returns false.
        return VIDEO_ID_FROM_H5.equals(videoId);
    }

    private VideoPlayInfo(Builder builder) {
        // Values are copied at build time, so later Builder setter calls do not change an instance
        // already built.
        this.videoId = builder.videoId;
        this.videoUrl = builder.videoUrl;
        this.appId = builder.appId;
        this.title = builder.title;
        this.category = builder.category;
        this.playUrl = builder.playUrl;
        this.coverUrl = builder.coverUrl;
        this.logId = builder.logId;
        this.duration = builder.duration;
        this.autoPlay = builder.autoPlay;
    }

    /**
     * video play info builder.
     *
     */
    public static final class Builder {

        private String title;

        private String category;

        private String duration;

        private String videoUrl; // video url

        private String playUrl;

        private String coverUrl;

        private String logId;

        private String videoId;

        private String appId;

        /**
         * Default false, passed on by build when setAutoPlay is never called.
         */
        private boolean autoPlay = false;

        public Builder setTitle(String title) {
            // Each setter returns this builder for chaining; fields never set stay null.
            this.title = title;
            return this;
        }

        public Builder setDuration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
            return this;
        }

        public Builder setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder setLogId(String logId) {
            this.logId = logId;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public VideoPlayInfo build() {
            // No validation is done, so null fields pass through; each call returns a new instance
            // from the builder's current values.
            return new VideoPlayInfo(this);
        }
    }
}
