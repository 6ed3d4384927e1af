/*
 * Describes one media source, either a plain URL (normal type) or a stream entry with bitrate,
 * language, title and optional tag. The static factories set the type and fields; afterwards only
 * sourceId and tag have setters.
 */
package com.huawei.fastapp;

public class MediaResource {
        /**
         * These kind values are compared against bitrate, not against type.
         */
        private static final int KIND_BASE = 0;
        private static final int KIND_STREAM = 1;
        private static final String BASE_LABEL = "base";

        private int sourceId;
        private String url;
        private String streamUrl;
        private StreamType type = StreamType.UNKNOWN;
        private String tag;
        /**
         * Stays -1 when no bitrate is given, which matches neither kind.
         */
        private int bitrate = -1;
        private String language;
        private boolean live = false;
        private String title;

        public static MediaResource createNormal(int sourceId, String url, boolean isLive) {
            MediaResource value = new MediaResource();
            value.sourceId = sourceId;
            value.url = url;
            value.type = StreamType.NORMAL;
            value.live = isLive;
            return value;
        }

        /**
         * Same as createStream, plus a tag.
         */
        public static MediaResource createStreamWithTag(int sourceId, String streamUrl, Integer bitrate, String language, String title, String tag, boolean isLive) {
            MediaResource value = new MediaResource();
            value.sourceId = sourceId;
            value.streamUrl = streamUrl;
            // A null bitrate leaves the default of -1.
            if (bitrate != null) {
                value.bitrate = bitrate;
            }
            value.language = language;
            value.title = title;
            value.tag = tag;
            value.type = StreamType.STREAM;
            value.live = isLive;
            return value;
        }

        public static MediaResource createStream(int sourceId, String streamUrl, Integer bitrate, String language, String title, boolean isLive) {
            MediaResource value = new MediaResource();
            value.sourceId = sourceId;
            value.streamUrl = streamUrl;
            if (bitrate != null) {
                value.bitrate = bitrate;
            }
            value.language = language;
            value.title = title;
            value.type = StreamType.STREAM;
            value.live = isLive;
            return value;
        }

        public String getTitle() {
            return title;
        }

        public int getSourceId() {
            return sourceId;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        public String getUrl() {
            return url;
        }

        public StreamType getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }

        public int getBitrate() {
            return bitrate;
        }

        public String getLanguage() {
            return language;
        }

        /**
         * True only for bitrate 0 together with language exactly "base"; bitrate 0 with language
         * "en" is false.
         */
        public boolean isBaseKind() {
            return bitrate == KIND_BASE && BASE_LABEL.equals(language);
        }

        /**
         * Only bitrate 1 counts; language is not checked.
         */
        public boolean isStreamKind() {
            return bitrate == KIND_STREAM;
        }

        public boolean isLive() {
            return live;
        }

        public boolean isNormal() {
            return type == StreamType.NORMAL;
        }

        public boolean isStream() {
            return type == StreamType.STREAM;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
