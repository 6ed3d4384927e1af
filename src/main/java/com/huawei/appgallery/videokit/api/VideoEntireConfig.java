/*
 * Global video settings: the wifiWLanStr text, a cache file and cache size, a user id and two
 * switches. The constructor is private, so objects come only from Builder.build(). The cache and
 * wifiWLanStr values are fixed from then on, while the user id and both switches can still be
 * changed through setters, which VideoEntireManager calls on its shared instance.
 */
package com.huawei.appgallery.videokit.api;

public class VideoEntireConfig {
    private String wifiWLanStr;
    private String cacheFile;
    private boolean isOnlyAgreeOne;
    private long cacheSize;
    private String userId;
    private boolean isLockActivityPortrait;

    /**
     * Copies the builder values once; later builder changes don't reach this object.
     */
    private VideoEntireConfig(Builder builder) {
        wifiWLanStr = builder.wifiWLanStr;
        cacheFile = builder.cacheFile;
        isOnlyAgreeOne = builder.isOnlyAgreeOne;
        cacheSize = builder.cacheSize;
        userId = builder.userId;
        isLockActivityPortrait = builder.isLockActivityPortrait;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getUserId() {
        return userId;
    }

    public String getWifiWLanStr() {
        return wifiWLanStr;
    }

    public boolean isLockActivityPortrait() {
        return isLockActivityPortrait;
    }

    public boolean isOnlyAgreeOne() {
        return isOnlyAgreeOne;
    }

    public void setLockActivityPortrait(boolean lockActivityPortrait) {
        isLockActivityPortrait = lockActivityPortrait;
    }

    public void setOnlyAgreeOne(boolean onlyAgreeOne) {
        isOnlyAgreeOne = onlyAgreeOne;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Unset fields keep Java defaults: null strings, false switches and a cache size of 0. Each
     * setter returns the builder so calls chain.
     */
    public static final class Builder {
        private String wifiWLanStr;
        private String cacheFile;
        private boolean isOnlyAgreeOne;
        private long cacheSize;
        private String userId;
        private boolean isLockActivityPortrait;

        public VideoEntireConfig build() {
            return new VideoEntireConfig(this);
        }

        public Builder setCacheFile(String cacheFile) {
            this.cacheFile = cacheFile;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setLockActivityPortrait(boolean lockActivityPortrait) {
            isLockActivityPortrait = lockActivityPortrait;
            return this;
        }

        public Builder setOnlyAgreeOne(boolean onlyAgreeOne) {
            isOnlyAgreeOne = onlyAgreeOne;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setWifiWLanStr(String wifiWLanStr) {
            this.wifiWLanStr = wifiWLanStr;
            return this;
        }
    }
}
