package com.huawei.fastapp;

/**
 * Carries an id with optional index, enabled flag, title and extra.
 */
public class ResultInfo {
    private String id;

    /**
     * Stays -1 unless the (id, index) constructor or setIndex sets it.
     */
    private int index = -1;

    private boolean enabled;

    private String title;

    private String extra;

    private boolean forceDownload;

    public ResultInfo() {
    }

    public ResultInfo(String id) {
        this.id = id;
    }

    public ResultInfo(String id, int index) {
        this.id = id;
        this.index = index;
    }

    /**
     * This constructor leaves index at -1 and title null.
     */
    public ResultInfo(String id, boolean enabled, String extra) {
        this.id = id;
        this.enabled = enabled;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public int getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * As a download request (FileDownloader): the id is the url.
     */
    public void setUrl(String url) {
        this.id = url;
    }

    /**
     * As a download request: the expected SHA-256 of the file, checked after the download.
     */
    public void setSha256(String sha256) {
        this.extra = sha256;
        this.enabled = true;
    }

    /**
     * As a download request: fetch again even when the file is already in the cache.
     */
    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }
}
