// Stands in for the maker's game services kit (com.huawei.hms.jos.games.archive): ArchiveSummaryUpdate, the summary fields a save changes.
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;

public class ArchiveSummaryUpdate {
    private final Long activeTime;

    private final Long currentProgress;

    private final String descInfo;

    private final Bitmap thumbnail;

    private final String thumbnailMimeType;

    ArchiveSummaryUpdate(Builder builder) {
        this.activeTime = builder.activeTime;
        this.currentProgress = builder.currentProgress;
        this.descInfo = builder.descInfo;
        this.thumbnail = builder.thumbnail;
        this.thumbnailMimeType = builder.thumbnailMimeType;
    }

    public Long getActiveTime() {
        return activeTime;
    }

    public Long getCurrentProgress() {
        return currentProgress;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailMimeType() {
        return thumbnailMimeType;
    }

    public static final class Builder {
        private Long activeTime;

        private Long currentProgress;

        private String descInfo;

        private Bitmap thumbnail;

        private String thumbnailMimeType;

        public Builder setActiveTime(Long activeTime) {
            this.activeTime = activeTime;
            return this;
        }

        public Builder setCurrentProgress(Long currentProgress) {
            this.currentProgress = currentProgress;
            return this;
        }

        public Builder setDescInfo(String descInfo) {
            this.descInfo = descInfo;
            return this;
        }

        public Builder setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setThumbnailMimeType(String mimeType) {
            this.thumbnailMimeType = mimeType;
            return this;
        }

        public ArchiveSummaryUpdate build() {
            return new ArchiveSummaryUpdate(this);
        }
    }
}
